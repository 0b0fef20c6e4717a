/*
 * Starts and binds a step-counting service, polls its count every updateInterval milliseconds on a
 * Handler, and saves each changed count for the current day through StepRecordDb. On connection
 * the first count is read and saved and the poll loop begins, which TickHandler keeps rescheduling
 * until unbindStepService removes it. Each successful save starts a background thread that, once
 * per day, passes a random extra step amount to the database, and then re-queries the day to
 * report steps plus extra steps to the StepListener. stepService stays null until the service
 * connects.
 */
package app.step;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.today.step.lib.TodayStepService;
import com.valrevik.base.util.DateTimeUtils;

import app.config.AppConfig;
import modules.stepdata.core.db.model.StepInfo;
import permission.PermissionRequester;
import app.remote.IStepService;
import app.remote.StepUtils;
import app.util.AppContextHolder;
import app.util.AppPrefs;
import app.util.RandomUtils;
import app.util.file.FileUtils;

import java.io.File;
import java.util.Calendar;

public class StepCounter {


    /**
     * The only message code the Handler sends to itself.
     */
    public static final int MSG_UPDATE = 0;
    /**
     * Milliseconds between polls; read whenever a tick is scheduled, so a change applies from the
     * next tick.
     */
    public long updateInterval = 3000L;
    public Activity mActivity;
    public IStepService stepService;
    /**
     * Last count read from the service; each tick compares with it so only changes are saved.
     */
    public int stepCount;
    public Handler handler;
    public ServiceConnection connection;
    public StepListener listener;

    public interface StepListener {
        /**
         * 更新布局
         * @param steps 步数
         */
        void onStepsUpdated(int steps);
    }


