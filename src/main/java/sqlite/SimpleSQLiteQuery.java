/*
 * Holds an SQL string with optional arguments and binds them to a program on request. bindTo
 * passes the array to bindAll, which walks it in order and lets bindArgument pick the bind method
 * from each value's runtime type.
 */
package sqlite;

public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
   private final Object[] bindArgs;
   private final String sql;

   public SimpleSQLiteQuery(String sql) {
      // Without arguments bindTo binds nothing.
      this(sql, null);
   }

   public SimpleSQLiteQuery(String sql, Object[] bindArgs) {
      this.sql = sql;
      this.bindArgs = bindArgs;
   }

   /**
    * Float widens to double; Integer, Short and Byte widen to long; Boolean binds as 1 or 0. Any
    * other type throws IllegalArgumentException naming the value and index.
    */
   private static void bindArgument(SupportSQLiteProgram statement, int index, Object arg) {
      if(arg == null) {
         statement.bindNull(index);
      } else {
         if(arg instanceof byte[]) {
            statement.bindBlob(index, (byte[])arg);
         } else if(arg instanceof Float) {
            statement.bindDouble(index, ((Float)arg).floatValue());
         } else if(arg instanceof Double) {
            statement.bindDouble(index, ((Number)arg).doubleValue());
         } else if(arg instanceof Long) {
            statement.bindLong(index, ((Number)arg).longValue());
         } else if(arg instanceof Integer) {
            statement.bindLong(index, ((Number)arg).intValue());
         } else if(arg instanceof Short) {
            statement.bindLong(index, ((Number)arg).shortValue());
         } else if(arg instanceof Byte) {
            statement.bindLong(index, ((Number)arg).byteValue());
         } else if(arg instanceof String) {
            statement.bindString(index, (String)arg);
         } else if(arg instanceof Boolean) {
            statement.bindLong(index, ((Boolean)arg).booleanValue() ? 1 : 0);
         } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                  + " Supported types: null, byte[], float, double, long, int, short, byte, string");
         }
      }

   }

   // Binds the arguments to 1-based indices
   public static void bindAll(SupportSQLiteProgram statement, Object[] bindArgs) {
      // A null array binds nothing. For {"a", 5, null} the calls are bindString(1, "a"),
      // bindLong(2, 5) and bindNull(3).
      if(bindArgs != null) {
         int count = bindArgs.length;

         for(int i = 0; i < count; ++i) {
            Object arg = bindArgs[i];
            int index = i + 1;
            bindArgument(statement, index, arg);
         }
      }

   }

   @Override
   public String getSql() {
      return this.sql;
   }

   @Override
   public void bindTo(SupportSQLiteProgram statement) {
      bindAll(statement, this.bindArgs);
   }
}
