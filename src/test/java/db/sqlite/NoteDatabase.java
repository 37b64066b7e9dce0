package db.sqlite;

import androidx.room.RoomDatabase;

/**
 * A one-table Room database for tests; Room builds it as NoteDatabase_Impl.
 */
public abstract class NoteDatabase extends RoomDatabase {
}
