/*
 * Tests how SimpleSQLiteQuery.bindTo maps each Java argument type onto a bind call of a
 * RecordingProgram. It also checks that the argument array is read at bind time, and that an
 * unsupported type fails with a message naming its index.
 */
package sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SimpleSQLiteQueryTest {

   @Test
   public void bindTo_bindsEachArgumentByType() {
      Object[] args = {null, new byte[]{1, 2}, 1.5f, 2.5d, 3L, 4, (short) 5, (byte) 6, "s", true, false};
      SimpleSQLiteQuery query = new SimpleSQLiteQuery("INSERT INTO t VALUES (?,?,?,?,?,?,?,?,?,?,?)", args);
      RecordingProgram program = new RecordingProgram();

      query.bindTo(program);

      // Float and Double bind as double; Long, Integer, Short and Byte bind as long; true and
      // false become 1 and 0; indexes start at 1.
      assertEquals(Arrays.asList("1 null", "2 blob [1, 2]", "3 double 1.5", "4 double 2.5", "5 long 3",
                                 "6 long 4", "7 long 5", "8 long 6", "9 string s", "10 long 1", "11 long 0"),
                   program.calls);
   }

   @Test
   public void bindTo_seesChangesToTheArrayAndBindsNothingWithoutOne() {
      Object[] args = {"before"};
      SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT ?", args);
      // The change made after construction shows up in the bind, so the query reads the caller's
      // array itself.
      args[0] = "after";
      RecordingProgram program = new RecordingProgram();
      query.bindTo(program);
      assertEquals(Collections.singletonList("1 string after"), program.calls);

      RecordingProgram none = new RecordingProgram();
      // The constructor without arguments leads to no bind calls at all.
      new SimpleSQLiteQuery("SELECT 1").bindTo(none);
      assertTrue(none.calls.isEmpty());
   }

   @Test
   public void bindTo_rejectsUnsupportedType() {
      SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT ?, ?", new Object[]{"a", new StringBuilder("b")});
      try {
         query.bindTo(new RecordingProgram());
         fail("a StringBuilder was bound");
      } catch (IllegalArgumentException expected) {
         // The StringBuilder is the second argument, so the message must name index 2.
         assertTrue(expected.getMessage(), expected.getMessage().contains("at index 2"));
      }
   }
}
