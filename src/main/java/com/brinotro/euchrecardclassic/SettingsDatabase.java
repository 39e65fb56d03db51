/*
 * Stores named string settings as rows of a SQLite table, with a built-in map of default values
 * for names not yet stored. open() must run before putSetting or getSetting, because both use the
 * database handle it assigns. close() releases that handle. getSetting reads a stored value, or
 * falls back to the default and inserts it so later reads find a row. putSetting updates the
 * matching rows and inserts a new one only when nothing matched.
 */
package com.brinotro.euchrecardclassic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SettingsDatabase {

    private final Context mCtx;
    public static final String KEY_TITLE = "setting";
    public static final String KEY_BODY = "val";
    public static final String KEY_ROWID = "_id";
    private static final String TAG = "DatabaseHelper";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final String DATABASE_NAME = "settings";
    private static final String DATABASE_TABLE = "usersettings";
    private static final int DATABASE_VERSION = 1;
    // Database creation sql statement
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_TITLE + " text not null, " + KEY_BODY + " text );";
    /**
     * Opens the "settings" database file at version 1. onCreate builds the table the first time
     * the file is made. onUpgrade drops the table and rebuilds it, so raising DATABASE_VERSION
     * wipes every stored setting and statistic; getSetting then refills names from the defaults as
     * they are read.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }
        // Method is called during creation of the database
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DATABASE_CREATE);

        }

        // Method is called during an upgrade of the database, e.g. if you increase the database version
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

            onCreate(db);

        }

    }
    // Constructor - takes the context to allow the database to be opened/created
    public SettingsDatabase(Context ctx) {

        mCtx = ctx;

    }

    // This method is used for creating/opening the database
    public SettingsDatabase open() throws SQLException
    {

        // A new helper is built on each open. close() dereferences mDbHelper, so calling close
        // before open throws a NullPointerException.
        mDbHelper = new DatabaseHelper(mCtx);

        // On a fresh install this call makes the helper run onCreate, so the table exists before
        // any query.
        mDb = mDbHelper.getWritableDatabase();

        return this;

    }

    // Method for closing the database
    public void close() {

        mDbHelper.close();

    }

    /**
     * The name column has no uniqueness rule, so the update writes the value to every row with
     * that name. For example, on an empty table putSetting("Hints", "0") updates 0 rows and falls
     * through to an insert.
     */
    public void putSetting(String title, String body)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, body);

        int updated = mDb.update(DATABASE_TABLE, values, KEY_TITLE + "=?", new String[] {title});

        if ( updated ==0 ) {
            // nothing was updated, so create if output is 0

            createSetting(title, body);
        }

    }

    public String getSetting(String setting) throws SQLException
    {

        // The name is passed as a bound argument rather than joined into the SQL. Only the first
        // matching row is read below.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_BODY}, KEY_TITLE + "=?", new String[] {setting}, null, null, null, null);
        // Logs and returns an empty string when no cursor comes back, without trying the defaults.
        if (mCursor == null) {
            Log.e("FreeCellForever", "Settings database is corrupted");
            return "";

        } else if (mCursor.moveToFirst()) {
            int columnIndex = mCursor.getColumnIndex(KEY_BODY);

           String result = mCursor.getString(columnIndex);
            mCursor.close();

            return result;
        }
        // No row was found, so the default is used. For example, getSetting("WinningScore") on a
        // fresh table returns "10" and inserts it, and the next call reads that row.
        mCursor.close();
        if (settingsDefaults.containsKey(setting))
        {
            String result = settingsDefaults.get(setting);
            createSetting(setting, result);
            return result;
        }
        else // we have a setting we don't know about.  Either it is an old setting and we are running a much newer setting or it is a mispelled setting
        {
            // Names missing from both the table and the defaults return an empty string and store
            // nothing.
            Log.e("UnknownSetting", "Unknown setting requested");
            return "";
        }

    }

    /**
     * Fallback values used only by getSetting. All of them are strings because the value column is
     * text, and every statistics counter starts at "0".
     */
    public static final Map<String, String> settingsDefaults = new HashMap<String, String>() {{
        put("CurrentGame", "");
        put("ShowAds", "1");
        put("Hints", "1");
        put("Undo", "1");
        put("WinningScore", "10");
        put("SortLeftToRight", "1");
        put("StickTheDealer", "1");
        put("GoUnder", "0");
        put("PreferredSkill", "0");
        put("OrderingUpSpeed", "0");
        put("TrickSpeed", "1");
        put("PartnerStrategy", "1");
        put("BoardColor", "0");
        put("CardColor", "0");
        put("GamesPlayedUntilReviewRequest", "0");
        put("GamesPlayedUntilReviewRequestThreshold", "3");



        put("Stats_Easy_Wins", "0");
        put("Stats_Easy_Losses", "0");
        put("Stats_Standard_Wins", "0");
        put("Stats_Standard_Losses", "0");
        put("Stats_Pro_Wins", "0");
        put("Stats_Pro_Losses", "0");


        put("Stats_Easy_Order_Up_Count", "0");
        put("Stats_Easy_Order_Up_AtLeast3", "0");
        put("Stats_Easy_Order_Up_All5", "0");
        put("Stats_Standard_Order_Up_Count", "0");
        put("Stats_Standard_Order_Up_AtLeast3", "0");
        put("Stats_Standard_Order_Up_All5", "0");
        put("Stats_Pro_Order_Up_Count", "0");
        put("Stats_Pro_Order_Up_AtLeast3", "0");
        put("Stats_Pro_Order_Up_All5", "0");

        put("Stats_Easy_Declare_Count", "0");
        put("Stats_Easy_Declare_AtLeast3", "0");
        put("Stats_Easy_Declare_All5", "0");
        put("Stats_Standard_Declare_Count", "0");
        put("Stats_Standard_Declare_AtLeast3", "0");
        put("Stats_Standard_Declare_All5", "0");
        put("Stats_Pro_Declare_Count", "0");
        put("Stats_Pro_Declare_AtLeast3", "0");
        put("Stats_Pro_Declare_All5", "0");

        put("Stats_Easy_GoAlone_Count", "0");
        put("Stats_Easy_GoAlone_AtLeast3", "0");
        put("Stats_Easy_GoAlone_All5", "0");
        put("Stats_Standard_GoAlone_Count", "0");
        put("Stats_Standard_GoAlone_AtLeast3", "0");
        put("Stats_Standard_GoAlone_All5", "0");
        put("Stats_Pro_GoAlone_Count", "0");
        put("Stats_Pro_GoAlone_AtLeast3", "0");
        put("Stats_Pro_GoAlone_All5", "0");


    }};
    /**
     * Returns the row id from insert. Both callers ignore it, so a failed insert goes unnoticed.
     */
    private long createSetting(String title, String body) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);

        return mDb.insert(DATABASE_TABLE, null, initialValues);

    }

}
