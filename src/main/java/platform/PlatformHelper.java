/*
 * Adds a suppressed exception through reflection, so the call runs even where Throwable lacks
 * addSuppressed, and in that case it does nothing.
 */
package platform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls that differ by platform level. This base finds Throwable.addSuppressed by reflection, so
 * it also runs where the method may be missing.
 */
public class PlatformHelper {

   /**
    * Attaches exception to cause as suppressed; does nothing where Throwable has no
    * addSuppressed.
    */
   public void addSuppressed(Throwable cause, Throwable exception) {
      Method method;
      try {
         // The method is looked up again on every call; if it is missing, the exception is simply
         // not recorded.
         method = Throwable.class.getMethod("addSuppressed", Throwable.class);
      } catch (NoSuchMethodException e) {
         return;
      }
      try {
         method.invoke(cause, exception);
      } catch (InvocationTargetException e) {
         // The method's own failure (null or self-suppression) reaches the caller as it is.
         Throwable failure = e.getCause();
         if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
         }
         // The cast holds because addSuppressed declares no checked exceptions, so its failure is
         // either a RuntimeException or an Error.
         throw (Error) failure;
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }
}
