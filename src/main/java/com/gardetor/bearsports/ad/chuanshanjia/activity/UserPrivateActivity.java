/*
 * Shows the user agreement text and ends with RESULT_OK when the user agrees or RESULT_CANCELED
 * when the user rejects, logging the view and each choice through CashLogReporter. The agreement
 * and privacy links open ContentWebViewActivity over this screen without ending it.
 */
package com.gardetor.bearsports.ad.chuanshanjia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.webview.ContentWebViewActivity;

import app.analytics.CashLogReporter;
import app.util.AppContextHolder;

import lib.base.common.config.web.WebUrls;

/**
 * description：隐私协议
 */
public class UserPrivateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reject, agree and text views, looked up once and kept for the activity's lifetime.
     */
    public TextView rejectView;
    public TextView agreeView;
    public TextView userTextView;
    /**
     * Public request code constant declared by this screen.
     */
    public static final int REQUEST_CODE = 11;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_private);
        // Looked up before initViews because initViews writes the agreement text into it.
        userTextView = findViewById(R.id.tv_user_text);
        initViews();

        // Logged once per creation, after the views are set up.
        CashLogReporter.getInstance().logEvent("view", "view_agreement", "view_agreement", null, null, null, null, null, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void initViews() {
        rejectView = findViewById(R.id.tv_reject);
        agreeView = findViewById(R.id.tv_agree);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        findViewById(R.id.tv_user_privacy).setOnClickListener(this);

        // The same app name fills all four format arguments of the account_user_newguide string,
        // resolved from the app-wide context.
        String agreementText = AppContextHolder.getInstance().getContext().getString(R.string.account_user_newguide, "成语王者", "成语王者", "成语王者", "成语王者");
        userTextView.setText(agreementText);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        agreeView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Agree finishes with RESULT_OK and reject with RESULT_CANCELED, both with no data.
            case R.id.tv_agree:
                CashLogReporter.getInstance().logEvent("click", "view_agreement", "to_agree", null, null, null, null, null, null, null);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_reject:
                CashLogReporter.getInstance().logEvent("click", "view_agreement", "to_disagree", null, null, null, null, null, null, null);
                setResult(RESULT_CANCELED);
                finish();
                break;
            // The links start a new screen and leave this one open, so no result is set for them.
            case R.id.tv_user_protocol:
                intent = new Intent(this, ContentWebViewActivity.class);
                intent.putExtra("key_url", WebUrls.Urls.userAgreementUrl);
                intent.putExtra("key_title", "用户协议");
                intent.putExtra("key_immerse_mode", false);
                startActivity(intent);
                break;
            case R.id.tv_user_privacy:
                intent = new Intent(this, ContentWebViewActivity.class);
                intent.putExtra("key_url", WebUrls.Urls.privacyUrl);
                intent.putExtra("key_title", "隐私声明");
                intent.putExtra("key_immerse_mode", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
