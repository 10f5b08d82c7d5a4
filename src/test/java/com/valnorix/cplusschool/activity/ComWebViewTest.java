// Waits for issue 3: move to src/test/java/com/valnorix/cplusschool/activity/ once MobileOfficeSelectPersonListActivity
// compiles and ComWebView, SettingsDialogListener, SelectUserBean and UserBean leave the compiler excludes.
package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeSelectPersonListActivity;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.yanzhenjie.permission.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;

import edu.cn.qlnuCSchool.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests ComWebView, the activity hosting a page with the ctappjs bridge. It covers loading with
 * the login ticket, going back and closing, and each bridge call (scan, location, person picker,
 * file chooser), which is answered through ctappCallbacks[id] with code 0x000000 or an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ComWebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String page;
    /**
     * The controller is kept so that a test can drive pause, stop and destroy after the activity
     * finishes.
     */
    private ActivityController<ComWebView> controller;
    private ComWebView activity;
    private WebView view;
    /**
     * Shadow of the platform WebView inside the X5WebView; it records loaded URLs, evaluated
     * JavaScript, registered interfaces and the clients the activity set.
     */
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login(app, "zhangwei");
        page = ServerConfig.SERVER_URL + "web/bridge.html";
        // fi_id F1 is later expected back as oi_id in the person picker's intent.
        Intent intent = new Intent(app, ComWebView.class).putExtra("url", page).putExtra("fi_id", "F1");
        controller = Robolectric.buildActivity(ComWebView.class, intent).setup();
        activity = controller.get();
        view = (WebView) ((X5WebView) activity.findViewById(R.id.com_webview)).getView();
        web = shadowOf(view);
    }

    @After
    public void tearDown() {
        // Only the location test sets this property; clearing it keeps its latitude out of later
        // tests.
        System.clearProperty("cplusschool.location.lat");
    }

    private ComWebView.JsBridge bridge() {
        // The bridge is the object the activity registered for the page under the name ctappjs.
        return (ComWebView.JsBridge) web.getJavascriptInterface("ctappjs");
    }

    private ShadowActivity.IntentForResult started() {
        // Returns the next activity started for a result, with its request code; each call takes
        // one entry off the shadow's queue.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void loadsTheServedPageWithTheTicketThenGoesBackAndCloses() throws Exception {
        assertEquals(page, web.getLastLoadedUrl());
        // The shadow runs no WebView clients by itself, so the test calls them in a real load's
        // order: the URL check, after which the CTTICKET cookie is expected, then the title and
        // page-finished callbacks.
        web.getWebViewClient().shouldOverrideUrlLoading(view, page);
        assertTrue(CookieManager.getInstance().getCookie(page).contains("CTTICKET=token-T1001"));
        // ShadowWebView fetches nothing, so the page is read straight from the server over HTTP to
        // get its real title.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, connection.getResponseCode());
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 7 is the length of <title>, so the substring starts just after that tag and ends before
        // </title>.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        web.getWebChromeClient().onReceivedTitle(view, title);
        web.getWebViewClient().onPageFinished(view, page);
        assertEquals("移动办公", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.pb_webview).getVisibility());

        // The search icon hands the current page to another app with ACTION_VIEW rather than
        // loading it in place.
        activity.findViewById(R.id.iv_search).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(page), outside.getData());

        // Return goes back in the page history while canGoBack is true, which the shadow counts
        // once, and finishes only when there is no history.
        web.setCanGoBack(true);
        activity.findViewById(R.id.iv_return).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.findViewById(R.id.iv_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanAnswersThePageAndACancelledScanNot() {
        // The argument is the callback id, so the answer is evaluated as ctappCallbacks[1](...).
        bridge().getCaptureScan("1");
        ShadowActivity.IntentForResult scan = started();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The scanned text arrives under Intents.Scan.RESULT and is sent back as the data of a
        // 0x000000 answer.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "SN-0001"));
        assertEquals("ctappCallbacks[1]({\"code\":\"0x000000\",\"data\":\"SN-0001\"})", web.getLastEvaluatedJavascript());

        bridge().getCaptureScan("2");
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan evaluates nothing, so the last script is still the answer to call 1.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("ctappCallbacks[1]"));
    }

    @Test
    public void locationAnswersTheStandInsPositionOrNoneWhenThePermissionIsGone() {
        // The answer below is expected to carry this latitude, with longitude 116.75 and type
        // gaode.
        System.setProperty("cplusschool.location.lat", "36.65");
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        bridge().getLocation("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ctappCallbacks[3]({\"code\":\"0x000000\",\"data\":{\"lon\":116.75,\"lat\":36.65,\"type\":\"gaode\"}})",
                web.getLastEvaluatedJavascript());

        // A second activity, without fi_id, has its own WebView and bridge, so its answer cannot
        // overwrite the first page's script.
        ComWebView other = Robolectric.buildActivity(ComWebView.class,
                new Intent(app, ComWebView.class).putExtra("url", page)).setup().get();
        ShadowWebView otherWeb = shadowOf((WebView) ((X5WebView) other.findViewById(R.id.com_webview)).getView());
        ((ComWebView.JsBridge) otherWeb.getJavascriptInterface("ctappjs")).getLocation("4");
        // Permission is withdrawn after the call but before the looper runs, so the page gets
        // 0x000001 with a message and a 定位异常 toast appears.
        shadowOf(app).denyPermissions(Permission.Group.LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ctappCallbacks[4]({\"code\":\"0x000001\",\"msg\":\"没有定位权限\"})", otherWeb.getLastEvaluatedJavascript());
        assertEquals("定位异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondLocationCallAndTheBackKeyLeaveNoClientPolling() {
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        bridge().getLocation("3");
        // The same call twice must not leave two clients: after the permission goes, a minute of
        // looper time yields exactly one 定位异常 toast.
        bridge().getLocation("3");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).denyPermissions(Permission.Group.LOCATION);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());    // one client's "定位异常"

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // After the back key finishes the activity and it is destroyed, another minute passes with
        // no new toast, so the client has stopped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedLocationOffersTheSettingsAndAsksAgainOnReturn() {
        bridge().getLocation("5");
        // The permission request runs in a headless fragment under this tag; its result is fed in
        // by hand as a denial of both location permissions.
        android.app.Fragment request = activity.getFragmentManager().findFragmentByTag("RxPermissions.RequestFragment");
        request.onRequestPermissionsResult(0x2A42, Permission.Group.LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请在设置中允许以下权限：位置信息", shadowOf(dialog).getMessage().toString());
        // No answer goes to the page while the settings dialog is showing.
        assertNull(web.getLastEvaluatedJavascript());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        // Settings returns RESULT_CANCELED, yet the permission is asked again and is now granted,
        // so the page gets its 0x000000 answer for call 5.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("ctappCallbacks[5]({\"code\":\"0x000000\""));
    }

    @Test
    public void pickedPersonsGoBackToThePageAndToTheNextPicker() {
        bridge().skipToOASelectPersongListActivity("6");
        ShadowActivity.IntentForResult pick = started();
        assertEquals(MobileOfficeSelectPersonListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(39321, pick.requestCode);
        assertEquals("F1", pick.intent.getStringExtra("oi_id"));
        assertEquals("0", pick.intent.getStringExtra("node_id"));
        // A LinkedHashMap keeps insertion order, which fixes the order of both answer strings
        // below.
        LinkedHashMap<String, UserBean> map = new LinkedHashMap<>();
        map.put("T1001", user(1, "T1001", "张伟"));
        map.put("H1002", user(2, "H1002", "刘洋"));
        SelectUserBean selected = new SelectUserBean();
        selected.setSelectMap(map);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectMapBean", selected));
        // Each picked person becomes type:zgh joined by semicolons, and names are joined by
        // commas, giving 1:T1001;2:H1002 and 张伟,刘洋.
        assertEquals("ctappCallbacks[6]({\"code\":\"0x000000\",\"data\":{\"selectIds\":\"1:T1001;2:H1002\",\"selectNames\":\"张伟,刘洋\"}})",
                web.getLastEvaluatedJavascript());

        bridge().skipToOASelectPersongListActivity("7");
        // The next picker starts with the previous selection under selectMapBean, so the page's
        // picks carry over.
        SelectUserBean again = (SelectUserBean) started().intent.getSerializableExtra("selectMapBean");
        assertEquals(map.keySet(), again.getSelectMap().keySet());
    }

    private static UserBean user(int type, String zgh, String name) {
        // Only type, zgh and name are set, the fields the answer strings are built from.
        UserBean user = new UserBean();
        user.setG_type(type);
        user.setZgh(zgh);
        user.setXm(name);
        return user;
    }

    @Test
    public void fileChooserGivesThePageTheCameraPhotoOrThePickedImage() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Makes ACTION_IMAGE_CAPTURE resolve to an activity, so the chooser can offer a camera
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // External storage is pointed at the parent of the public Pictures directory, so the
        // photo's path lies under it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // A one-element array lets the lambdas below store the URIs the activity hands back.
        Uri[][] given = new Uri[1][];
        // Parameters asking for one image; createIntent returns null, so nothing here builds the
        // chooser intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        // True means the activity kept the callback and will answer it later from
        // onActivityResult.
        assertTrue(web.getWebChromeClient().onShowFileChooser(view, uris -> given[0] = uris, params));
        ShadowActivity.IntentForResult chooser = started();
        assertEquals(102, chooser.requestCode);
        // The camera intent is the first of the chooser's initial intents, and its EXTRA_OUTPUT is
        // a FileProvider URI for the photo file.
        Intent shoot = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("edu.cn.qlnuCSchool.FileProvider", photo.getAuthority());
        // RESULT_OK with no data means the camera took the photo, so the page gets the
        // EXTRA_OUTPUT URI.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, given[0]);

        web.getWebChromeClient().onShowFileChooser(view, uris -> given[0] = uris, params);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // This result carries data, and that picked image URI is what the page receives.
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, given[0]);
    }
}
