/*
 * Runs InsertionAdapter against a real in-memory Room database that has one note table.
 * NoteAdapter supplies the insert SQL and binds one string or null per row, and it keeps the
 * statement it was last given. The tests read the rows back in id order through notes(). They
 * check two things: successive inserts share one statement, and a bind that throws still releases
 * that statement for the next caller.
 */
package db.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlite.SupportSQLiteStatement;

@RunWith(RobolectricTestRunner.class)
public class InsertionAdapterTest {
    /**
     * Built before and closed after every test, so each test starts with an empty note table.
     */
    private NoteDatabase database;

    /** Inserts a note's text; the text "bad" fails while binding. */
    private static final class NoteAdapter extends InsertionAdapter {
        /**
         * The statement from the latest bind call, kept so tests can compare identities across
         * inserts.
         */
        SupportSQLiteStatement lastStatement;

        NoteAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        protected String createQuery() {
            return "INSERT INTO note (text) VALUES (?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, Object obj) {
            lastStatement = statement;
            // lastStatement is set before this throw, so the release test can still compare
            // against the statement the failed insert used.
            if ("bad".equals(obj)) {
                throw new IllegalStateException("cannot bind " + obj);
            }
            if (obj == null) {
                // Parameter 1 is the only placeholder in createQuery; a null goes through
                // bindNull, so the column stores SQL NULL.
                statement.bindNull(1);
            } else {
                statement.bindString(1, (String) obj);
            }
        }
    }

    @Before
    public void openDatabase() {
        // allowMainThreadQueries lets queries run on the test thread, which Room otherwise refuses
        // because it is the main thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), NoteDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    private List<String> notes() {
        List<String> texts = new ArrayList<>();
        Cursor cursor = database.query("SELECT text FROM note ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                // isNull is checked first, so a NULL column becomes a Java null in the list.
                texts.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return texts;
    }

    @Test
    public void insert_writesEachRowThroughTheSharedStatement() {
        NoteAdapter adapter = new NoteAdapter(database);

        adapter.insert("first");
        SupportSQLiteStatement shared = adapter.lastStatement;
        // The apostrophe arrives intact because the text is bound as a parameter rather than
        // spliced into the SQL.
        adapter.insert("it's second");
        adapter.insert(null);

        // A single statement object served all three inserts.
        assertSame(shared, adapter.lastStatement);
        assertEquals(Arrays.asList("first", "it's second", null), notes());
    }

    @Test
    public void insert_releasesTheStatementWhenBindFails() {
        NoteAdapter adapter = new NoteAdapter(database);
        try {
            adapter.insert("bad");
            fail("bind did not throw");
        } catch (IllegalStateException expected) {
        }

        // Released: the next caller gets the same shared statement, not one of its own.
        assertSame(adapter.lastStatement, adapter.acquire());
        // No row exists, because bind threw before the statement was executed.
        assertEquals(new ArrayList<String>(), notes());
    }
}
