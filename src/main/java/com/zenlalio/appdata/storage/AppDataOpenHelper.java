/*
 * Manages the SQLite file db_appdata.db at schema version 1 through one shared helper built from
 * the application context, so a caller passing an activity does not keep that activity alive.
 * createTables builds table_event for queued event rows and table_map for numeric values by key.
 * It runs on first creation and again on any version change, and that second run drops both tables
 * and their data.
 */
package com.zenlalio.appdata.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataOpenHelper extends SQLiteOpenHelper
{
    public static final String TABLE_EVENT = "table_event";
    public static final String TABLE_MAP = "table_map";
    private Context context;
    /**
     * Written only inside getInstance, and volatile so the unlocked null check sees a fully built
     * helper.
     */
    private static volatile AppDataOpenHelper instance;

    private AppDataOpenHelper(Context context)
    {
        super(context, "db_appdata.db", null, 1);
        this.context = context;
    }

    public static synchronized AppDataOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDataOpenHelper.class) {
                if (instance == null) {
                    instance = new AppDataOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each DROP IF EXISTS runs before its CREATE, so a rerun from onUpgrade replaces existing
     * tables instead of failing. UNIQUE(key) on table_map lets a REPLACE INTO for an existing key
     * overwrite that row rather than add a second one.
     */
    private static boolean createTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS table_event");
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ");
        sql.append(TABLE_EVENT);
        sql.append(" (");
        sql.append("id varchar(10)");
        sql.append(", ");
        sql.append("eventData TEXT");
        sql.append(", ");
        sql.append("eventdata1 TEXT");
        sql.append(", ");
        sql.append("appKey TEXT");
        sql.append(", ");
        sql.append("channel TEXT");
        sql.append(" );");
        db.execSQL(sql.toString());
        db.execSQL("DROP TABLE IF EXISTS table_map");
        sql = new StringBuffer();
        sql.append("CREATE TABLE ");
        sql.append(TABLE_MAP);
        sql.append(" (");
        sql.append("key varchar(32)");
        sql.append(", ");
        sql.append("value INTEGER");
        sql.append(",  UNIQUE ( key)");
        sql.append(");");
        db.execSQL(sql.toString());
        return true;
    }

    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);
    }

    /**
     * Passes downgrades to the base class, which throws, so opening with a lower version fails.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion != oldVersion) {
            createTables(db);
        }
    }
}
