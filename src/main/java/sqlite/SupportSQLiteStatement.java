/*
 * Adds insert and update/delete execution to the bind calls.
 */
package sqlite;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {

   long executeInsert();

   int executeUpdateDelete();
}
