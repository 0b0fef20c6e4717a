package com.gardetor.bearsports.ui.activity.bearbillplus;

import android.os.Bundle;
import android.view.View;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.base.activity.BaseActivity;

import account.manager.AccountManager;

/** The settings page opened from the user centre: a logged-in user logs out here. */
public class SettingsCenterActivityPlus extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_center);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        View logout = findViewById(R.id.tv_logout);
        logout.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            AccountManager.getInstance().logout();
            finish();
        });
    }
}
