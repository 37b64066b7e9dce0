/*
 * Tests RoomSQLiteQuery's shared pool. acquire takes the smallest pooled query with enough
 * argument slots, or builds a new one. release returns a query to the static queryPool, keyed by
 * capacity, and prunes the pool once it grows past 15. bound() replays a query's bindings into a
 * RecordingProgram so they can be compared as strings.
 */
package db.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import sqlite.RecordingProgram;
import sqlite.SimpleSQLiteQuery;

public class RoomSQLiteQueryTest {

    @Before
    public void emptyPool() {
        // The pool is static and outlives a test, so it is emptied under its own lock before each
        // test.
        synchronized (RoomSQLiteQuery.queryPool) {
            RoomSQLiteQuery.queryPool.clear();
        }
    }

    private static List<String> bound(RoomSQLiteQuery query) {
        RecordingProgram program = new RecordingProgram();
        query.bindTo(program);
        return program.calls;
    }

    @Test
    public void acquire_bindsThenReusesReleasedQuery() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("INSERT INTO t VALUES (?,?,?,?,?)", 5);
        query.bindNull(1);
        query.bindLong(2, 7);
        query.bindDouble(3, 0.5);
        query.bindString(4, "s");
        query.bindBlob(5, new byte[]{9});
        // Each bind type is recorded at its 1-based slot, and the blob is shown through
        // Arrays.toString.
        assertEquals(Arrays.asList("1 null", "2 long 7", "3 double 0.5", "4 string s", "5 blob [9]"), bound(query));
        query.release();

        // The pooled query of capacity 5 serves a request for 3; slots not rebound keep old values.
        RoomSQLiteQuery reused = RoomSQLiteQuery.acquire("SELECT ?, ?, ?", 3);
        assertSame(query, reused);
        assertEquals("SELECT ?, ?, ?", reused.getSql());
        reused.bindString(1, "new");
        // bindTo replays only the 3 requested slots, so the blob left in slot 5 is not bound.
        assertEquals(Arrays.asList("1 string new", "2 long 7", "3 double 0.5"), bound(reused));

        // Taken out of the pool, so the next request builds a new query.
        assertNotSame(reused, RoomSQLiteQuery.acquire("SELECT ?", 1));
    }

    @Test
    public void bindTo_takesASimpleQuerysArguments() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT ?, ?", 2);
        // The RoomSQLiteQuery acts as the bind target here: the Integer 3 is bound as a long and
        // null as a null.
        new SimpleSQLiteQuery("SELECT ?, ?", new Object[]{3, null}).bindTo(query);
        assertEquals(Arrays.asList("1 long 3", "2 null"), bound(query));
    }

    @Test
    public void acquire_takesTheSmallestPooledQueryThatFits() {
        RoomSQLiteQuery two = RoomSQLiteQuery.acquire("SELECT ?, ?", 2);
        RoomSQLiteQuery five = RoomSQLiteQuery.acquire("SELECT ?, ?, ?, ?, ?", 5);
        two.release();
        five.release();

        // A request for 3 skips capacity 2 and takes 5, the smallest pooled query that fits, so
        // only 2 remains in the pool.
        assertSame(five, RoomSQLiteQuery.acquire("SELECT ?, ?, ?", 3));
        assertEquals(Arrays.asList(2), new ArrayList<Object>(RoomSQLiteQuery.queryPool.keySet()));
    }

    @Test
    public void release_prunesPoolToTheTenSmallestPast15() {
        List<RoomSQLiteQuery> queries = new ArrayList<>();
        for (int capacity = 1; capacity <= 16; capacity++) {
            queries.add(RoomSQLiteQuery.acquire("SELECT 1", capacity));
        }
        for (int i = 0; i < 15; i++) {
            // Releasing capacities 1 to 15 leaves 15 entries, and at 15 no pruning happens.
            queries.get(i).release();
        }
        assertEquals(15, RoomSQLiteQuery.queryPool.size());

        queries.get(15).release();
        // The 16th release makes the pool larger than 15, so it keeps only the ten smallest
        // capacities and drops 11 to 16, including the query just released.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                     new ArrayList<Object>(RoomSQLiteQuery.queryPool.keySet()));
    }
}
