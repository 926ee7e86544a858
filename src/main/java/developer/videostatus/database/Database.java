/*
 * Stores favourite videos in a local SQLite table named bookmark, one row per ModelVideoList with
 * the row keyed by the item's id. addFavouriteStatus writes every model field and sets is_fav to
 * "1". checkFavourite tests whether a flagged row with an id exists. getAllFavouriteStatus reads
 * every row back into new models, and deleteFavouriteStatus removes rows by id. Every column but
 * the integer primary key holds TEXT.
 */
package developer.videostatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import developer.videostatus.model.ModelVideoList;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes all saved favourites.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "PandeVideoStatus";
    private static final String TABLE_BOOKMARK = "bookmark";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imgurl";
    private static final String KEY_VIDEO_URL = "videourl";
    private static final String KEY_TAG = "tag";
    private static final String KEY_DOWNLOAD = "downloads";
    private static final String KEY_VIEW = "view";
    private static final String KEY_SHARE = "share";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATE_TIME = "datetime";
    private static final String KEY_IS_FAVOURITE = "is_fav";

    /**
     * Since id is the INTEGER PRIMARY KEY, a second insert with the same id breaks the key
     * constraint. SQLiteDatabase.insert then returns -1 instead of throwing, so the first row
     * stays.
     */
    private static final String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + TABLE_BOOKMARK
            + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
            + KEY_IMAGE_URL + " TEXT,"
            + KEY_VIDEO_URL + " TEXT,"
            + KEY_TAG + " TEXT,"
            + KEY_DOWNLOAD + " TEXT,"
            + KEY_VIEW + " TEXT,"
            + KEY_SHARE + " TEXT,"
            + KEY_STATUS + " TEXT,"
            + KEY_DATE_TIME + " TEXT,"
            + KEY_IS_FAVOURITE + " TEXT)";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_BOOKMARK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table whatever oldVersion is, so no rows carry over across an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        onCreate(db);
    }

    public void addFavouriteStatus(ModelVideoList modelVideoList) {
        // Each insert opens the writable database and closes it once done.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, modelVideoList.getId());
        values.put(KEY_NAME, modelVideoList.getName());
        values.put(KEY_IMAGE_URL, modelVideoList.getImgurl());
        values.put(KEY_VIDEO_URL, modelVideoList.getVideourl());
        values.put(KEY_TAG, modelVideoList.getTag());
        values.put(KEY_DOWNLOAD, modelVideoList.getDownloads());
        values.put(KEY_VIEW, modelVideoList.getView());
        values.put(KEY_SHARE, modelVideoList.getShare());
        values.put(KEY_STATUS, modelVideoList.getStatus());
        values.put(KEY_DATE_TIME, modelVideoList.getDatetime());
        // Every row written here is flagged "1", which is the value checkFavourite filters on.
        values.put(KEY_IS_FAVOURITE, "1");
        // The returned row id or -1 is ignored, so a duplicate id fails without notice.
        db.insert(TABLE_BOOKMARK, null, values);
        db.close();
    }

    public ArrayList<ModelVideoList> getAllFavouriteStatus() {
        ArrayList<ModelVideoList> arrayStatuses = new ArrayList<>();
        // Reads all rows, whatever their is_fav value.
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // For an empty table moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                ModelVideoList modelVideoList = new ModelVideoList();
                // Columns are looked up by name, so the order of columns in the table does not
                // matter here. is_fav is not copied onto the model.
                modelVideoList.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                modelVideoList.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                modelVideoList.setImgurl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
                modelVideoList.setVideourl(cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL)));
                modelVideoList.setTag(cursor.getString(cursor.getColumnIndex(KEY_TAG)));
                modelVideoList.setDownloads(cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD)));
                modelVideoList.setView(cursor.getString(cursor.getColumnIndex(KEY_VIEW)));
                modelVideoList.setShare(cursor.getString(cursor.getColumnIndex(KEY_SHARE)));
                modelVideoList.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
                modelVideoList.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME)));
                arrayStatuses.add(modelVideoList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayStatuses;
    }

    public Boolean checkFavourite(String sid) {
        // SQLite compares the bound id against the INTEGER key with numeric affinity, and the
        // literal 1 against the TEXT is_fav column with text affinity. So "5" finds row 5, and
        // is_fav=1 matches the "1" stored by addFavouriteStatus.
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " where id=? and "+KEY_IS_FAVOURITE+"=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sid)});
        // Any matching row, even when there are several, gives true.
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    public void deleteFavouriteStatus(String statis_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by id alone, ignoring is_fav. An id with no row deletes nothing.
        db.delete(TABLE_BOOKMARK, KEY_ID + " = ?",
                new String[]{String.valueOf(statis_id)});
    }
}
