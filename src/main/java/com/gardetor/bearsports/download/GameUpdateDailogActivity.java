package com.gardetor.bearsports.download;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetor.bearsports.R;

import app.download.AppDownloader;

/**
 * The update prompt (extras content, down_link, strong_update): "update" downloads the new version
 * through AppDownloader and installs it when done. A forced update cannot be put off: no later
 * button, back does nothing, the prompt stays.
 */
public class GameUpdateDailogActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_DOWN_LINK = "down_link";
    public static final String EXTRA_STRONG_UPDATE = "strong_update";
    private String downLink;
    private boolean strongUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_update);
        setFinishOnTouchOutside(false);
        downLink = getIntent().getStringExtra(EXTRA_DOWN_LINK);
        strongUpdate = getIntent().getBooleanExtra(EXTRA_STRONG_UPDATE, false);
        ((TextView) findViewById(R.id.tv_update_content)).setText(getIntent().getStringExtra(EXTRA_CONTENT));
        View later = findViewById(R.id.tv_update_later);
        later.setVisibility(strongUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(this);
        findViewById(R.id.tv_update_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_now) {
            if (TextUtils.isEmpty(downLink)) {
                Toast.makeText(this, "下载地址有误", Toast.LENGTH_SHORT).show();
                return;
            }
            String fileName = downLink.substring(downLink.lastIndexOf("/") + 1);
            AppDownloader.getInstance(getApplicationContext()).startDownloadAsync(fileName, downLink, getPackageName(), true);
            Toast.makeText(this, "已开始下载新版本", Toast.LENGTH_SHORT).show();
            if (!strongUpdate) {
                finish();
            }
        } else if (v.getId() == R.id.tv_update_later) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!strongUpdate) {
            super.onBackPressed();
        }
    }
}
