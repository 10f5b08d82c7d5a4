/*
 * Wraps Glide behind one lazily created instance and loads an address or a drawable resource into
 * an ImageView. Glide.with(context) ties each request to that context's lifecycle, so loads
 * started from an Activity stop when it is destroyed. Only loadImage sets placeholder and error
 * images, while the display variants use Glide's defaults.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** 加载地址，加载中显示 placeholder，失败显示 error */
    public void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /** 加载地址（网络或本地路径） */
    public void display(Context context, String url, ImageView imageView) {
        // Glide takes the string as either a network address or a local path.
        Glide.with(context).load(url).into(imageView);
    }

    /** 加载资源图片 */
    public void display(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
