/*
 * Creates and rebuilds the SQLite schema behind EventStore: an event table for logged events and a
 * reward table for cached reward ads. Android calls onCreate the first time the database file is
 * opened and onUpgrade when the version passed to the constructor is higher than the stored one.
 */
package app.event.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AdSettings;

import ad.util.Logger;

public final class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        // Version 1 is the current schema version; raising it makes Android call onUpgrade, which
        // drops and recreates both tables.
        super(context, "domob_rvads_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // Every column except _id is declared text, so numeric fields such as sv and tms are
            // stored with text affinity and converted back by the cursor getters when read.
            db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv text ,msg text ,erroInfo text ," +
                    "tms text)");
            String rewardAppTable = "CREATE TABLE IF NOT EXISTS reward(_id integer primary key autoincrement , filePath text ,ppid text ,infoSource text ," +
                    "expire text ,actionUrl text,hasShow text,failSafeUrl text,title text,descText text,logo text,images text,clkTrackers text," +
                    "impTrackers text,reportUrl text,searchId text,tms text,videoStartTrackers text,videoFinishTrackers text,playingRewardTrackers text," +
                    "landingRewardTrackers text)";
            db.execSQL(rewardAppTable);
        } else {
            // String.format with no arguments returns the message unchanged; the failure is
            // reported with code 40014 instead of being thrown.
            String errorMsg = "Sqlite create failed";
            Logger.reportLog(String.format(errorMsg), 40014,
                    AdSettings.getInstance().getStartTime(), 4);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // An upgrade does not migrate data: all cached events and rewards are deleted, and the
            // tables are created again with the same column lists as in onCreate.
            db.execSQL("drop table if exists event");
            db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv text ,msg text ,erroInfo text ," +
                    "tms text)");

            db.execSQL("drop table if exists reward");
            String rewardAppTable = "CREATE TABLE IF NOT EXISTS reward(_id integer primary key autoincrement , filePath text ,ppid text ,infoSource text ," +
                    "expire text ,actionUrl text,hasShow text,failSafeUrl text,title text,descText text,logo text,images text,clkTrackers text," +
                    "impTrackers text,reportUrl text,searchId text,tms text,videoStartTrackers text,videoFinishTrackers text,playingRewardTrackers text," +
                    "landingRewardTrackers text)";
            db.execSQL(rewardAppTable);
        }
    }
}
