/*
 * Classifies files by the suffix of a name or address and hands saved or remote files to other
 * apps. getSuffix underlies getMimeType and getIconRes. Both openFile variants end in start, which
 * builds one ACTION_VIEW intent and turns every launch failure into a toast. Local files go
 * through uriForFile, so Android 7 and later get a content Uri from the app's FileProvider.
 */
package com.valnorix.cplusschool.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 文件类型：后缀、类型图标，保存与用系统应用打开
 */
public class FileTypeUtils {

    private static final String TAG = "FileTypeUtils";

    /**
     * Lowercase suffixes without a dot, compared against getSuffix's output.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> MEDIA = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "wmv",
            "mp3", "wav", "amr", "aac", "m4a");

    /** 文件名或地址的后缀（小写，不带点，忽略 ? 之后的参数）；没有时为 "" */
    public static String getSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String path = name;
        // Query parameters are cut off first, so "dir/report.PDF?v=2" becomes "dir/report.PDF" and
        // yields "pdf".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory ("dir.v2/readme" gives ""), and a
        // trailing dot ("name.") gives no suffix.
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    /** 按后缀给出 MIME 类型，不认识的为任意类型 */
    public static String getMimeType(String name) {
        String suffix = getSuffix(name);
        String type = suffix.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return type == null ? "*/*" : type;
    }

    /** 文件名以 suffixes 中任一后缀结尾（不分大小写） */
    public static boolean matchesSuffix(String name, String[] suffixes) {
        if (TextUtils.isEmpty(name) || suffixes == null) {
            return false;
        }
        // Unlike getSuffix, this checks the raw end of the text, so ".tar.gz" matches
        // "archive.tar.gz", while a query string after the name prevents a match.
        String lower = name.toLowerCase();
        for (String suffix : suffixes) {
            // Empty entries are skipped, since every string ends with "".
            if (!TextUtils.isEmpty(suffix) && lower.endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** 文件类型的图标（图片、音视频、其他文档） */
    public static int getIconRes(String name) {
        // Unknown or missing suffixes fall through to the generic document icon.
        String suffix = getSuffix(name);
        if (IMAGE.contains(suffix)) {
            return android.R.drawable.ic_menu_gallery;
        }
        if (MEDIA.contains(suffix)) {
            return android.R.drawable.ic_media_play;
        }
        return android.R.drawable.ic_menu_agenda;
    }

    /** 把 bytes 写到 dir/name，成功返回 true */
    public static boolean saveFile(byte[] bytes, File dir, String name) {
        // Creates missing directories first; if that fails, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file with this name is overwritten.
            out = new FileOutputStream(new File(dir, name));
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "saveFile " + name, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failure on close is only logged and does not change the true result of a
                    // write that completed.
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "close " + name, e);
                }
            }
        }
    }

    /** 打开 saveFile 存在外部存储根目录下、名为 name 的文件 */
    public static void openSavedFile(Context context, String name) {
        // Finds only files that saveFile wrote directly into the external storage root.
        openFile(context, new File(Environment.getExternalStorageDirectory(), name).getPath());
    }

    /** 用系统中能处理该类型的应用打开本地文件 */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // Existence is checked before a Uri is built, so a missing file gives a toast rather than
        // an intent for unreadable data.
        if (!file.exists()) {
            ToastUtils.getInstance().showToast(context, "文件不存在");
            return;
        }
        start(context, uriForFile(context, file), getMimeType(path));
    }

    /** Android 7 起本地文件经应用的 FileProvider（授权名为 包名 + ".FileProvider"）交给其他应用 */
    private static Uri uriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths the provider covers; that case is logged and falls back to a file Uri.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "FileProvider does not cover " + file, e);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * 打开附件：isNetwork 为 true 时 url 是网络地址，交给系统按 name 的类型打开（下载或浏览）；
     * 否则 url 是本地路径
     */
    public static void openFile(Context context, String url, String name, boolean isNetwork) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().showToast(context, "该文件不支持预览!");
            return;
        }
        if (isNetwork) {
            // The type comes from name when one is given, so an address without a suffix still
            // gets one: a url ending in "download?id=7" with name "plan.docx" opens with the docx
            // MIME type.
            start(context, Uri.parse(url.trim()), getMimeType(TextUtils.isEmpty(name) ? url : name));
        } else {
            openFile(context, url);
        }
    }

    private static void start(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read a content Uri handed out by the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.getInstance().showToast(context, "没有可打开该文件的应用");
        } catch (RuntimeException e) {
            Log.w(TAG, "open " + uri, e);
            ToastUtils.getInstance().showToast(context, "无法打开该文件");
        }
    }
}
