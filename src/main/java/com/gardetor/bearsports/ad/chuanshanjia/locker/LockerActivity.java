package com.gardetor.bearsports.ad.chuanshanjia.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardetor.bearsports.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen that LockerService opens when the screen comes on or power is connected: the
 * time and the date over the keyguard; a tap on unlock closes it.
 */
public class LockerActivity extends AppCompatActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, LockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_locker);
        Date now = new Date();
        ((TextView) findViewById(R.id.tv_locker_time)).setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        ((TextView) findViewById(R.id.tv_locker_date)).setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
        findViewById(R.id.tv_locker_unlock).setOnClickListener(v -> finish());
    }
}
