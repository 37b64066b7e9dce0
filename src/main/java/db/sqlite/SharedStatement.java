/*
 * Lends out a statement compiled from createQuery. acquire gives the cached one to the caller that
 * wins the inUse flag and a fresh compile to everyone else. The cached statement must be passed
 * back to release before anyone can have it again; if it never is, every later acquire compiles
 * anew.
 */
package db.sqlite;

import androidx.room.RoomDatabase;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SupportSQLiteStatement;

/**
 * One compiled statement shared by the calls that acquire it one after another. A caller that
 * acquires while it is in use gets a statement of its own.
 */
public abstract class SharedStatement {
    private final RoomDatabase database;
    /**
     * Set by the caller that holds shared and cleared only when that same statement is released.
     */
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private volatile SupportSQLiteStatement shared;

    public SharedStatement(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The SQL to compile; values go in as parameters.
     */
    protected abstract String createQuery();

    public SupportSQLiteStatement acquire() {
        if (inUse.compareAndSet(false, true)) {
            // Only the caller that won the flag gets here, so shared is compiled at most once.
            if (shared == null) {
                shared = compile();
            }
            return shared;
        }
        return compile();
    }

    public void release(SupportSQLiteStatement statement) {
        // Compared by reference, so giving back a statement of its own leaves the flag alone.
        if (statement == shared) {
            inUse.set(false);
        }
    }

    private SupportSQLiteStatement compile() {
        return new RoomStatement(database.compileStatement(createQuery()));
    }

    /**
     * Hands each call on to the statement Room compiled.
     */
    private static final class RoomStatement implements SupportSQLiteStatement {
        /**
         * The androidx type is written in full because the imported sqlite.SupportSQLiteStatement
         * has the same simple name.
         */
        private final androidx.sqlite.db.SupportSQLiteStatement statement;

        RoomStatement(androidx.sqlite.db.SupportSQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public int executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void close() throws IOException {
            statement.close();
        }
    }
}
