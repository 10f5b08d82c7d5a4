/*
 * Small helpers around app resources and URLs. They look up a drawable id by name through the
 * application's resources, test whether a path is an http or https address, and hand a URL to any
 * installed app that can view it, showing a toast when none can.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 按名字取资源；网络地址的判断与打开
 */
public class ResourceUtils {

    /** 按名字取 drawable 的 id，没有时为 0 */
    public static int getDrawableId(String name) {
        BaseApplication app = BaseApplication.getInstance();
        // getIdentifier returns 0 when the app package has no drawable with that name.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /** 以 http:// 或 https:// 开头 */
    public static boolean isNetworkUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** 用系统中能处理的应用打开 urls 中第 index 个地址（按后缀给出类型，如视频） */
    public static void openFiles(Activity activity, int index, List<String> urls) {
        // index must lie within urls or get throws. The chosen entry is trimmed before it is
        // parsed.
        String url = urls.get(index).trim();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type from FileTypeUtils lets the system choose an app that handles that kind of
        // file.
        intent.setDataAndType(Uri.parse(url), FileTypeUtils.getMimeType(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.getInstance().showToast(activity, "没有可打开该文件的应用");
        }
    }
}
