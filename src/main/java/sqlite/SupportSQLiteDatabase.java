/*
 * Declares the database operations the sqlite package works against: queries, statements,
 * transactions and SQL execution.
 */
package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SupportSQLiteDatabase extends Closeable {

   List getAttachedDbs();

   SupportSQLiteStatement compileStatement(String sql);

   void execSQLNoArgs(String sql);

   void endTransaction();

   Cursor query(SupportSQLiteQuery query);

   boolean isOpen();

   String getPath();

   /**
    * Same as query but takes a CancellationSignal.
    */
   Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

   boolean inTransaction();

   void beginTransaction();

   void execSQL(String sql, Object[] bindArgs);

   Cursor rawQuery(String query);

   void setTransactionSuccessful();
}
