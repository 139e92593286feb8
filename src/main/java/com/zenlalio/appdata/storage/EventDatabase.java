package com.zenlalio.appdata.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared wrapper over the single AppDataOpenHelper; refCount lets overlapping calls share one open
 * connection and close it only when the last one finishes.
 */
public class EventDatabase
{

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
     * Every call replaces the stored helper and context with the caller's, even after the instance
     * exists.
     */
    public static EventDatabase getInstance(Context paramContext) {
        dbHelper = AppDataOpenHelper.getInstance(paramContext);
        context = paramContext;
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
     * Each call must be paired with exactly one closeDatabase. The connection is (re)opened by the
     * first holder, or whenever it has not been opened yet.
     */
    private SQLiteDatabase openDatabase() {
        if ((refCount.incrementAndGet() == 1) || (database == null)) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes only when the count returns to zero, so an inner close cannot shut the connection
     * under an outer holder.
     */
    private void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns 0 both for a missing key and on any error, so callers cannot tell an absent key from
     * a stored 0.
     */
    public final synchronized long getMapValue(String paramString)
    {
        long l = 0L;
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("select (");
        localStringBuffer.append("value");
        localStringBuffer.append(") from ");
        localStringBuffer.append("table_map");
        localStringBuffer.append(" where key = ?");
        try
        {
            database = openDatabase();
            Cursor localCursor = database.rawQuery(localStringBuffer.toString(), new String[] { paramString });
            if (localCursor != null)
            {
                localCursor.moveToFirst();
                // moveToFirst on an empty result leaves nothing to read, so the count is checked
                // before getLong.
                if (localCursor.getCount() > 0) {
                    l = localCursor.getLong(0);
                }
                localCursor.close();
            }

            return l;
        }
        catch (Exception localException)
        {
                SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + localException.getMessage() + localStringBuffer.toString());
                localException.printStackTrace();
            return 0L;
        } finally {
            closeDatabase();
        }

    }

    /**
     * Returns the new row id, or -1 if insert fails. Returns 0 if storage is short or an exception
     * is caught. Nothing is written when storage is low.
     */
    public final synchronized long insertEvent(String paramString1, String paramString2) {
        long l = 0L;
        if (!AgentState.hasEnoughStorage(context))
        {
            SdkLogger.alwaysError("AppDataDbProxy", "avaliable internal memory is insufficient.");
            return l;
        }

        ContentValues localContentValues = new ContentValues();
        localContentValues.put("id", paramString1);
        localContentValues.put("eventData", paramString2);
        try
        {
            database = openDatabase();
            l = database.insert("table_event", null, localContentValues);

            return l;
        } catch (Exception localException) {
            SdkLogger.alwaysError("SQLERROR", "insert：" + localException.getMessage());
            return 0L;
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Keys are event ids. id is not unique in table_event, so a later row with the same id
     * overwrites an earlier one in the map. An empty table gives an empty map.
     */
    public final synchronized Map getAllEvents()
    {
        HashMap localHashMap = new HashMap();
        String[] arrayOfString = new String[2];
        arrayOfString[0] = "id";
        arrayOfString[1] = "eventData";
        try
        {
            database = openDatabase();
            Cursor localCursor = database.query("table_event", arrayOfString, null, null, null, null, null);
            if (localCursor == null) {
                return null;
            }
            localCursor.moveToFirst();
            while (!localCursor.isAfterLast())
            {
                localHashMap.put(localCursor.getString(localCursor.getColumnIndex("id")),
                        localCursor.getString(localCursor.getColumnIndex("eventData")));

                localCursor.moveToNext();
            }
            localCursor.close();

        } catch (Exception localException) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + localException.getMessage());
            localException.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return localHashMap;
    }

    /**
     * Relies on UNIQUE(key) in table_map: REPLACE removes the old row for the key, so each key
     * keeps one value.
     */
    public final synchronized boolean putMapValue(String paramString, long paramLong)
    {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("REPLACE INTO ");
        localStringBuffer.append("table_map");
        localStringBuffer.append(" ( ");
        localStringBuffer.append("key");
        localStringBuffer.append(" , ");
        localStringBuffer.append("value");
        localStringBuffer.append(" ) VALUES (?,?)");
        try
        {
            database = openDatabase();
            database.execSQL(localStringBuffer.toString(), new String[] { paramString, String.valueOf(paramLong) });
            return true;
        } catch (Exception localException) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + localException.getMessage() + localStringBuffer);
            localException.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

        return false;
    }

    /**
     * count(id) skips rows whose id is NULL.
     */
    public final synchronized int getEventCount()
    {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("select count(");

        localStringBuffer.append("id");
        localStringBuffer.append(") from ");
        localStringBuffer.append("table_event");
        try
        {
            database = openDatabase();
            Cursor localCursor = database.rawQuery(localStringBuffer.toString(), null);
            if (localCursor != null) {
                localCursor.moveToFirst();
                int i = localCursor.getInt(0);
                localCursor.close();
                return i;
            }
        } catch (Exception localException) {
            SdkLogger.alwaysError("SQLERROR", "In SQLDA：" + localException.getMessage() + localStringBuffer.toString());
            localException.printStackTrace();
        } finally {
            closeDatabase();
        }

        return 0;
    }

    /**
     * ids go into the IN (...) clause exactly as given, so the caller must pass a ready SQL list
     * such as 'a','b'. Returns false for an empty list or a failed delete.
     */
    public final synchronized boolean deleteEvents(String paramString)
    {
        if (TextUtils.isEmpty(paramString)) {
            SdkLogger.alwaysError("AppDataDbProxy", "[deleteEvent] ids is null");
        }
        else {
            try {
                database = openDatabase();
                database.delete("table_event", "id" + " in (" + paramString + ")", null);
            } catch (Exception localException) {
                SdkLogger.error("AppDataDbProxy", "[deleteEvent] error", localException);
                return false;
            } finally {
                closeDatabase();
            }return true;
        }
        return false;
    }
}
