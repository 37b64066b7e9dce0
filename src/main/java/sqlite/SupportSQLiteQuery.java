/*
 * Pairs a SQL string with a step that binds its arguments into a program.
 */
package sqlite;

/**
 * SQL text with the arguments to bind to its parameters.
 */
public interface SupportSQLiteQuery {

   String getSql();

   void bindTo(SupportSQLiteProgram program);
}
