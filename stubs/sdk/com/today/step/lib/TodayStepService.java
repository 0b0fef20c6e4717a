/*
 * Stand-in for the TodayStepCounter library: its TodayStepService, the device's step sensor. It
 * registers a listener on the step counter sensor, adds the rise of the sensor's count between its
 * events to today's steps (kept across restarts of the service, reset on a new day) and serves
 * them through the IStepService binder that the app binds.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.util.Calendar;

import app.remote.IStepService;

public class TodayStepService extends Service implements SensorEventListener {
    private SensorManager sensorManager;
    private SharedPreferences prefs;
    private float lastCount = -1;

    private final IStepService.Stub binder = new IStepService.Stub() {
        @Override
        public int getSteps() {
            return todaySteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor counts steps since boot: the first event after start only sets the base.
        float count = event.values[0];
        if (lastCount >= 0 && count > lastCount) {
            prefs.edit().putInt("day", today()).putInt("steps", todaySteps() + (int) (count - lastCount)).apply();
        }
        lastCount = count;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int todaySteps() {
        return prefs.getInt("day", 0) == today() ? prefs.getInt("steps", 0) : 0;
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
