/*
 * Inserts one entity through a shared statement. insert acquires the statement, has the subclass
 * bind the entity's values, runs the insert, and releases the statement in finally, so it goes
 * back even when bind or the insert throws.
 */
package db.sqlite;

import androidx.room.RoomDatabase;

import sqlite.SupportSQLiteStatement;

public abstract class InsertionAdapter extends SharedStatement {
    public InsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Fills the statement's parameters from entity before each insert.
     */
    protected abstract void bind(
            SupportSQLiteStatement statement,
            Object entity);

    public final void insert(Object entity
    ) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
