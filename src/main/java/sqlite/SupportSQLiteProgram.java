/*
 * Declares the typed bind calls that SimpleSQLiteQuery uses for each argument.
 */
package sqlite;

import java.io.Closeable;

public interface SupportSQLiteProgram extends Closeable {

   void bindLong(int index, long value);

   void bindNull(int index);

   void bindString(int index, String value);

   void bindBlob(int index, byte[] value);

   void bindDouble(int index, double value);
}
