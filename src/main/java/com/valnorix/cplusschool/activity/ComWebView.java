/*
 * Hosts a web page in an X5 WebView and connects it to native features: QR scanning, location,
 * photo and file upload, and picking users. The page calls methods on the JsBridge object
 * registered as "ctappjs" and passes a callback id. The activity stores that id, starts a native
 * activity or a location request, and later replies by evaluating ctappCallbacks[id](json) in the
 * page. Scanning and person picking share one callbackId field, so a second request made before
 * the first result arrives replaces the id. A cookie built from a stored token is attached to
 * every URL that is loaded or intercepted.
 */
package com.valnorix.cplusschool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.dialog.MessageDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.Utils.CookieUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.mobileoa.MobileOfficeSelectPersonListActivity;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.yanzhenjie.permission.Permission;

import edu.cn.qlnuCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the AMap location listener, so fixes from the client created in startLocation
 * arrive in onLocationChanged on this same instance.
 */
public class ComWebView extends ImmersiveBaseActivity implements AMapLocationListener {

    /**
     * For this request code, onActivityResult passes the result through
     * FileChooserParams.parseResult to the array-based upload callback.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    private X5WebView webView;
    private TextView titleView;
    private ImageView backButton,searchButton;
    private ProgressBar progressBar;
    private String cookie;
    /**
     * Shared by the scan and person-selection bridge calls; whichever call ran last decides which
     * page callback gets the next result.
     */
    String callbackId;
    /**
     * Kept apart from callbackId so that location replies, which can repeat, do not interfere with
     * scan or selection replies.
     */
    String locationCallbackId;
    /**
     * Intent extra key; when its value is true, init hides the toolbar.
     */
    public static final String isHiddenTile = "isHiddenTile";
    private RxPermissions rxPermissions;
    /**
     * Single-Uri callback from the older file chooser hook set in setListener; it is answered and
     * cleared under request code 101.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Multi-Uri callback from onShowFileChooser; it is answered and cleared under request code 102
     * (or 100).
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Created before the chooser opens so that a camera app can write to it; it is returned when
     * the result carries no data.
     */
    private Uri cameraImageUri;
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    private SelectUserBean selectedUsers;
    /**
     * Replaced only by a successful fix, so a failed update leaves the previous good location in
     * place.
     */
    private AMapLocation lastLocation;
    /**
     * Set true on every location callback; together with lastLocation it decides whether
     * getLocation can reply at once.
     */
    boolean locationReady = true;

