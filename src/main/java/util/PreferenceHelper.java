package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public abstract class PreferenceHelper {

    /**
     * Khai báo các key của preference (dùng để truy xuất khi cần)
     */
    public static String
            helpFrameKey        = "help_frame",
            helpCollageKey      = "help_collage",
            exitAdCountKey      = "EXIT_AD_COUNT_NEW",
            recentColorKey      = "RECENT_COLOR",
            rewardUnlockTimeKey = "REWARD_UNLOCK_TIME";

    /**
     * Tên file lưu preferece của ứng dụng
     */
    private static String prefsName = "SharedPreferenceKeyHair";
    /**
     * Đối tượng thao tác với shared preference
     */
    private static SharedPreferences prefs;

    /**
     * Lấy giá trị của preference theo key
     * @param context Không gian làm việc
     * @param key Khóa
     * @return Giá trị cần tìm
     */
    public static Object get(Context context, String key) {
        // All values live in one private preferences file. The static prefs is reassigned on every
        // call.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Keys match case-insensitively. Unknown keys, including the remove_ad flags, return null.
        // Defaults are false, 0, 0L and an empty set.
        if (key.equalsIgnoreCase(helpFrameKey))
            return prefs.getBoolean(helpFrameKey, false);
        else if (key.equalsIgnoreCase(helpCollageKey))
            return prefs.getBoolean(helpCollageKey, false);
        else if (key.equalsIgnoreCase(exitAdCountKey))
            return prefs.getInt(exitAdCountKey, 0);
        else if (key.equalsIgnoreCase(rewardUnlockTimeKey))
            return prefs.getLong(rewardUnlockTimeKey, 0L);
        else if (key.equalsIgnoreCase(recentColorKey))
            return prefs.getStringSet(recentColorKey, new HashSet<>());

        return null;
    }

    /**
     * Kiểm tra xem có cờ remove ad nào đã được bật hay chưa
     * @param context Không gian làm việc
     * @return boolean
     */
    public static boolean hasRemovedAds(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        boolean
                removedCoffee   = prefs.getBoolean("remove_ad_coffee", false),
                removedMeal     = prefs.getBoolean("remove_ad_meal", false),
                removedPizza    = prefs.getBoolean("remove_ad_pizza", false),
                removedGenerous = prefs.getBoolean("remove_ad_generous", false);

        // True if any of the four remove_ad flags is set.
        return removedPizza || removedCoffee || removedMeal || removedGenerous;
    }

    /**
     * Thiết lập giá trị cho preference
     * @param context Không gian làm việc
     * @param key Khóa
     * @param value Giá trị cần thiết lập
     */
    public static void put(Context context, String key, Object value) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The value must match the key's type: boolean, int or a boxed Long. A wrong type throws
        // ClassCastException, and a null boolean, int or Long throws NullPointerException.
        if (key.equalsIgnoreCase(helpFrameKey) ||
                key.equalsIgnoreCase(helpCollageKey))
            editor.putBoolean(key.equalsIgnoreCase(helpFrameKey) ? helpFrameKey : helpCollageKey, (boolean) value);
        else if (key.equalsIgnoreCase(exitAdCountKey))
            editor.putInt(exitAdCountKey, (int) value);
        else if (key.equals("remove_ad_coffee") ||
                key.equals("remove_ad_meal") ||
                key.equals("remove_ad_pizza") ||
                key.equals("remove_ad_generous"))
            editor.putBoolean(key, (boolean) value);
        else if (key.equalsIgnoreCase(rewardUnlockTimeKey))
            editor.putLong(key, (Long) value);
        else if (key.equalsIgnoreCase(recentColorKey)) {
            // Copied because the set from getStringSet must not be changed in place.
            Set<String> recentColors = new HashSet<>(prefs.getStringSet(recentColorKey, new HashSet<String>()));
            // Above five entries, one is dropped first, so the set stays at six. The dropped entry
            // is the HashSet's first, not necessarily the oldest. Re-adding an existing colour
            // leaves the size unchanged.
            if (recentColors.size() > 5)
                recentColors.remove(recentColors.iterator().next());

            recentColors.add((String) value);
            editor.putStringSet(recentColorKey, recentColors);
        }

        // commit writes synchronously on the calling thread. An unmatched key still commits an
        // empty edit.
        editor.commit();
    }

}
