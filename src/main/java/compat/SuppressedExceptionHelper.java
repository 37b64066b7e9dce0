/*
 * Adds a suppressed exception through Throwable.addSuppressed when the Android SDK level is 19 or
 * higher or cannot be read, and through PlatformHelper's version otherwise. The level is read
 * once, by reflection, when the nested holder class is first used.
 */
package compat;

import platform.PlatformHelper;

public class SuppressedExceptionHelper extends PlatformHelper {
   private static final class SdkVersion {

      public static final Integer sdkInt;
      public static final SdkVersion instance;


      // SDK level read by reflection; null when unavailable or not positive
      static {
         Integer sdkValue;
         instance = new SdkVersion();

         try {
            // Reflection avoids a compile-time link to android.os.Build; where the class is absent
            // the Throwable is caught and the level becomes null.
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if(value instanceof Integer) {
               sdkValue = (Integer) value;
            } else {
               sdkValue = null;
            }
         } catch (Throwable e) {
            sdkValue = null;
         }

         if(sdkValue != null) {
            Integer positive = sdkValue;
            if(sdkValue.intValue() <= 0) {
               positive = null;
            }

            sdkInt = positive;
         } else {
            sdkInt = null;
         }
      }

   }

	// An unknown SDK level counts as new enough
	private final boolean isSdkAtLeast(int version) {
		Integer sdkInt = SdkVersion.sdkInt;
		return sdkInt == null || sdkInt.intValue() >= version;
	}

	@Override
	public void addSuppressed(Throwable cause, Throwable exception) {
		// API 19 is the first Android level whose Throwable has addSuppressed.
		if(this.isSdkAtLeast(19)) {
			cause.addSuppressed(exception);
		} else {
			super.addSuppressed(cause, exception);
		}

	}

}
