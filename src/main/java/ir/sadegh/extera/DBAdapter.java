/*
 * Wraps the book's SQLite table for the app. open() gets a writable database through
 * DatabaseHelper, and every read goes through query(), which turns each row into a Sh_Flower in
 * ascending id order. updateFavItem writes a bookmark back to its row. The db field stays null
 * until open() runs, so open() must come before any read or write, and close() ends that handle
 * until the next open().
 */
package ir.sadegh.extera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's SQLite database, the file md_book in the app's databases folder. Splash fills it by
 * copying assets/md_book over a new, empty one; that copy has the same schema version, so it is
 * opened as it is.
 */
public class DBAdapter {
    static final String DATABASE_NAME = "md_book";
    static final int DATABASE_VERSION = 1;
    static final String TABLE = "flower";
    /**
     * query() reads these columns from the cursor by position, 0 to 5, so their order here and the
     * Sh_Flower constructor call there must change together; frg is only filtered on and never
     * read into an object.
     */
    private static final String[] COLUMNS = {"id", "title", "content", "img_adrs", "fav", "more"};

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // frg: the tab key (TREE, FLOWER, FLOW1..FLOW8) the entry is listed under
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, content TEXT,"
                    + " img_adrs TEXT, fav INTEGER NOT NULL DEFAULT 0, more TEXT, frg TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Returns this so a caller can write new DBAdapter(context).open() in one expression.
     */
    public DBAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that open() got, so any query after this needs
     * another open() first.
     */
    public void close() {
        helper.close();
    }

    /** The entry with this id, or null. */
    public Sh_Flower getItm(int id) {
        // id is the primary key, so the list holds at most one row and an unknown id gives null.
        List<Sh_Flower> items = query(TABLE, "id = ?", String.valueOf(id));
        return items.isEmpty() ? null : items.get(0);
    }

    /** Every entry of the table. */
    public List<Sh_Flower> getAllItms(String table) {
        return query(table, null);
    }

    /** The entries whose title contains text. */
    public List<Sh_Flower> findSh_Flower(String text) {
        // text is bound between two % signs, so a % or _ inside it still acts as a LIKE wildcard,
        // and an empty text matches every non-null title.
        return query(TABLE, "title LIKE ?", "%" + text + "%");
    }

    /** The entries whose text contains text. */
    public List<Sh_Flower> findSh_Flower1(String text) {
        return query(TABLE, "content LIKE ?", "%" + text + "%");
    }

    /** The entries listed under a tab key; under "FAV" the bookmarked ones. */
    public List<Sh_Flower> getFrgItms(String frg) {
        // Only rows whose fav is exactly 1 count as bookmarked; any key other than FAV is matched
        // against the frg column as it stands.
        return "FAV".equals(frg) ? query(TABLE, "fav = 1") : query(TABLE, "frg = ?", frg);
    }

    /** Stores the entry's bookmark. */
    public void updateFavItem(Sh_Flower item) {
        ContentValues values = new ContentValues();
        values.put("fav", item.getfav());
        // When no row has the item's id, nothing is written; the row count that update returns is
        // not checked.
        db.update(TABLE, values, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    private List<Sh_Flower> query(String table, String where, String... args) {
        List<Sh_Flower> items = new ArrayList<>();
        // Sorting by id gives every list the same order, which is the order the tabs and search
        // results show.
        Cursor c = db.query(table, COLUMNS, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                items.add(new Sh_Flower(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getInt(4), c.getString(5)));
            }
        } finally {
            // The cursor is closed in finally, so a read that throws midway still frees it.
            c.close();
        }
        return items;
    }
}
