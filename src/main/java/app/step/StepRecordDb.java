/*
 * Keeps per-day step records in a Room table reached through StepDao. saveSteps and updateSteps
 * look up the day's record, create one if it is missing, change it and pass it to save. save
 * inserts or updates depending on whether the record has a row id yet. query and queryRecords only
 * read. isFirstToday goes through the same queue but blocks until it has an answer, so it also
 * waits for any work queued before it.
 */
package app.step;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.valrevik.base.database.AppDatabase;
import com.valrevik.base.util.DateTimeUtils;

import lib.steps.base.database.dao.StepDao;
import modules.stepdata.core.db.model.StepInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The step record: AppDatabase's StepInfo table, one record per day key (DateTimeUtils.getDayStart). All
 * database work runs in turn on one background thread; callbacks come back on the main thread.
 */
public class StepRecordDb {
    /**
     * Replaced when a caller's application context differs from the held one. Otherwise one
     * instance, and one database builder, serves every caller.
     */
    private static StepRecordDb instance;
    private final Context context;
    private final StepDao dao;
    /**
     * With a single thread, two read-modify-write tasks for the same day cannot interleave.
     * Without it, two concurrent updateSteps calls could both read the old extra steps and one
     * increment would be lost.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(StepInfo dateRecord);

        void onFailed(String error);
    }

    public interface RecordsCallback {
        void onSuccess(List<StepInfo> stepRecords);

        void onFailure(String info);
    }

    public static synchronized StepRecordDb getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new StepRecordDb(app);
        }
        return instance;
    }

    private StepRecordDb(Context context) {
        this.context = context;
        // Room rejects queries on the main thread unless told otherwise, so every DAO call here
        // goes through the executor.
        dao = Room.databaseBuilder(context, AppDatabase.class, "step_record.db").build().getStepDao();
    }

    /** Keeps the day's counted steps and their text, adding the day's record if there is none. */
    public void saveSteps(final long date, final int steps, final String stepText, Callback callback) {
        run(() -> {
            StepInfo record = dao.getByDate(date);
            if (record == null) {
                record = newRecord(date);
            }
            // Only steps and step text are overwritten; the extra steps and status of an existing
            // record are kept.
            record.setSteps(steps);
            record.setStepText(stepText);
            return save(record);
        }, callback);
    }

    /** The day's record, or null if there is none. */
    public void query(final long date, Callback callback) {
        run(() -> dao.getByDate(date), callback);
    }

    /** Adds extra (bonus) steps to the day's record. */
    public void updateSteps(final long date, final int extraSteps, Callback callback) {
        run(() -> {
            StepInfo record = dao.getByDate(date);
            if (record == null) {
                record = newRecord(date);
            }
            // Accumulates rather than replaces: with 200 extra steps stored, a call with 50 leaves
            // 250. A missing record starts from its default, and a negative value subtracts.
            record.setExtraSteps(record.getExtraSteps() + extraSteps);
            return save(record);
        }, callback);
    }

    /**
     * True on the first call of a day only: it marks today's record (exconverted) as having had its
     * day's bonus. Waits for the database; call it off the main thread.
     */
    public boolean isFirstToday() {
        try {
            // submit followed by get makes the caller wait for this task and for every task queued
            // ahead of it.
            return executor.submit(() -> {
                long today = DateTimeUtils.getDayStart(DateTimeUtils.now());
                StepInfo record = dao.getByDate(today);
                if (record == null) {
                    record = newRecord(today);
                } else if (record.status != 0) {
                    return false;
                }
                record.setStatus(1);
                save(record);
                return true;
            }).get();
        } catch (Exception e) {
            // Interruption, a database error or a failure inside the task all report false, so no
            // first-of-day result is given on error.
            return false;
        }
    }

    /** The records of the days from start to end (day keys, both included), oldest first. */
    public void queryRecords(final long start, final long end, final RecordsCallback callback) {
        executor.execute(() -> {
            try {
                List<StepInfo> records = dao.getRange(start, end);
                mainHandler.post(() -> callback.onSuccess(records));
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so onFailure
                // never receives null.
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }
        });
    }

    private static StepInfo newRecord(long date) {
        StepInfo record = new StepInfo();
        record.setDate(date);
        return record;
    }

    private StepInfo save(StepInfo record) {
        // A uid of 0 means the row was never stored. The id returned by insert is kept in uid, so
        // the next save of this object updates the same row instead of adding another.
        if (record.uid == 0) {
            record.uid = (int) dao.insert(record);
        } else {
            dao.update(record);
        }
        return record;
    }

    /**
     * Shared by saveSteps, query and updateSteps. Any exception from the work goes to onFailed,
     * and the result, including null from query, goes to onSuccess. Both are posted to the main
     * thread.
     */
    private void run(final Callable<StepInfo> work, final Callback callback) {
        executor.execute(() -> {
            try {
                StepInfo record = work.call();
                mainHandler.post(() -> callback.onSuccess(record));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFailed(String.valueOf(e.getMessage())));
            }
        });
    }
}
