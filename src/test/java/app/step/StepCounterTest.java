/*
 * Runs StepCounter end to end against a bound TodayStepService and a shadow step-counter sensor.
 * The first reading brings a day bonus of 800 to 1200 extra steps. Later sensor totals become the
 * day's steps, counted from the first total, and the display callback gets steps plus bonus.
 * Records are read back from StepRecordDb through StepRecordCalls. The default time zone is
 * shifted before each test and restored after it.
 */
package app.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.RemoteException;

import com.today.step.lib.TodayStepService;
import com.valrevik.base.util.DateTimeUtils;

import app.config.AppConfig;
import app.remote.IStepService;
import modules.stepdata.core.db.model.StepInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    private TimeZone zone;
    private Sensor sensor;
    private ShadowSensorManager sensors;
    /**
     * The last value given to the display callback. It stays -1 until the first call, so shown > 0
     * means the bonus has arrived.
     */
    private int shown = -1;

    @Before
    public void atOnePm() {
        // The bonus depends on the time of day: run the day at about 13:00 local time.
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 13. At 05:xx UTC the offset is (13 - 5) h = 8 h, giving
        // 13:xx. At 20:xx UTC it is -7 h, also 13:xx.
        TimeZone.setDefault(new SimpleTimeZone((13 - utcHour) * 3600 * 1000, "T"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void walk(float count) {
        // A step counter sensor reports a running total in values[0], not steps since the last
        // event.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{count}).setTimestamp(System.nanoTime()).build());
    }

    private StepInfo today() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The query runs for the record of today's day start, and its callback lands on the main
        // looper.
        StepRecordDb.getInstance(RuntimeEnvironment.getApplication())
                .query(DateTimeUtils.getDayStart(System.currentTimeMillis()), StepRecordCalls.into(answer));
        return (StepInfo) StepRecordCalls.await(answer);
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times, with a 10 ms sleep each, running the looper every time (about 5 s
        // of real time). On timeout it returns silently, and the assertion that follows fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sensorStepsAreSavedAndTheDayBonusComesOnce() throws Exception {
        countWithBonusOnce();
    }

    @Test
    public void withStoragePermissionTheMarkerFileGivesTheBonusOnce() throws Exception {
        // The storage permissions are granted so the marker file in AppConfig.dataDir is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The marker file is deleted first, so the run starts without it.
        new File(AppConfig.dataDir, "f623ba82aaf6724f").delete();
        countWithBonusOnce();
    }

    private void countWithBonusOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(sensor);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Same binder registration as the web page tests, so StepCounter's bindService reaches
        // this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), service.onBind(new Intent()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StepCounter counter = new StepCounter(activity, steps -> shown = steps);
        counter.startStepService();
        // With no sensor event yet, the first value shown is the bonus alone.
        until(() -> shown > 0);
        int bonus = today().getExtraSteps();
        assertTrue(bonus >= 800 && bonus <= 1200);
        assertEquals(bonus, shown);

        // 5000 is the first total and the baseline. 5040 and 5100 add 40 and 60, so the day holds
        // 100 steps.
        walk(5000);
        walk(5040);
        walk(5100);
        // Three seconds of looper time let StepCounter's handler run its next update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> shown == 100 + bonus);
        assertEquals(100, today().getSteps());
        // 5130 - 5000 = 130 steps.
        walk(5130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> shown == 130 + bonus);
        StepInfo record = today();
        assertEquals(130, record.getSteps());
        // The bonus is stored once and does not grow with later readings.
        assertEquals(bonus, record.getExtraSteps());
        assertEquals(130 + bonus, shown);

        // a read that fails (the service died) keeps the saved count
        counter.stepService = new IStepService.Stub() {
            @Override
            public int getSteps() throws RemoteException {
                throw new RemoteException();
            }
        };
        // The next update calls getSteps on this stub and meets the RemoteException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(130, today().getSteps());

        counter.unbindStepService();
        // Unbinding removes the pending MSG_UPDATE, so no update outlives the connection.
        assertFalse(counter.handler.hasMessages(StepCounter.MSG_UPDATE));
    }
}
