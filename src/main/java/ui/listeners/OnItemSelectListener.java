/*
 * Callback through which a picker hands back the chosen item as an int.
 */
package ui.listeners;

public interface OnItemSelectListener {
    /**
     * Receives the picked page's position or value, as the adapter reports it.
     */
    void onItemSelected(int item);
}
