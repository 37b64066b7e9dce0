package db.sqlite;

import androidx.room.RoomDatabase;

import sqlite.SupportSQLiteStatement;

public abstract class InsertionAdapter extends SharedStatement {
    public InsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Fills the statement's parameters from obj before each insert.
     */
    protected abstract void bind(
            SupportSQLiteStatement statement,
            Object obj);

    /**
     * The shared statement is released even when bind or executeInsert throws.
     */
    public final void insert(Object obj
    ) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, obj);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
