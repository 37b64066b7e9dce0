/*
 * Gives Room what NoteDatabase needs to open: an open helper whose callback creates the note table
 * at schema version 1, and an invalidation tracker. On each open, the callback hands the database
 * to Room's invalidation tracker. clearAllTables empties the note table with a plain DELETE.
 */
package db.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Written by hand where Room's annotation processor would generate it: creates the note table.
 */
public final class NoteDatabase_Impl extends NoteDatabase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1 with an empty onUpgrade, so a higher version would leave the table as
        // it is.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // AUTOINCREMENT ids rise with each insert, which lets the tests list notes in
                // insertion order by sorting on id.
                db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room counts the database open (and close() closes it) once this ran.
                internalInitInvalidationTracker(db);
            }
        };
        // The factory and name come from the builder's configuration; an in-memory database has a
        // null name.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                                                             .name(config.name)
                                                             .callback(callback)
                                                             .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only the note table, with empty maps for shadow tables and views.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "note");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM note");
    }
}
