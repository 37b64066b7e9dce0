package util;

/**
 * Fixed values the screens share.
 */
public abstract class AppConstants {
    /** Sent with every shared picture, beside the image itself. */
    public static String shareText = "Look at the picture I made!";
}