    @Override
    protected void init() {
        super.init();
        rxPermissions = new RxPermissions(this);
        // Built once here, so a token saved after the activity starts is not used until the
        // activity is created again.
        cookie = "CTTICKET=" + new SharePreferenceUtils(this).getString("web_token","");
        boolean isHidden = getIntent().getBooleanExtra(isHiddenTile, false);
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.toolbar);
        if (isHidden){
            toolBar.setVisibility(View.GONE);
        }else {
            toolBar.setVisibility(View.VISIBLE);
        }
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        webView = (X5WebView) findViewById(R.id.com_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview);
        searchButton = (ImageView)findViewById(R.id.iv_search);
        searchButton.setImageResource(R.mipmap.webdav_more);
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the cache and history here, together with LOAD_NO_CACHE below, makes each
        // opening fetch the page fresh with no earlier back stack.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageClient());
        // Pages reach the native features through this name, for example ctappjs.getLocation(id).
        webView.addJavascriptInterface(new JsBridge(), "ctappjs");
        String url = getIntent().getStringExtra("url");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the launching intent gave no title, which
                // leaves the toolbar text empty.
                if (TextUtils.isEmpty(titleView.getText().toString())){
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserParams.getAcceptTypes();
                // The stored callback must be answered exactly once, in onActivityResult.
                // Returning true tells the WebView that the app is handling the chooser.
                filePathCallbackLollipop = filePathCallback;
                openImageChooser();
               return true;
            }
        });
        // Loaded after the clients and the bridge are attached, so the first page already has the
        // cookie hooks and ctappjs.
        webView.loadUrl(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one native flow started from this activity: scanning, the two
        // upload paths, and person selection.
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                IntentResult
                        result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    String scanResult = result.getContents();
                    // Null contents mean the scan was cancelled; nothing is sent, so the page
                    // callback is never called.
                    if (scanResult != null) {
                        sendScanResult(scanResult);
                    }
                }
                break;
            case REQUEST_SELECT_FILE_CODE:
                // FileChooserParams.parseResult and the Uri[] callback exist only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (filePathCallbackLollipop == null) {
                        return;
                    }
                    filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    // Clearing the field stops a later result from answering the same chooser
                    // twice.
                    filePathCallbackLollipop = null;
                }
                break;
            case 101:
                if (filePathCallback == null) {
                    return;
                }
                Uri results = null;
                // A cancelled or failed pick still passes null, so the WebView is released and can
                // open a new chooser.
                if (resultCode == Activity.RESULT_OK) {
                    // -- if the intent is not null, i.e. from file chooser, then get the result from the intent.
                    if (data != null) {
                        results = data.getData();
                    }
                }
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
                break;
            case 102:
                if (Build.VERSION.SDK_INT >= 21) {
                    if (filePathCallbackLollipop == null) {
                        return;
                    }
                    Uri[] uris = null;
                    // -- if the intent is not null, i.e. from file chooser, then get the result from the intent.
                    if (data != null) {
                        // Multiple picks come back as ClipData. A single data string replaces that
                        // array when both are present. For example, two images with clip data and
                        // no data string give an array of 2; if a data string is also present, the
                        // result is an array of 1.
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            uris = new Uri[]{Uri.parse(dataString)};
                    }
                    // -- when the data is null it means the photo from camera.
                    if (uris == null && resultCode == Activity.RESULT_OK) {
                        uris = new Uri[]{cameraImageUri};
                    }
                    filePathCallbackLollipop.onReceiveValue(uris);
                    filePathCallbackLollipop = null;
                }
                break;
            case MobileOfficeSelectPersonListActivity.SELECT_PERSONG_CODE:
                if (resultCode == RESULT_OK && data != null){
                    // The returned selection is kept and sent back as "selectMapBean" on the next
                    // selection request, so earlier picks show as already selected.
                    selectedUsers = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    if (selectedUsers != null){
                        LinkedHashMap<String, UserBean> selectMap = selectedUsers.getSelectMap();
                        if (selectMap != null){
                            StringBuffer sbfId = new StringBuffer();
                            StringBuffer sbfName = new StringBuffer();
                            Iterator<String> iterator = selectMap.keySet().iterator();

                            // Builds the ids as "type:zgh;" and the names as "name," in
                            // LinkedHashMap insertion order. For example, users with types A and
                            // B, zgh 1 and 2, and names X and Y give "A:1;B:2" and "X,Y" once the
                            // trailing separators are removed.
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                UserBean userBean = selectMap.get(key);
                                sbfId.append(userBean.getG_type()).append(":").append(userBean.getZgh()).append(";");
                                sbfName.append(userBean.getXm()).append(",");
                            }
                            // Removes only the trailing separator. An empty map gives two empty
                            // strings, which are still sent to the page.
                            if (sbfId.length() > 0){
                                sbfId.deleteCharAt(sbfId.length()-1);
                            }
                            if (sbfName.length() > 0){
                                sbfName.deleteCharAt(sbfName.length()-1);
                            }
                            LogUtils.debug("sbfId",sbfId.toString()+"\n"+sbfName.toString());
                            sendSelectedPersons(sbfId.toString(),sbfName.toString());
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_webview_immersive);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        destroyLocationClient();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when there is web history; otherwise the default handling
        // finishes the activity, and onDestroy releases the location client.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null callback is ignored and changes no state.
        if (aMapLocation != null) {
            // Set on both success and failure, so after a failed fix getLocation can still reply
            // at once using the older lastLocation.
            locationReady = true;
            StringBuffer sb = new StringBuffer();
            //错误码等于0代表定位成功，其他的为定位失败
            if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                this.lastLocation = aMapLocation;
            } else {
                //定位失败的情况，提示用户
                showToast("定位异常");
            }
            LogUtils.info("location",sb.toString());
            // The client keeps running on its 60-second interval, so once a page has asked, every
            // later fix calls the same page callback again.
            if (!TextUtils.isEmpty(locationCallbackId)){
                sendLocationToWeb();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Older WebView builds call this hook instead of onShowFileChooser; its result returns
        // under request code 101.
        webView.setOpenFileChooserCallBack(new com.valnorix.cplusschool.View.X5Webview.X5WebChromeClient.FileChooserCallBack() {
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                ComWebView.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // An empty accept type is widened to any type, so the picker is never given a
                // blank MIME filter.
                acceptType = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType;
                intent.setType(acceptType);
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 101);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button opens the URL from the original intent, not the current page, in
                // an outside viewer.
                Uri uri = Uri.parse(getIntent().getStringExtra("url"));
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ComWebView.this.startActivity(intent);
                }
            }
        });
        // Behaves the same as the hardware back key: go back in web history, or else release
        // location and close.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });
    }
    //打开扫描界面
    private void openQrScanner() {
        // The scan result returns to onActivityResult under IntentIntegrator.REQUEST_CODE and is
        // then sent to the page with callbackId.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("请把二维码/条形码放置在识别框中");
        integrator.setBarcodeImageEnabled(true);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }
    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // When permission is granted, a fresh location client starts. When it is refused, a dialog
        // that cannot be cancelled offers to open settings through SettingsDialogListener.
        rxPermissions.request(Permission.Group.LOCATION).subscribe(granted -> {
            if (granted) {
                startLocation();
            }else {
                List<String> deniedPermissions = Permission.transformText(this, Permission.Group.LOCATION);
                String message = getResources().getString(R.string.message_permission_always_location,TextUtils.join("、", deniedPermissions));
                new MessageDialog.Builder(this)
                        .setTitle(R.string.trip)
                        .setMessage(message)
                        .setConfirm(R.string.go_setting)
                        .setCancel(R.string.cancle)
                        .setCancelable(false)
                        .setListener(new SettingsDialogListener(this))
                        .show();
            }
        });
    }

    /**
     * The null check makes repeated calls harmless; this is called from onDestroy, goBackOrFinish
     * and startLocation.
     */
    private void destroyLocationClient() {
        if (mlocationClient != null) {
            stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            // Sets no-cache again before going back, so pages from history are fetched again
            // rather than taken from cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
        } else {
            destroyLocationClient();
            finish();
        }
    }

    /**
     * The progress bar is shown only in init, so after the first page finishes it stays hidden
     * during later navigation.
     */
    private class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs for every request, including sub-resources, so the cookie is present for every
            // URL the page touches.
            CookieUtils.setCookie(view, url, cookie);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CookieUtils.setCookie(view, url, cookie);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Destroys any earlier client first, so repeated getLocation calls never leave two clients
     * sending updates. The interval is 60,000 ms, and address lookup is requested.
     */
    private void startLocation() {
        destroyLocationClient();
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(60*1000L);
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    public class JsBridge {
        @JavascriptInterface
        public void getCaptureScan(String callbackId){
            // Replaces any pending id; a scan already open will answer the newest caller.
            ComWebView.this.callbackId = callbackId;
            openQrScanner();
        }
        @JavascriptInterface
        public void getLocation(String callbackId){
            LogUtils.debug("JsInteration",callbackId);
            // Asks for permission on every call, and when it is granted this restarts the client
            // through startLocation.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestLocationPermission();
                }
            });
            ComWebView.this.locationCallbackId = callbackId;
            // A cached fix is sent at once. A new fix from the restarted client will also arrive
            // through onLocationChanged, so the page can receive two replies for one call.
            if (lastLocation != null && locationReady){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLocationToWeb();
                    }
                });
            }
        }
        @JavascriptInterface
        public void skipToOASelectPersongListActivity(String callbackId) {
            ComWebView.this.callbackId = callbackId;
            Intent intent = new Intent();
            // The intent's "fi_id" is passed on as "oi_id", and the node id is always "0".
            intent.putExtra("oi_id", getIntent().getStringExtra("fi_id"));
            intent.putExtra("node_id", "0");
            intent.putExtra("title",
                    "请选择抄送人");
            intent.putExtra("selectMapBean", selectedUsers);
            // Uses the activity's own startActivityForResult overload that takes a class; the
            // result returns under SELECT_PERSONG_CODE.
            startActivityForResult(intent, MobileOfficeSelectPersonListActivity.class, MobileOfficeSelectPersonListActivity.SELECT_PERSONG_CODE);
        }
    }

    /**
     * 向H5反馈定位结果
     */
    final void sendLocationToWeb() {
        // With a fix, it sends code "0x000000" and data holding lon, lat and type "gaode". Without
        // one, it sends code "0x000001" and a message.
        JSONObject jsonObject = new JSONObject();
        try {
            if (lastLocation != null) {
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("lon", lastLocation.getLongitude());
                jsonObjectData.put("lat", lastLocation.getLatitude());
                jsonObjectData.put("type", "gaode");
                jsonObject.put("code","0x000000");
                jsonObject.put("data",jsonObjectData);
            }else {
                jsonObject.put("code","0x000001");
                jsonObject.put("msg","没有定位权限");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("locationInfo",jsonObject.toString());
        // The id is pasted into the script as written; for example, id 3 gives
        // ctappCallbacks[3]({...}), so the page must supply an id that works as a JavaScript
        // index.
        webView.evaluateJavascript("ctappCallbacks["+locationCallbackId+"]("+jsonObject+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.debug("onReceiveValue","onReceiveValue value="+value);
            }
        });
    }

    /**
     * Opens the app's permission settings through AndPermission and asks for location permission
     * again when the user comes back.
     */
    final void checkLocationPermission() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(()->requestLocationPermission())
                .start();
    }

    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }
    /**
     * Gives Pictures/MyApp/IMG_<millis>.jpg. The file itself is not created here; the camera app
     * writes it.
     */
    private Uri getOutputFilUri() {
        Uri imageUri;
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * Builds one explicit capture intent for each camera activity, all writing to the same
     * cameraImageUri, and offers them next to the image gallery picker. The result returns under
     * 102.
     */
    private void openImageChooser() {
        cameraImageUri = getOutputFilUri();
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(cameraIntent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "上传方式选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, 102);
    }

    /**
     * Sends code "0x000000" and the raw scanned text as data to the page callback stored by
     * getCaptureScan.
     */
    private void sendScanResult(String scanResult){
        LogUtils.debug("scanResult",scanResult);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "0x000000");
            jsonObject.put("data",scanResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.evaluateJavascript("ctappCallbacks[" + callbackId + "](" + jsonObject.toString() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.debug("onReceiveValue","onReceiveValue value="+value);
            }
        });
    }

    /**
     * Sends the joined id and name strings built in onActivityResult to the callback stored by
     * skipToOASelectPersongListActivity.
     */
    private void sendSelectedPersons(String selectIds, String selectNames) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("selectIds", selectIds);
            data.put("selectNames", selectNames);
            jsonObject.put("code", "0x000000");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("setOASelectPersonResult", jsonObject.toString());
        webView.evaluateJavascript("ctappCallbacks[" + callbackId + "](" + jsonObject + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.debug("onReceiveValue", "onReceiveValue value=" + value);
            }
        });
    }
}
