/*
 * Checks that SuppressedExceptionHelper.addSuppressed(cause, exception) records exception on
 * cause, read back through Throwable.getSuppressed.
 */
package compat;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// On Robolectric, where android.os.Build reads a real SDK level; off it, Build fails to initialize.
@RunWith(RobolectricTestRunner.class)
public class SuppressedExceptionHelperTest {

   @Test
   public void addSuppressed_attachesTheException() {
      Throwable cause = new IllegalStateException("first");
      Throwable exception = new RuntimeException("while closing");

      new SuppressedExceptionHelper().addSuppressed(cause, exception);

      // The array comparison also fails if nothing was attached or if more than this one exception
      // was.
      assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());
   }
}
