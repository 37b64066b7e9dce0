package compat;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SuppressedExceptionHelperTest {

   @Test
   public void addSuppressed_attachesTheException() {
      Throwable cause = new IllegalStateException("first");
      Throwable exception = new RuntimeException("while closing");

      new SuppressedExceptionHelper().addSuppressed(cause, exception);

      assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());
   }
}
