/*
 * Wraps the AppDataOpenHelper database behind one shared object that stores events in table_event
 * and numeric values by key in table_map. Every public method is synchronized on that object and
 * brackets its work with openDatabase and closeDatabase, so a reference count decides when the
 * connection opens and closes. Failures are logged and turned into a fallback return such as 0,
 * false, null or a partial map rather than thrown.
 */
package com.zenlalio.appdata.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDatabase
{

    /**
     * Static and replaced on every getInstance call. insertEvent passes it to the storage check.
     */
    private static Context context;
    private static AppDataOpenHelper dbHelper;
    private static EventDatabase instance;
    private SQLiteDatabase database;
    // number of callers currently holding the database open
    private AtomicInteger refCount;

    private EventDatabase()
    {
        refCount = new AtomicInteger();
    }

    /**
     * Refreshes the static context and helper on every call, even once the instance exists. Later
     * methods therefore use whichever context was passed last.
     */
    public static EventDatabase getInstance(Context context) {
        dbHelper = AppDataOpenHelper.getInstance(context);
        EventDatabase.context = context;
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
                return instance;
            }
        }

        return instance;
    }

    /**
     * The count rises on every call. The first holder, or any holder when database is still null,
     * gets a writable handle from the helper. Since the public methods are synchronized and close
     * in finally, the count goes 0 to 1 to 0 for each call, so the connection is opened and closed
     * each time.
     */
    private SQLiteDatabase openDatabase() {
        if ((refCount.incrementAndGet() == 1) || (database == null)) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes only when the last holder leaves. The field keeps the closed handle until
     * openDatabase replaces it at the next count of 1.
     */
    private void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns 0 for a missing key and also for any error. CodeGenerator relies on this to start
     * its counter at 0.
     */
    public final synchronized long getMapValue(String key)
    {
        long value = 0L;
        StringBuffer sql = new StringBuffer();
        sql.append("select (");
        sql.append("value");
        sql.append(") from ");
        sql.append("table_map");
        sql.append(" where key = ?");
        try
        {
            database = openDatabase();
            Cursor cursor = database.rawQuery(sql.toString(), new String[] { key });
            if (cursor != null)
            {
                cursor.moveToFirst();
                // getLong runs only when a row exists, and UNIQUE(key) allows at most one.
                if (cursor.getCount() > 0) {
                    value = cursor.getLong(0);
                }
                cursor.close();
            }

            return value;
        }
        catch (Exception e)
        {
                SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + e.getMessage() + sql.toString());
                e.printStackTrace();
            return 0L;
        } finally {
            closeDatabase();
        }

    }

    /**
     * Fills only id and eventData, leaving the other table_event columns NULL. Returns 0 when
     * AgentState reports too little storage or an exception is thrown. SQLiteDatabase.insert
     * itself returns -1 on a failed insert.
     */
    public final synchronized long insertEvent(String id, String eventData) {
        long rowId = 0L;
        if (!AgentState.hasEnoughStorage(context))
        {
            SdkLogger.alwaysError("AppDataDbProxy", "avaliable internal memory is insufficient.");
            return rowId;
        }

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("eventData", eventData);
        try
        {
            database = openDatabase();
            rowId = database.insert("table_event", null, values);

            return rowId;
        } catch (Exception e) {
            SdkLogger.alwaysError("SQLERROR", "insert：" + e.getMessage());
            return 0L;
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Maps each row's id to its eventData, and rows sharing an id collapse to the last one read.
     * Returns null only when the query gives no cursor and an empty map for an empty table. If an
     * exception stops the loop, it returns whatever was collected.
     */
    public final synchronized Map getAllEvents()
    {
        HashMap events = new HashMap();
        String[] columns = new String[2];
        columns[0] = "id";
        columns[1] = "eventData";
        try
        {
            database = openDatabase();
            Cursor cursor = database.query("table_event", columns, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                events.put(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("eventData")));

                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return events;
    }

    /**
     * REPLACE INTO relies on the UNIQUE(key) constraint of table_map to overwrite an existing row.
     * The value is bound as a string and stored as a number through the INTEGER column's affinity.
     * Returns true only when execSQL completes.
     */
    public final synchronized boolean putMapValue(String key, long value)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("REPLACE INTO ");
        sql.append("table_map");
        sql.append(" ( ");
        sql.append("key");
        sql.append(" , ");
        sql.append("value");
        sql.append(" ) VALUES (?,?)");
        try
        {
            database = openDatabase();
            database.execSQL(sql.toString(), new String[] { key, String.valueOf(value) });
            return true;
        } catch (Exception e) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + e.getMessage() + sql);
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return false;
    }

    /**
     * count(id) counts only rows whose id is not NULL. Returns 0 on an error or when no cursor
     * comes back.
     */
    public final synchronized int getEventCount()
    {
        StringBuffer sql = new StringBuffer();
        sql.append("select count(");

        sql.append("id");
        sql.append(") from ");
        sql.append("table_event");
        try
        {
            database = openDatabase();
            Cursor cursor = database.rawQuery(sql.toString(), null);
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + e.getMessage() + sql.toString());
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return 0;
    }

    /**
     * ids go into the IN (...) clause exactly as given, so the caller must pass a ready SQL list
     * such as 'a','b'. Returns false for an empty list or a failed delete.
     */
    public final synchronized boolean deleteEvents(String ids)
    {
        if (TextUtils.isEmpty(ids)) {
            SdkLogger.alwaysError("AppDataDbProxy", "[deleteEvent] ids is null");
        }
        else {
            try {
                database = openDatabase();
                database.delete("table_event", "id" + " in (" + ids + ")", null);
            } catch (Exception e) {
                SdkLogger.error("AppDataDbProxy", "[deleteEvent] error", e);
                return false;
            } finally {
                closeDatabase();
            }return true;
        }
        return false;
    }
}
