/*
 * WebChromeClient for the X5 engine that forwards a page's file-chooser request to an optional
 * callback. It passes on the value callback and the accepted type and drops the capture type. If
 * no callback is set, the request is ignored.
 */
package com.valnorix.cplusschool.View.X5Webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * X5WebView 默认的 WebChromeClient：网页要选文件时（openFileChooser）交给 FileChooserCallBack
 */
public class X5WebChromeClient extends WebChromeClient {

    private FileChooserCallBack fileChooserCallBack;

    public void setFileChooserCallBack(FileChooserCallBack fileChooserCallBack) {
        this.fileChooserCallBack = fileChooserCallBack;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        if (fileChooserCallBack != null) {
            fileChooserCallBack.openFileChooser(uploadFile, acceptType);
        }
    }

    public interface FileChooserCallBack {
        /**
         * filePathCallback is the engine's callback through which the chosen Uri goes back to the
         * page.
         */
        void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType);
    }
}
