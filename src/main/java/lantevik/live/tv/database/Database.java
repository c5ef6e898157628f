/*
 * SQLite store of channels in two tables of the same shape, favourite and recent, keyed by channel
 * id. Writers turn a Channel into ContentValues with values(), and readers map rows back through
 * query(), which relies on the column order in COLUMNS. Both lists come back newest first by
 * rowid.
 */
package lantevik.live.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import lantevik.live.tv.item.Channel;

/** Favourite and recently watched channels, keyed by channel id. */
public class Database extends SQLiteOpenHelper {

    /**
     * The column order here is the order in which query() reads by index.
     */
    private static final String COLUMNS = "(id TEXT PRIMARY KEY, title TEXT, image TEXT, url TEXT, type TEXT, views TEXT)";

    public Database(Context context) {
        super(context, "channels.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite " + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS recent " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Channel> getFavourites() {
        // Favourites come newest first, since later inserts get higher rowids.
        return query("SELECT * FROM favourite ORDER BY rowid DESC", new String[0]);
    }

    public boolean isFavourite(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM favourite WHERE id = ?", new String[]{id})) {
            return c.moveToFirst();
        }
    }

    /** Returns true when the channel is now a favourite. */
    public boolean toggleFavourite(Channel channel) {
        // The method checks first and then deletes or inserts, so the return value reflects the
        // new state.
        if (isFavourite(channel.getId())) {
            getWritableDatabase().delete("favourite", "id = ?", new String[]{channel.getId()});
            return false;
        }
        getWritableDatabase().insert("favourite", null, values(channel));
        return true;
    }

    public void addToHistory(Channel channel) {
        // REPLACE deletes the old row with this id and inserts a new one, so a rewatched channel
        // gets a fresh rowid and moves to the top of recent.
        getWritableDatabase().insertWithOnConflict("recent", null, values(channel), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Channel> getRecentChannels(String limit) {
        return query("SELECT * FROM recent ORDER BY rowid DESC LIMIT ?", new String[]{limit});
    }

    private ContentValues values(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("title", channel.getTitle());
        values.put("image", channel.getImage());
        values.put("url", channel.getStreamUrl());
        values.put("type", channel.getType());
        values.put("views", channel.getViews());
        return values;
    }

    private ArrayList<Channel> query(String sql, String[] args) {
        ArrayList<Channel> list = new ArrayList<>();
        // The cursor closes at the end of the try block even if reading throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Columns are read by position 0-5, matching id, title, image, url, type and
                // views.
                list.add(new Channel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
            }
        }
        return list;
    }
}
