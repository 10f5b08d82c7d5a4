/*
 * Shows the signature image the server holds for the current user and replaces it with an image
 * picked on the device. onCreate binds the views, wires the buttons and then calls loadSignPhoto,
 * which fetches the image address and displays it. A picked image returns through
 * onActivityResult, is read whole into memory, Base64-encoded and handed to uploadSignPhoto with
 * its MIME type. A successful upload calls loadSignPhoto again, so the screen ends on what the
 * server returns. Both requests send the same two stored identifiers and are signed over them.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传电子签名：显示当前签名图片，选一张图片上传替换
 */
public class MobileOfficeUploadSignPhotoActivity extends ImmersiveBaseActivity {

    /**
     * Request code matched in onActivityResult; a result carrying any other code goes only to
     * super.
     */
    private static final int REQUEST_PICK_PHOTO = 4401;

    private ImageView signPhotoView;
    private TextView noPhotoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_upload_sign_photo);
        // init has to run before setListener and loadSignPhoto, because the callback of
        // loadSignPhoto writes to noPhotoText and signPhotoView, which stay null until init looks
        // them up.
        init();
        setListener();
        loadSignPhoto();
    }

    @Override
    protected void init() {
        super.init();
        String funName = getIntent().getStringExtra("funName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(funName) ? "电子签名" : funName);
        signPhotoView = findViewById(R.id.signphoto);
        noPhotoText = findViewById(R.id.tv_no_sign_photo);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });
    }

    /**
     * 获取签名url
     */
    private void loadSignPhoto() {
        String url = ServerConfig.baseUrl + ApiEndpoints.getNameApi;
        AbRequestParams params = new AbRequestParams();
        params.put("login_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // Called after both identifiers are put, naming the same two keys that the upload request
        // names.
        RequestSigner.signRequest(params, "scode,login_yhbh");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                // Stays empty when the body is not JSON, so a parse failure ends in the no-photo
                // text rather than an error.
                String signPhoto = "";
                try {
                    signPhoto = Function.getInstance().getString(new JSONObject(content), "content");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // With an empty address the text is shown and signPhotoView is not touched, so an
                // image shown earlier stays in place.
                noPhotoText.setVisibility(TextUtils.isEmpty(signPhoto) ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(signPhoto)) {
                    ImageLoader.getInstance().display(MobileOfficeUploadSignPhotoActivity.this, signPhoto, signPhotoView);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode not RESULT_OK) or a result without a Uri leaves the screen
        // unchanged.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8192-byte chunks until read returns no bytes: a 20000-byte file takes
                // reads of 8192, 8192 and 3616 bytes before the end.
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // When the provider reports no MIME type, "image/png" is sent as photo_type.
                String type = getContentResolver().getType(data.getData());
                // NO_WRAP keeps the encoded text on one line; every 3 bytes become 4 characters,
                // so 20000 bytes give 26668 characters.
                uploadSignPhoto(TextUtils.isEmpty(type) ? "image/png" : type, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException ex) {
                // Only a read failure is caught here, and nothing is uploaded in that case.
                showToast("读取图片失败");
            }
        }
    }

    private void uploadSignPhoto(String type, String photo) {
        String url = ServerConfig.baseUrl + ApiEndpoints.uploadSignPhotoApi;
        AbRequestParams params = new AbRequestParams();
        params.put("login_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("photo_type", type);
        params.put("photo", photo);
        RequestSigner.signRequest(params, "scode,login_yhbh");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                showToast("上传成功");
                // Reloading shows the image from the server's answer rather than the local file.
                loadSignPhoto();
            }
        });
    }
}
