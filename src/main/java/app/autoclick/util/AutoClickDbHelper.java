/*
 * Creates the SQLite file autoclick.db at schema version 1 with three tables. The columns are laid
 * out to match what AutoClickDao reads and writes. The upgrade path reuses the dao's ALTER
 * statements and skips any that fail.
 */
package app.autoclick.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AutoClickDbHelper extends SQLiteOpenHelper {
    public AutoClickDbHelper(Context context) {
        super(context, "autoclick.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This table starts without is_infinite, launch_type and launch_time, which the ALTERs
        // below add.
        database.execSQL("create table autoplantab(id integer primary key autoincrement,plan_name text,plan_id text,plan_cycle_times integer,plan_delay_time integer,plan_event_time integer)");
        database.execSQL("create table autoclicktab(id integer primary key autoincrement,click_id text,click_index integer,click_times integer,click_delay integer,plan_event integer,plan_x integer,plan_y integer)");

        try {
            // If this create fails, the three ALTERs after it in the same try are skipped. Here
            // launch_time defaults to 1, while the ALTER gives autoplantab's launch_time a default
            // of 0.
            database.execSQL("create table rec_path_tab(id integer primary key autoincrement,case_id text,case_name text,is_infinite integer,cycle_times integer,interval_time integer,launch_type integer default 1,launch_time integer default 1,path text,duration integer)");
            database.execSQL(AutoClickDao.addLaunchTypeSql);
            database.execSQL(AutoClickDao.addLaunchTimeSql);
            database.execSQL(AutoClickDao.addIsInfiniteSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An ALTER for a column that already exists throws SQLException, and the rest of this
        // block is then skipped. rec_path_tab is created in its own try, so it is still attempted.
        if (oldVersion < 2) {
            try {
                database.execSQL(AutoClickDao.addLaunchTypeSql);
                database.execSQL(AutoClickDao.addLaunchTimeSql);
                database.execSQL(AutoClickDao.addIsInfiniteSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 2) {
            try {
                database.execSQL("create table rec_path_tab(id integer primary key autoincrement,case_id text,case_name text,is_infinite integer,cycle_times integer,interval_time integer,launch_type integer default 1,launch_time integer default 1,path text,duration integer)");
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }
}
