/*
 * Lets tests compare bindings as a plain list of strings in call order; blobs are rendered through
 * Arrays.toString, and close does nothing.
 */
package sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bind target for tests that writes down each bind call as "index type value".
 */
public class RecordingProgram implements SupportSQLiteProgram {
   /**
    * Public so tests can read it directly; it keeps every call, so binding one index twice shows
    * both calls.
    */
   public final List<String> calls = new ArrayList<>();

   @Override
   public void bindLong(int index, long value) {
      calls.add(index + " long " + value);
   }

   @Override
   public void bindNull(int index) {
      calls.add(index + " null");
   }

   @Override
   public void bindString(int index, String value) {
      calls.add(index + " string " + value);
   }

   @Override
   public void bindBlob(int index, byte[] value) {
      calls.add(index + " blob " + Arrays.toString(value));
   }

   @Override
   public void bindDouble(int index, double value) {
      calls.add(index + " double " + value);
   }

   @Override
   public void close() {
   }
}
