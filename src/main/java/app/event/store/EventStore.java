/*
 * Saves events and reward beans in the SQLite database managed by EventDbHelper, and reads back
 * the most recent event. insert and remove choose the table from the bean's runtime type, so one
 * entry point serves both tables, and any other EventBase subtype is only logged. Every SQL
 * failure is caught and reported through Logger.reportLog with a code for each operation, so
 * callers never see an exception, and queryLatest then returns an empty list.
 */
package app.event.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.config.AdSettings;

import ad.util.Logger;

import com.dm.sdk.reward.RewardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store for cached events and rewards; open() must run before any other method.
 * Its operations take turns (the resend thread and the main thread both use it): each closes the
 * one shared database when done.
 */
public final class EventStore {

    /**
     * Created lazily by getInstance; it is public, so code can also read or replace it directly.
     */
    public static EventStore instance;
    /**
     * Null until open runs; every other method calls through it, and the resulting
     * NullPointerException is caught and reported as an SQL failure.
     */
    public EventDbHelper dbHelper;

    public static EventStore getInstance() {
        // The class lock makes creation happen once even when several threads call this at the
        // same time.
        synchronized (EventStore.class) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
            return instance;
        }
    }

    /**
     * Opening a writable database here forces onCreate or onUpgrade to run right away, so the
     * tables exist before the first insert or query.
     */
    public void open(Context context) {
        if (context != null) {
            dbHelper = new EventDbHelper(context);
            if (dbHelper != null) {
                dbHelper.getWritableDatabase();
            } else {
                Logger.logDebug("init database failed");
            }
        } else {
            Logger.logDebug("init database failed");
        }

    }

    /**
     * The bean's fields are bound as parameters in the same order as the column list, so each args
     * array must match its SQL statement position for position.
     */
    public synchronized void insert(EventBase eventBase) {
        try {
            SQLiteDatabase db;
            String sql;
            Object[] args;
            // An EventBean sends no eventId, because _id is an autoincrement column.
            if (eventBase instanceof EventBean) {
                EventBean event = (EventBean) eventBase;
                sql = "insert into event(sv, msg,erroInfo,tms)values(?,?,?,?)";
                args = new Object[]{event.sdkVersion, event.message, event.errorInfo, event.timestamp};
            } else if (eventBase instanceof RewardBean) {
                RewardBean event = (RewardBean) eventBase;
                sql = "insert into reward(filePath,ppid, infoSource,expire,actionUrl,failSafeUrl,hasShow," +
                        "title,descText,logo,images,clkTrackers,impTrackers,reportUrl,searchId,tms," +
                        "videoStartTrackers,videoFinishTrackers,playingRewardTrackers,landingRewardTrackers)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                args = new Object[]{event.filePath, event.ppid, event.infoSource, event.expire, event.actionUrl,
                        event.failSafeUrl, event.hasShow, event.title, event.descText, event.logo, event.images,
                        event.clkTrackers, event.impTrackers, event.reportUrl, event.searchId, event.tms,
                        event.videoStartTrackers, event.videoFinishTrackers, event.playingRewardTrackers,
                        event.landingRewardTrackers};
            } else {
                Logger.logDebug("sqlite type dismatch");
                return;
            }

            // Each insert opens the shared database, writes one row, and closes it; a type
            // mismatch returns before the database is touched.
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql, args);
            db.close();
        } catch (Exception exception) {
            String errorMsg = "Sqlite insert failed, info: %s";
            Logger.reportLog(String.format(errorMsg, exception.toString()), 40015,
                    AdSettings.getInstance().getStartTime(), 4);
        }
    }

    /**
     * Deletes by _id, so the bean must carry the id that was read back from the database; a fresh
     * EventBean with eventId 0 matches no row.
     */
    public synchronized void remove(EventBase eventBase) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (eventBase instanceof EventBean) {
                EventBean bean = (EventBean) eventBase;
                db.delete("event", "_id = ?", new String[]{String.valueOf(bean.eventId)});
            } else if (eventBase instanceof RewardBean) {
                RewardBean bean = (RewardBean) eventBase;
                db.delete("reward", "_id = ?", new String[]{String.valueOf(bean.rewardId)});
            } else {
                Logger.logDebug("sqlite type dismatch");
            }
        } catch (Exception exception) {
            String errorMsg = "Sqlite remove failed, info: %s";
            Logger.reportLog(String.format(errorMsg, exception.toString()), 40016,
                    AdSettings.getInstance().getStartTime(), 4);
        }
    }

    /**
     * Returns a new list holding at most one event because of limit 1; the list is empty when the
     * table is empty or the query fails.
     */
    public synchronized List<EventBean> queryLatest() {
        List<EventBean> events = new ArrayList<EventBean>();
        try {
            EventBean event;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // tms is a text column, so rows are sorted by string comparison of the stored
            // timestamps.
            Cursor cursor = db.rawQuery("select * from event order by tms desc limit 1", null);
            while (cursor.moveToNext()) {
                event = new EventBean();
                // Column 0 is _id, because select * returns columns in table-definition order.
                event.eventId = cursor.getInt(0);
                event.message = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                event.sdkVersion = cursor.getInt(cursor.getColumnIndexOrThrow("sv"));
                event.errorInfo = cursor.getString(cursor.getColumnIndexOrThrow("erroInfo"));
                event.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                events.add(event);
            }
            cursor.close();
            db.close();
        } catch (Exception exception) {
            String errorMsg = "Sqlite find failed, info: %s";
            Logger.reportLog(String.format(errorMsg, exception.toString()), 40018,
                    AdSettings.getInstance().getStartTime(), 4);
        }
        return events;
    }
}
