/*
 * Stores auto-click data in SQLite through AutoClickDbHelper. autoplantab holds ClickTaskConfig
 * plans, autoclicktab holds ClickPointInfo points linked to a plan by click_id = planId, and
 * rec_path_tab holds RecordConfig cases. Callers reach the single instance through InstanceHolder.
 * The static activity must be set before that instance is built, because the helper is created
 * from it. The insert, update, delete and query methods get a database from the helper, catch and
 * print exceptions, and close the database in finally, so every call reopens it.
 */
package app.autoclick.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.autoclick.ui.ClickPointInfo;
import app.autoclick.ui.ClickTaskConfig;
import app.gesture.replay.RecordConfig;

import java.util.ArrayList;
import java.util.List;

public class AutoClickDao {
    /**
     * These three statements add columns that the create statement for autoplantab lacks.
     * AutoClickDbHelper runs them both on create and on upgrade. The defaults are launch_type 1,
     * launch_time 0 and is_infinite 1.
     */
    public static final String addLaunchTypeSql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "autoplantab", "launch_type");
    public static final String addLaunchTimeSql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "autoplantab", "launch_time");
    public static final String addIsInfiniteSql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "autoplantab", "is_infinite");

    private AutoClickDao() {}

    /**
     * This is read only once, when InstanceHolder first builds the instance, so setting it later
     * has no effect on the helper.
     */
    public static Activity activity;
    public AutoClickDbHelper dbHelper = new AutoClickDbHelper(activity);

    /**
     * Updates the rec_path_tab row whose case_id equals config.caseId; if no row matches,
     * nothing changes. Keep this mapping identical to insertCase. Exceptions are printed and
     * swallowed.
     */
    public synchronized void updateCase(RecordConfig config) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("case_id", config.caseId);
            contentValues.put("case_name", config.caseName);
            contentValues.put("is_infinite", config.isInfinite);
            contentValues.put("cycle_times", config.cycleTimes);
            contentValues.put("interval_time", config.intervalTime);
            contentValues.put("launch_type", config.launchType);
            contentValues.put("launch_time", config.launchTime);
            contentValues.put("path", config.path);
            contentValues.put("duration", config.duration);
            database.update("rec_path_tab", contentValues, "case_id=?", new String[]{config.caseId});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Uses the same column mapping as updateCase. case_id has no unique constraint, so inserting
     * the same caseId twice yields two rows.
     */
    public synchronized void insertCase(RecordConfig config) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("case_id", config.caseId);
            contentValues.put("case_name", config.caseName);
            contentValues.put("is_infinite", config.isInfinite);
            contentValues.put("cycle_times", config.cycleTimes);
            contentValues.put("interval_time", config.intervalTime);
            contentValues.put("launch_type", config.launchType);
            contentValues.put("launch_time", config.launchTime);
            contentValues.put("path", config.path);
            contentValues.put("duration", config.duration);
            database.insert("rec_path_tab", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Only case_name and case_id are read back, and every other RecordConfig field stays at its
     * default. If a column is missing, getColumnIndex gives -1, the read throws, and the rows
     * gathered so far are returned.
     */
    public synchronized List<RecordConfig> queryCases() {

        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        ArrayList<RecordConfig> tasks = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from rec_path_tab", null);
            while (cursor.moveToNext()) {
                RecordConfig config = new RecordConfig();
                config.caseName = cursor.getString(cursor.getColumnIndex("case_name"));
                config.caseId = cursor.getString(cursor.getColumnIndex("case_id"));
                tasks.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return tasks;
    }

    /**
     * Changes only the display name. For ClickTaskConfig, the row key is planId (plan_id) and the
     * display name is remark. Any other type is ignored.
     */
    public synchronized void updateName(Object item) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (item instanceof ClickTaskConfig) {
            ClickTaskConfig config = (ClickTaskConfig) item;
            ContentValues contentValues = new ContentValues();
            contentValues.put("plan_name", config.remark);
            // This database is not closed at the end of the method.
            database.update("autoplantab", contentValues, "plan_id=?", new String[]{config.planId});
        } else if (item instanceof RecordConfig) {
            RecordConfig config = (RecordConfig) item;
            ContentValues contentValues = new ContentValues();
            contentValues.put("case_name", config.caseName);
            database.update("rec_path_tab", contentValues, "case_id=?", new String[]{config.caseId});
        }
    }

    /**
     * Returns plan remarks first, then case names, and keeps duplicates.
     */
    public ArrayList<String> getAllNames() {

        // This method is not synchronized itself, so a write can land between the two queries.
        List<ClickTaskConfig> planTasks = queryPlans();
        List<RecordConfig> recTasks = queryCases();

        ArrayList<String> names = new ArrayList<>();
        for (ClickTaskConfig config : planTasks) {
            names.add(config.remark);
        }
        for (RecordConfig config : recTasks) {
            names.add(config.caseName);
        }
        return names;
    }

    /**
     * A null argument or a non-ClickTaskConfig argument does nothing. The row is matched by
     * plan_id = task.planId, and the mapping must match saveItem and queryPlans.
     */
    public synchronized <T> void updatePlan(T data) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            if (data != null) {
                if (data instanceof ClickTaskConfig) {
                    ClickTaskConfig task = (ClickTaskConfig)data;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("plan_id", task.planId);
                    contentValues.put("plan_name", task.remark);
                    contentValues.put("plan_cycle_times", task.maxCount);
                    contentValues.put("plan_delay_time", task.intervalMs);
                    contentValues.put("plan_event_time", task.pressDuration);
                    contentValues.put("is_infinite", task.isInfinite);
                    contentValues.put("launch_type", task.launchType);
                    contentValues.put("launch_time", task.startTime);
                    // Update never inserts, so a plan with no stored row stays unsaved.
                    database.update("autoplantab", contentValues, "plan_id=?", new String[]{task.planId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Anything that is not a ClickTaskConfig is cast to ClickPointInfo. A wrong type, or a null
     * argument reaching info.planId, throws inside the try and is only printed.
     */
    public synchronized <T> void saveItem(T data) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        try {
            if (data instanceof ClickTaskConfig) {
                ClickTaskConfig task = (ClickTaskConfig)data;
                ContentValues contentValues = new ContentValues();
                contentValues.put("plan_id", task.planId);
                contentValues.put("plan_name", task.remark);
                contentValues.put("plan_cycle_times", task.maxCount);
                contentValues.put("plan_delay_time", task.intervalMs);
                contentValues.put("plan_event_time", task.pressDuration);
                contentValues.put("is_infinite", task.isInfinite);
                contentValues.put("launch_type", task.launchType);
                contentValues.put("launch_time", task.startTime);
                // Nothing checks plan_id first, so saving an existing plan again adds a second row
                // with the same plan_id.
                database.insert("autoplantab", null, contentValues);

            } else {
                ClickPointInfo info = (ClickPointInfo)data;
                ContentValues contentValues = new ContentValues();
                // The point's planId is what ties it to its plan, and deleteItem deletes by it.
                // The position comes from layoutParams, so a null layoutParams throws here.
                contentValues.put("click_id", info.planId);
                contentValues.put("click_index", info.index);
                contentValues.put("click_times", info.repeat);
                contentValues.put("click_delay", info.interval);
                contentValues.put("plan_event", info.duration);
                contentValues.put("plan_x", info.layoutParams.x);
                contentValues.put("plan_y", info.layoutParams.y);
                database.insert("autoclicktab", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Deleting a plan also removes every autoclicktab row carrying its id. Deleting a point
     * matches on click_id alone, so every row sharing info.planId is removed.
     */
    public synchronized <T> void deleteItem(T data) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        try {

            if (data instanceof ClickTaskConfig) {
                ClickTaskConfig task = (ClickTaskConfig)data;
                database.delete("autoplantab", "plan_id=?", new String[]{task.planId});
                // The plan row is deleted first and then its points, inside one try. If the first
                // delete throws, the points stay.
                database.delete("autoclicktab", "click_id=?", new String[]{task.planId});
            } else {
                ClickPointInfo info = (ClickPointInfo)data;
                database.delete("autoclicktab", "click_id=?", new String[]{info.planId});
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * This reads back every column saveItem and updatePlan write, one config per row. Rows that
     * predate the added columns get the ALTER defaults. The list is empty when the table is empty
     * or the query fails.
     */
    public synchronized List<ClickTaskConfig> queryPlans() {

        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        ArrayList<ClickTaskConfig> tasks = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from autoplantab", null);
            while (cursor.moveToNext()) {
                ClickTaskConfig config = new ClickTaskConfig();
                config.planId = cursor.getString(cursor.getColumnIndex("plan_id"));
                config.remark = cursor.getString(cursor.getColumnIndex("plan_name"));
                config.maxCount = cursor.getInt(cursor.getColumnIndex("plan_cycle_times"));
                config.intervalMs = cursor.getInt(cursor.getColumnIndex("plan_delay_time"));
                config.pressDuration = cursor.getInt(cursor.getColumnIndex("plan_event_time"));
                config.isInfinite = cursor.getInt(cursor.getColumnIndex("is_infinite"));
                config.launchType = cursor.getInt(cursor.getColumnIndex("launch_type"));
                config.startTime = cursor.getInt(cursor.getColumnIndex("launch_time"));

                tasks.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        return tasks;
    }

    /**
     * instance is built eagerly the first time this holder class is used. It is public and
     * non-final, so it can be reassigned.
     */
    public static class InstanceHolder {
        public static AutoClickDao instance = new AutoClickDao();

        private InstanceHolder() {
        }
    }
}
