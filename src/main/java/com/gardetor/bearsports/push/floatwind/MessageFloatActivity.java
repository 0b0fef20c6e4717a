/*
 * Shows a push message as a dialog-style activity, built from the FloatWinParamsInfo passed in the
 * starting Intent. Type 1 fills a native card: title, image, text and an optional button that
 * opens a jump URI. Type 2 loads inline HTML or a URL into a WebView. While the page loads, a
 * spinner is shown, and a 30-second timeout can switch to a no-data view with a retry button. The
 * flags loadError and timedOut are shared by the WebView callbacks, the timeout runnable and the
 * retry handler; the visible state is settled either when progress reaches 100 or when the timeout
 * fires. onDestroy cancels the pending timeout and releases the WebView.
 */
package com.gardetor.bearsports.push.floatwind;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.base.activity.BaseDialogActivity;
import com.gardetor.bearsports.push.data.FloatWinParamsInfo;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.umeng.socialize.UMShareAPI;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;

import f.r.a.e0.IntentLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import base.util.net.NetworkUtils;

import java.net.URISyntaxException;

/**
 * 描述：推送消息悬浮窗
 */
public class MessageFloatActivity extends BaseDialogActivity {

    /**
     * Stays null when the Intent lacks the extra; initViews then stops after wiring the close
     * button.
     */
    public FloatWinParamsInfo params;
    public TextView buttonView;
    public TextView contentView;
    public TextView titleView;
    public ImageView imageView;
    public View scrollView;
    public ViewGroup webContainer;
    public WebView webView;
    public WebAppInterface webAppInterface;
    public DisplayImageOptions imageOptions;

    public CarNoDataView noDataView;

    public LoadingView loadingView;

    public ViewGroup shareContainer;
    public TextView shareWeiboView;
    public TextView shareWeixinView;
    public TextView shareWeixinFriendsView;
    public View.OnClickListener shareClickListener;

    /**
     * Created in the constructor, so it posts to the thread that builds the activity, the main
     * thread; nulled in onDestroy, which disarms the null guards in the callbacks.
     */
    public Handler handler;

    // 网页加载超时时间（毫秒为单位）
    public final long timeoutMillis = 30 * 1000;

    /**
     * Only created for type 2 pages; stays null for type 1.
     */
    public Runnable timeoutRunnable;

    // 是否加载出错了
    public boolean loadError;
    /**
     * Set by the timeout so that a load finishing after it is ignored, instead of replacing the
     * no-data view with a half-failed page.
     */
    public boolean timedOut;

    public View closeButton;

