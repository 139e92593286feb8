package com.zenlalio.appdata.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Process-wide open helper for db_appdata.db at schema version 1.
 */
public class AppDataOpenHelper extends SQLiteOpenHelper
{
    public static final String TABLE_EVENT = "table_event";
    public static final String TABLE_MAP = "table_map";
    private Context context;
    private static volatile AppDataOpenHelper instance;

    private AppDataOpenHelper(Context paramContext)
    {
        super(paramContext, "db_appdata.db", null, 1);
        context = paramContext;
    }

    /**
     * Holds the application context, so no activity is kept alive. The first caller's context is
     * the one used for the life of the process.
     */
    public static synchronized AppDataOpenHelper getInstance(Context paramContext) {
        if (instance == null) {
            synchronized (AppDataOpenHelper.class) {
                if (instance == null) {
                    instance = new AppDataOpenHelper(paramContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Drops before creating so the same routine can rebuild the schema from onUpgrade.
     */
    private static boolean createTables(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_event");
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("CREATE TABLE ");
        localStringBuffer.append(TABLE_EVENT);
        localStringBuffer.append(" (");
        localStringBuffer.append("id varchar(10)");
        localStringBuffer.append(", ");
        localStringBuffer.append("eventData TEXT");
        localStringBuffer.append(", ");
        localStringBuffer.append("eventdata1 TEXT");
        localStringBuffer.append(", ");
        localStringBuffer.append("appKey TEXT");
        localStringBuffer.append(", ");
        localStringBuffer.append("channel TEXT");
        localStringBuffer.append(" );");
        paramSQLiteDatabase.execSQL(localStringBuffer.toString());
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_map");
        localStringBuffer = new StringBuffer();
        localStringBuffer.append("CREATE TABLE ");
        localStringBuffer.append(TABLE_MAP);
        localStringBuffer.append(" (");
        // SQLite does not enforce varchar lengths, so 32 here and 10 for id are not limits.
        localStringBuffer.append("key varchar(32)");
        localStringBuffer.append(", ");
        localStringBuffer.append("value INTEGER");
        // UNIQUE(key) is what makes the REPLACE INTO in putMapValue overwrite instead of adding
        // rows.
        localStringBuffer.append(",  UNIQUE ( key)");
        localStringBuffer.append(");");
        paramSQLiteDatabase.execSQL(localStringBuffer.toString());
        return true;
    }

    public void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
        createTables(paramSQLiteDatabase);
    }

    /**
     * The base class rejects downgrades by throwing.
     */
    public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        super.onDowngrade(paramSQLiteDatabase, paramInt1, paramInt2);
    }

    /**
     * Any version change drops and recreates both tables. Stored events and the table_map counter
     * are lost rather than migrated.
     */
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        if (paramInt2 != paramInt1) {
            createTables(paramSQLiteDatabase);
        }
    }
}
