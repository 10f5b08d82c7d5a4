/*
 * Runs the app once for a person to look at rather than to assert anything. It starts the server,
 * logs in the chosen user, clicks the chosen tab of MainActivity, waits for answers, then walks
 * the visible view tree printing each non-empty text and draws the whole window into a PNG. Native
 * graphics mode is what lets Bitmap and Canvas produce real pixels.
 */
package com.valnorix.cplusschool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import edu.cn.qlnuCSchool.R;

import java.io.FileOutputStream;

/**
 * The program's start (mvn -q test -Dtest=StartApp): starts the server stand-in, logs in a user
 * of its data (-Duser=..., default zhangwei), launches MainActivity, shows its tab -Dtab=... (0
 * 通讯录, the default; 1 移动办公; 2 信息; 3 测试), prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                TestServer.login(RuntimeEnvironment.getApplication(), System.getProperty("user", "zhangwei"))).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(Integer.getInteger("tab", 0)).performClick();
        // The fixed one-second sleep lets background answers for the tab arrive; await with an
        // always-true condition then idles the main looper once so they are applied before
        // drawing.
        Thread.sleep(1000);
        TestServer.await(() -> true);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // ARGB_8888 bitmap as large as the decor view, laid out on the 360x640dp xhdpi screen from
        // @Config, where xhdpi doubles dp to pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // Returning on anything not VISIBLE skips INVISIBLE and GONE views together with all their
        // children, so hidden tabs print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