    public MessageFloatActivity() {
        // These fields are set here, before onCreate, so the handler exists when initViews posts
        // the timeout.
        handler = new Handler();
        loadError = false;
        timedOut = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById below depends on it.
        setContentView(R.layout.push_message_float_activity_layout);

        // 图片显示选项
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.carlife_default_pic_list)
                .showImageForEmptyUri(R.drawable.carlife_default_pic_list)
                .showImageOnFail(R.drawable.carlife_default_pic_list)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // initParams must run first, because initViews branches on params.
        initParams();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from activities started by the share library back to it, so share
        // callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key must match the one the sender uses, or params stays null.
            params = (FloatWinParamsInfo) intent.getParcelableExtra("key_floatwinparams_info");
        }
    }

    private void createTimeoutRunnable() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Sets both flags. loadError keeps the error view if the load goes on to finish,
                // and timedOut makes that late 100% progress return early.
                timedOut = true;
                loadError = true;

                hideWebView();
                hideLoading();
                showNoDataView();
            }
        };
    }

    private void initViews() {
        scrollView = findViewById(R.id.nativeScrollView);

        webContainer = (ViewGroup)findViewById(R.id.webContainer);

        // The close button is wired before the params check, so the dialog can always be
        // dismissed, even with no data.
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (params == null) {
            return;
        }

        int type = params.getType();

        if (type == 1) {
            scrollView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);

            String backgroundColor = params.getBackgroundColor();
            // A blank or null colour falls back to white. A non-blank value goes to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse, for
            // example "#12345", and that ends onCreate.
            if (backgroundColor != null && !TextUtils.isEmpty(backgroundColor.trim())) {
                scrollView.setBackgroundColor(Color.parseColor(backgroundColor));
            } else {
                scrollView.setBackgroundColor(Color.WHITE);
            }

            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(params.getTitle());

            imageView = (ImageView) findViewById(R.id.image);
            // The image options show the default picture while loading, on failure and when the
            // URL is empty or null.
            ImageLoader.getInstance().displayImage(params.getImageUrl(), imageView, imageOptions);

            contentView = (TextView) findViewById(R.id.content);
            contentView.setText(params.getContent());

            buttonView = (TextView) findViewById(R.id.button);

            String buttonText = params.getButtonText();
            // A whitespace-only label such as "  " hides the button altogether.
            if (buttonText != null && !TextUtils.isEmpty(buttonText.trim())) {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(buttonText);
            } else {
                buttonView.setVisibility(View.GONE);
            }

            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking with a non-blank jumpUrl launches the parsed Intent and keeps the
                    // dialog open; a blank jumpUrl just closes it. A URI that cannot be parsed is
                    // only logged, and the dialog stays.
                    if (params == null) {
                        return ;
                    }

                    String jumpUrl = params.getJumpUrl();

                    if (jumpUrl != null && !TextUtils.isEmpty(jumpUrl.trim())) {
                        try {
                            Intent intent = Intent.parseUri(jumpUrl, 0);
                            // NEW_TASK is set because the launch goes through the application
                            // context, not this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentLauncher.start(getApplicationContext(), intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else if (type == 2) {
            scrollView.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);

            shareContainer = (ViewGroup)findViewById(R.id.shareContainer);

            // Share views are looked up only when sharing is enabled, so they stay null otherwise.
            if (params.isShowShare()) {
                shareContainer.setVisibility(View.VISIBLE);
                initShareViews();

                shareWeiboView = (TextView)findViewById(R.id.shareWeibo);
                shareWeiboView.setOnClickListener(shareClickListener);

                shareWeixinView = (TextView)findViewById(R.id.shareWeixin);
                shareWeixinView.setOnClickListener(shareClickListener);

                shareWeixinFriendsView = (TextView)findViewById(R.id.shareWeixinFriends);
                shareWeixinFriendsView.setOnClickListener(shareClickListener);
            } else {
                shareContainer.setVisibility(View.GONE);
            }

            noDataView = (CarNoDataView) findViewById(R.id.no_data_view);

            // Retry does nothing until the WebView exists. It clears both flags, restores the
            // loading state, re-arms the timeout and reloads from the same source as the first
            // load: html first, url as the fallback.
            noDataView.setRefrshBtClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        loadError = false;
                        timedOut = false;

                        showLoading();
                        hideNoDataView();
                        hideWebView();

                        if (handler != null && timeoutRunnable != null) {
                            // Removing before posting keeps at most one timeout pending, so quick
                            // repeated retries do not stack timeouts.
                            handler.removeCallbacks(timeoutRunnable);
                            handler.postDelayed(timeoutRunnable, timeoutMillis);
                        }

                        String html = params.getHtml();

                        if (html != null && !TextUtils.isEmpty(html.trim())) {
                            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
                        } else {
                            webView.loadUrl(params.getUrl());
                        }
                    }
                }
            });

            loadingView = (LoadingView) findViewById(R.id.loading_view);

            webView = (WebView) findViewById(R.id.webView);

            webAppInterface = new WebAppInterface(this);
            webAppInterface.setWebView(webView);

            // Page JavaScript reaches webAppInterface through the global name "Platform".
            webView.addJavascriptInterface(webAppInterface, "Platform");

            WebViewInterfaceUtils.setFullFunctionForWebView(getApplicationContext(), webView);

            webView.setVisibility(View.VISIBLE);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    // All settling happens at 100%. The timeout is cancelled here whether or not
                    // the load succeeded.
                    if (newProgress >= 100) {
                        // Swallows the one completion that follows a timeout and clears the flag,
                        // so the no-data view set by the timeout stays on screen.
                        if (timedOut) {
                            timedOut = false;
                            return ;
                        }

                        if (!loadError) {
                            hideLoading();
                            hideNoDataView();
                            showWebView();
                        } else {
                            showNoDataView();
                            hideLoading();
                            hideWebView();
                        }

                        if (handler != null && timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable);
                        }
                    } else {
                        // Below 100%, losing the network marks the load as failed. The flag is not
                        // cleared here, so a load that started offline still counts as an error at
                        // 100%.
                        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            loadError = true;
                        }
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Error callbacks only record the failure; the views are switched later, when
                    // progress reaches 100.
                    loadError = true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default implementation cancels the load on a certificate error, and the
                    // flag turns that into the no-data view.
                    super.onReceivedSslError(view, handler, error);
                    loadError = true;
                }
            });

            // Reset before the first load, so that only errors from this load are counted.
            loadError = false;

            showLoading();
            hideWebView();
            hideNoDataView();

            // The runnable must exist before it is posted; removeCallbacks on a runnable that is
            // not queued does nothing.
            createTimeoutRunnable();

            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            String html = params.getHtml();

            if (html != null && !TextUtils.isEmpty(html.trim())) {
                // The empty base URL means relative links in the inline HTML have no base to
                // resolve against.
                webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(params.getUrl());
            }
        }
    }

    private void initShareViews() {
        // 分享功能未实现，shareClickListener 保持为空
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown runs after super.onDestroy; each reference is nulled so a callback that arrives
        // late finds null and skips its work.
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }

        if (webAppInterface != null) {
            webAppInterface.destory();
            webAppInterface = null;
        }

        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }

        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }

        if (handler != null) {
            // Cancels a pending timeout, so it cannot touch views after the activity is destroyed.
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }

        timeoutRunnable = null;
    }

    /**
     * The show and hide helpers ignore null views, which are all that exist for type 1 or after
     * onDestroy, and only change visibility when it differs.
     */
    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWebView() {
        // The WebView is hidden with INVISIBLE, not GONE, so it keeps its layout size while
        // loading or in error, unlike the loading and no-data views.
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
