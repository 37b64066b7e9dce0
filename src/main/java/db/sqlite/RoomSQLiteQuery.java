/*
 * Reusable query that records bound arguments by index and later replays them onto another
 * program. acquire takes a query from a static pool keyed by capacity, or builds a new one, and
 * release returns it to the pool and trims the pool. Each argument is stored 1-based in one of
 * several parallel arrays, and a type code per index tells bindTo which array to read.
 */
package db.sqlite;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.SupportSQLiteProgram;
import sqlite.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    final byte[][] blobBindings;
    final int capacity;
    int argCount;

    final double[] doubleBindings;
    final long[] longBindings;

    final String[] stringBindings;
    /**
     * Maps capacity to a pooled query, and all access synchronises on the map itself. Because put
     * replaces, the pool holds at most one query per capacity.
     */
    static final TreeMap queryPool = new TreeMap();
    private final int[] bindingTypes;
    private volatile String sql;

    private RoomSQLiteQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because argument indices start at 1, so index 0 of every array is never
        // used. A capacity of 3 gives arrays of length 4.
        int length = capacity + 1;
        this.bindingTypes = new int[length];
        this.longBindings = new long[length];
        this.doubleBindings = new double[length];
        this.stringBindings = new String[length];
        this.blobBindings = new byte[length][];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        synchronized (queryPool) {
            // Takes the smallest pooled query whose capacity is at least argCount. Asking for 3 with 2
            // and 5 pooled reuses the 5.
            Map.Entry entry = queryPool.ceilingEntry(argCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                RoomSQLiteQuery pooled = (RoomSQLiteQuery)entry.getValue();
                // A reused query keeps its larger capacity, but argCount becomes the requested
                // count, so bindTo replays only the first argCount slots.
                pooled.init(sql, argCount);
                return pooled;
            }
        }
        // Built outside the lock, with capacity exactly argCount.
        RoomSQLiteQuery query = new RoomSQLiteQuery(argCount);
        query.init(sql, argCount);
        return query;
    }

    // Once the pool holds more than 15 queries, drops the largest ones until 10 remain.
    private static void prunePool() {
        if (queryPool.size() > 15) {
            // With 16 entries, excess is 6, so the six largest capacities are removed.
            int excess = queryPool.size() - 10;
            // Iterates from the largest key down, so the largest capacities are removed first.
            Iterator it = queryPool.descendingKeySet().iterator();
            while (true) {
                int remaining = excess - 1;
                if (excess <= 0) {
                    return;
                }
                it.next();
                it.remove();
                excess = remaining;
            }
        }
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob, and bindTo reads the same
        // codes.
        this.bindingTypes[i] = 5;
        this.blobBindings[i] = value;
    }

    @Override
    public void bindDouble(int i, double value) {
        this.bindingTypes[i] = 3;
        this.doubleBindings[i] = value;
    }

    @Override
    public void bindLong(int i, long value) {
        this.bindingTypes[i] = 2;
        this.longBindings[i] = value;
    }

    @Override
    public void bindNull(int i) {
        // Stores only the type code, because bindTo needs no value for null.
        this.bindingTypes[i] = 1;
    }

    @Override
    public void bindString(int i, String value) {
        this.bindingTypes[i] = 4;
        this.stringBindings[i] = value;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(
            SupportSQLiteProgram program) {
        // Runs from 1 through argCount. A slot whose type is still 0 matches no branch, so nothing
        // is bound at that index.
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.bindingTypes[i];
            if (type == 1) {
                program.bindNull(i);
            } else if (type == 2) {
                program.bindLong(i, this.longBindings[i]);
            } else if (type == 3) {
                program.bindDouble(i, this.doubleBindings[i]);
            } else if (type == 4) {
                program.bindString(i, this.stringBindings[i]);
            } else if (type == 5) {
                program.bindBlob(i, this.blobBindings[i]);
            }
        }
    }

    /**
     * Does nothing; a query returns to the pool only through release.
     */
    @Override
    public void close() {
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (queryPool) {
            // Replaces, and so drops, any query already pooled at this capacity. Pruning runs
            // while the lock is still held.
            queryPool.put(this.capacity, this);
            prunePool();
        }
    }
}
