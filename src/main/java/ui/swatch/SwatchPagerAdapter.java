/*
 * Pager adapter that shows one SwatchView per entry in colors, with each page a fifth of the
 * pager's width. Pages are built on demand, and each page's view also serves as its key. In
 * compact mode a page shows colors[position] and a click reports the position. Otherwise a page
 * shows alternateColors[position] when that array is set, and a click reports the colour value
 * from colors.
 */
package ui.swatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

import collage.SwatchView;
import ui.listeners.OnItemSelectListener;

public class SwatchPagerAdapter extends PagerAdapter {
    private int[] colors, alternateColors;
    private OnItemSelectListener listener;
    private boolean compact;

    public SwatchPagerAdapter(Context context, Vector items,
                              int[] colors, int[] alternateColors, boolean compact){
        // Page colours come from the colors argument, and the non-compact override comes
        // from alternateColors. The items Vector and the context are not stored.
        this.colors = colors;
        this.alternateColors = alternateColors;
        this.compact = compact;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from colors, so a non-null alternateColors must be at least as long
        // as colors.
        return colors.length;
    }

    @Override
    public float getPageWidth(int position) {
        // A width of 0.2 fits five pages across the pager.
        return 0.2F;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (compact) {
            SwatchView swatch = new SwatchView(container.getContext());
            // Uses the container's size at the moment the page is built.
            swatch.setup(colors[position], container.getWidth(), container.getHeight());
            container.addView(swatch);
            // The listener is read when the page is built, so calling setListener later adds no
            // click handler to pages that already exist.
            if (listener != null) {
                swatch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onItemSelected(position);
                    }
                });
            }
            return swatch;
        }
        else {
            SwatchView swatch = new SwatchView(container.getContext());
            swatch.setup(
                    alternateColors != null ? alternateColors[position] : colors[position],
                    container.getWidth(),
                    container.getHeight()
            );
            container.addView(swatch);
            if (listener != null) {
                swatch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Passes a colour int to the same method that compact mode calls with a
                        // position.
                        listener.onItemSelected(colors[position]);
                    }
                });
            }
            return swatch;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself.
        return view == object;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
