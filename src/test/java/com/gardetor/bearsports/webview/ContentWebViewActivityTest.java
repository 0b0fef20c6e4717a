/*
 * Tests ContentWebViewActivity opened by intent with URL, title and immersive-mode extras: what
 * its WebView loads and with which headers, the menu, back and login hooks of webAppInterface, the
 * error view for own-server pages, the file chooser's album and camera paths, geolocation answers
 * and downloads through DownloadManager. open() builds the activity and idles once so posted setup
 * runs. lastUrl() reads the shadow WebView's last loaded URL, which is also how JavaScript calls
 * back into the page are observed.
 */
package com.gardetor.bearsports.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.gardetor.bearsports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.EnvConfig;
import base.bus.LiveDataBus;
import common.net.BaseCache;

@RunWith(RobolectricTestRunner.class)
public class ContentWebViewActivityTest {

    private static ContentWebViewActivity open(String url) {
        // Immersive mode is turned off here; the immersive test leaves the extra out and expects
        // immersive behaviour when it is absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class)
                .putExtra(ContentWebViewActivity.URL_KEY, url)
                .putExtra(ContentWebViewActivity.TITLE_KEY, "用户协议")
                .putExtra(ContentWebViewActivity.IMMERSE_MODE_KEY, false);
        ContentWebViewActivity activity = Robolectric.buildActivity(ContentWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String lastUrl(ContentWebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void opensByIntentAndLoadsItsUrlWithHeaders() {
        ContentWebViewActivity activity = open("https://pages.example/agreement.html");
        assertEquals("https://pages.example/agreement.html", lastUrl(activity));
        // Both extra headers must go with the load; only their presence is checked.
        assertTrue(shadowOf(activity.webView).getLastAdditionalHttpHeaders().containsKey("phead"));
        assertTrue(shadowOf(activity.webView).getLastAdditionalHttpHeaders().containsKey("Referer"));
    }

    @Test
    public void immersiveModeShowsOnlyItsTransparentBarOverThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class)
                .putExtra(ContentWebViewActivity.URL_KEY, "https://pages.example/a.html");
        ContentWebViewActivity activity = Robolectric.buildActivity(ContentWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With immersive mode the action bar is not shown and the WebView starts at top 0, under
        // the transparent bar.
        assertFalse(activity.findViewById(R.id.action_bar).isShown());
        assertEquals(0, activity.findViewById(R.id.webView).getTop());
    }

    @Test
    public void pageAddsAMenuAndTakesOverBack() {
        ContentWebViewActivity activity = open("https://pages.example/a.html");
        // The menu JSON's src is shown as the item text and its javascript is loaded when the item
        // is clicked.
        activity.webAppInterface.addMenu("[{\"type\":2,\"src\":\"规则\",\"javascript\":\"javascript:showRule()\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // The text view is found by the butterknife library's text id; its parent is the clickable
        // item.
        View menu = activity.findViewById(butterknife.R.id.text);
        assertEquals("规则", ((TextView) menu).getText().toString());
        ((View) menu.getParent()).performClick();
        assertEquals("javascript:showRule()", lastUrl(activity));

        // With back intercepted, back is handed to the page's onBackPressed and the activity stays
        // open.
        activity.webAppInterface.setInterceptBackPress(true);
        activity.onBackPressed();
        assertEquals("javascript:onBackPressed()", lastUrl(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownServerPageThatDoesNotLoadShowsTheErrorView() {
        // A page on the host from BaseCache is expected to show the error view after 30 seconds of
        // looper time without loading.
        ContentWebViewActivity activity = open(BaseCache.getHostUrl() + "h5/task.html");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void wechatLoginAnswersThePageWithoutWeChatAndWhenWeChatReplies() {
        ContentWebViewActivity activity = open("https://pages.example/login.html");
        // With no WeChat reply the page is answered with 0 at once; a code posted on
        // sdhWxAuthSuccess later answers it with 1.
        activity.webAppInterface.wechatLogin("javascript:onWxLogin()");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onWxLogin(0)", lastUrl(activity));

        LiveDataBus.get().with("sdhWxAuthSuccess").postValue("code-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onWxLogin(1)", lastUrl(activity));
    }

    @Test
    public void pageFileInputGetsTheImagePickedInTheAlbum() throws Exception {
        ContentWebViewActivity activity = open("https://pages.example/upload.html");
        // A one-element holder lets the callback store the URIs it receives.
        final Uri[][] picked = new Uri[1][];
        activity.onFileChooser(new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        });
        // Item 0 of the chooser dialog is the album: a pick intent started for result with request
        // code 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        File photo = File.createTempFile("photo", ".jpg");
        // A real three-byte file, so the picked Uri points at existing content; the callback must
        // receive that same Uri.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), picked[0][0]);

        activity.onFileChooser(value -> { });
        // Item 1 is the camera: its EXTRA_OUTPUT must be a content Uri rather than a file Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }

    @Test
    public void emptyFilePickedInTheAlbumStillAnswersThePage() throws Exception {
        ContentWebViewActivity activity = open("https://pages.example/upload.html");
        final Uri[][] picked = new Uri[1][];
        activity.onFileChooser(value -> picked[0] = value);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        File empty = File.createTempFile("empty", ".jpg");
        // A zero-length file must still be passed back to the page unchanged.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        assertEquals(Uri.fromFile(empty), picked[0][0]);
    }

    @Test
    public void missingFilePickedInTheAlbumIsAnsweredOnce() {
        ContentWebViewActivity activity = open("https://pages.example/upload.html");
        final List<Uri[]> answers = new ArrayList<>();
        activity.onFileChooser(answers::add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/missing.jpg"))));
        // A missing file followed by a cancel must reach the callback exactly once across both
        // results.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
    }

    @Test
    public void locationGoesOnlyToTheAppsOwnPagesAndIsNotKept() {
        ContentWebViewActivity activity = open("https://pages.example/map.html");
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        // Records allow and retain for each answer: an outside origin is refused, the server's own
        // origin allowed, and neither is kept.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow + " " + retain);
        client.onGeolocationPermissionsShowPrompt("https://pages.example/", callback);
        client.onGeolocationPermissionsShowPrompt(EnvConfig.getServerUrl() + "/", callback);
        assertEquals(Arrays.asList("false false", "true false"), answers);
    }

    @Test
    public void documentThePageDownloadsKeepsItsName() {
        // Storage read permission is granted before the download starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentWebViewActivity activity = open("https://pages.example/docs.html");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://pages.example/files/guide.pdf", "",
                "attachment; filename=guide.pdf", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request's destination must end in the name from the Content-Disposition
        // header, guide.pdf.
        assertEquals("guide.pdf", shadowOf(shadowOf(manager).getRequest(0)).getDestination().getLastPathSegment());
    }
}
