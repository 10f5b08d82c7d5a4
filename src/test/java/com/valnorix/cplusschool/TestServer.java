/*
 * Shared helpers for the Robolectric tests. start keeps one StandInServer per JVM, resets it for
 * each test and publishes its address as a system property. login reads a user and that user's
 * school from the server's data into the app's preferences, as the login screen would. await pumps
 * the main looper until a condition holds. start must run before login, which reads the static
 * server field.
 */
package com.valnorix.cplusschool;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in in-process on a free port, logs a user in, waits for answers. */
public class TestServer {

    /**
     * Static, so all test classes in one JVM share one server and port; only start assigns it.
     */
    private static StandInServer server;

    /** The running stand-in with its state reloaded; ServerConfig points at it. */
    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; getPort reports which one.
            server = StandInServer.start(0);
            System.setProperty("cplusschool.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        // reset runs on every call, the first included, so each test starts from the server's
        // initial data.
        server.reset();
        // butterknife's double-tap guard is re-armed by a message that a previous test may have left unrun
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so set takes null as its target.
        enabled.set(null, true);
        return server;
    }

    /**
     * Writes the preferences the login screen writes, for a user of the stand-in's data, and gives
     * the intent it starts MainActivity with: a class account (ROLE_TYPE 1) gets its class (bId, bName).
     */
    public static Intent login(Context context, String username) {
        JsonObject user = server.find("users", "username", username);
        JsonObject school = server.find("schools", "scode", user.get("schoolCode").getAsString());
        SharePreferenceUtils prefs = new SharePreferenceUtils(context);
        prefs.put("ROLE_ID", user.get("ROLE_ID").getAsString());
        prefs.put("ROLE_TYPE", user.get("ROLE_TYPE").getAsInt());
        prefs.put("username", username);
        prefs.put("ROLE_USERNAME", user.get("name").getAsString());
        prefs.put("schoolCode", school.get("scode").getAsString());
        prefs.put("schoolName", school.get("name").getAsString());
        prefs.put("isShowSendMsg", school.get("isShowSendMsg").getAsBoolean());
        // The token is token- followed by the user's ROLE_ID; the web view test expects zhangwei's
        // ticket as token-T1001.
        prefs.put("web_token", "token-" + user.get("ROLE_ID").getAsString());
        Intent intent = new Intent(context, MainActivity.class);
        if (user.get("ROLE_TYPE").getAsInt() == 1) {
            // Only the first entry of the user's classes array is used; a class account without
            // one makes get(0) fail.
            JsonObject klass = server.find("classes", "classNo", user.getAsJsonArray("classes").get(0).getAsString());
            intent.putExtra("bId", klass.get("classNo").getAsString()).putExtra("bName", klass.get("name").getAsString());
        }
        return intent;
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline ten seconds ahead. It is checked after the condition, so a condition that turns
        // true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already posted to the main looper, which is where background
            // callbacks deliver their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in's answer");
            }
            Thread.sleep(10);
        }
    }
}