    public class TickHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_UPDATE) {
                if (stepService != null) {
                    int step;
                    String content;
                    try {
                        // A failed remote call keeps the last count, so nothing is saved for it.
                        step = stepService.getSteps();
                        // The encoded form is saved alongside the raw count.
                        content = StepUtils.encode(step);
                    } catch (RemoteException e) {
                        step = stepCount;
                        content = "";
                        e.printStackTrace();
                    }

                    long time = DateTimeUtils.getDayStart(System.currentTimeMillis());
                    // For example 1200 then 1200 saves nothing, while a later 1250 saves 1250.
                    if (stepCount != step) {
                        stepCount = step;

                        uploadSteps(time, stepCount, content);
                    }
                }
                // Rescheduled on every tick, including when the service is not yet bound, so the
                // loop runs until unbindStepService removes it.
                handler.sendEmptyMessageDelayed(MSG_UPDATE, updateInterval);
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler has no effect.
            return false;
        }
    }

    public StepCounter(Activity activity, StepListener listener) {
        mActivity = activity;
        this.listener = listener;
        // Handler() with no Looper binds to the calling thread's looper, so the constructor must
        // run on a looper thread such as the main thread.
        handler = new Handler(new TickHandler());
    }

    public void unbindStepService() {
        // Removing pending ticks first stops the loop before the connection goes away.
        handler.removeMessages(MSG_UPDATE);
        if (mActivity != null) {
            mActivity.unbindService(connection);
        }
    }

    public void startStepService() {
        Intent intent = new Intent(mActivity, TodayStepService.class);
        // Started as well as bound, so the service keeps running after unbindStepService.
        mActivity.startService(intent);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                stepService = IStepService.Proxy.wrap(service);


                try {
                    // The first count is saved unconditionally, unlike ticks, which save only on
                    // change.
                    stepCount = stepService.getSteps();
                    String content = StepUtils.encode(stepCount);

                    long time = DateTimeUtils.getDayStart(System.currentTimeMillis());
                    uploadSteps(time, stepCount, content);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The loop starts even when the initial read failed.
                handler.sendEmptyMessageDelayed(MSG_UPDATE, updateInterval);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Nothing is reset on disconnect; stepService keeps its last value.
                ;
            }
        };
        mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void uploadSteps(long time, int steps, String content) {
        StepRecordDb.getInstance(mActivity).saveSteps(time, steps, content, new StepRecordDb.Callback() {
            @Override
            public void onSuccess(StepInfo dateRecord) {

                // Runs off the callback thread because it reads and writes files and the database;
                // refreshStepData below runs at once, so it may report before any bonus, which
                // submitAdjustedSteps later refreshes again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        recordStepsForPeriod();
                    }
                }).start();

                refreshStepData();
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }


    // Once per day, adds a random step bonus sized by the time of day
    private void recordStepsForPeriod() {
        boolean isNewDay = false;

        try {
            // Without storage permission, the database decides whether this is the first run
            // today. With permission, a stored marker in dataDir is compared with the current
            // DateTimeUtils.getDayStart value, and on mismatch it is rewritten and the day counts as new.
            if (!PermissionRequester.hasPermissions(AppContextHolder.getInstance().getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Without storage permission the database alone decides whether this run is the
                // first today.
                isNewDay = StepRecordDb.getInstance(AppContextHolder.getInstance().getContext()).isFirstToday();
            } else {
                String storedDay = FileUtils.readText(AppConfig.dataDir + File.separator + "f623ba82aaf6724f");
                // If readText yields null, trim throws and the catch below treats the day as not
                // new.
                storedDay = storedDay.trim();
                long time = DateTimeUtils.getDayStart(DateTimeUtils.now());
                String today = String.valueOf(time);
                // Compares the decimal string of today's day start with the stored text; a
                // mismatch rewrites the marker and counts as a new day.
                if (!today.equals(storedDay)) {
                    FileUtils.delete(AppConfig.dataDir + File.separator + "f623ba82aaf6724f");
                    FileUtils.write(AppConfig.dataDir + File.separator + "f623ba82aaf6724f", String.valueOf(time).trim());

                    isNewDay = true;
                }
            }
        } catch (NullPointerException e) {
            isNewDay = false;
        }

        if (isNewDay) {
            // Records when today's bonus check happened.
            AppPrefs.setCurrentTime(System.currentTimeMillis());
        }

        if (isNewDay) {
            Calendar c = Calendar.getInstance();

            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.HOUR_OF_DAY, 7);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long startTime1 = c.getTimeInMillis();
            c.set(Calendar.HOUR_OF_DAY, 12);
            long startTime2 = c.getTimeInMillis();
            c.set(Calendar.HOUR_OF_DAY, 18);
            long startTime3 = c.getTimeInMillis();
            // Calendar is lenient by default, so hour 24 rolls over to midnight at the start of
            // the next day.
            c.set(Calendar.HOUR_OF_DAY, 24);
            long startTime4 = c.getTimeInMillis();
            long currenttime = System.currentTimeMillis();

            // Bounds are strict, so a time before 07:00 or exactly on a boundary adds nothing; for
            // example 13:30 falls in the second window and uses 800 to 1200.
            if ((currenttime > startTime1) && (currenttime < startTime2)) {
                int stepsToAdd = RandomUtils.randomInt(500, 800);
                submitAdjustedSteps(stepsToAdd);
            } else if ((currenttime > startTime2) && (currenttime < startTime3)) {
                int stepsToAdd = RandomUtils.randomInt(800, 1200);
                submitAdjustedSteps(stepsToAdd);
            } else if ((currenttime > startTime3) && (currenttime < startTime4)) {
                int stepsToAdd = RandomUtils.randomInt(1200, 1500);
                submitAdjustedSteps(stepsToAdd);
            }

        }

    }


    private void refreshStepData() {

        long time = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRecordDb db = StepRecordDb.getInstance(mActivity);

        db.query(time, new StepRecordDb.Callback() {
            @Override
            public void onSuccess(StepInfo dateRecord) {
                if (dateRecord != null) {
                    // The listener always receives recorded steps plus extra steps, never the raw
                    // service count.
                    int steps = dateRecord.getSteps() + dateRecord.getExtraSteps();
                    listener.onStepsUpdated(steps);
                }
            }

            @Override
            public void onFailed(String error) {
                Log.i("Don", "更新本周数据 onFailed: " + error);
            }
        });
    }


    private void submitAdjustedSteps(int extraSteps) {
        long time = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRecordDb db = StepRecordDb.getInstance(mActivity);
        // Sends the extra amount for today's day start; on success the day is re-read so the
        // listener sees the new total.
        db.updateSteps(time, extraSteps, new StepRecordDb.Callback() {
            @Override
            public void onSuccess(StepInfo dateRecord) {
                Log.i("Don", "onSuccess: ");
                refreshStepData();
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }


}
