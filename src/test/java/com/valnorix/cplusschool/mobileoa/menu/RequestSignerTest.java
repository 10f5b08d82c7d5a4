/*
 * Tests that a request signed with RequestSigner.signLoginRequest passes the server's echoSigned
 * check and that a request changed after signing is refused. They also check how
 * MobileOfficeHttpCallback and ApiCallback report success, refusals and network failures. calls
 * records the callbacks in the order they run, so each test waits for "finish" and then reads the
 * first entry.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import android.app.Activity;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.google.gson.JsonPrimitive;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

/** The md5sign the app sends is the one the server checks; the callbacks' envelope and error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer server = TestServer.start();
        // Registers an endpoint that echoes in_oi_id once the server has checked md5sign. The last
        // argument lists the fields the server checks.
        server.oa("echoSigned", params -> new JsonPrimitive(params.get("in_oi_id")), "in_oi_id,scode,login_yhbh");
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onError calls super first so the base class's own handling still runs. The toast checked
     * later depends on it.
     */
    private MobileOfficeHttpCallback oaCallback() {
        return new MobileOfficeHttpCallback(activity, false) {
            @Override
            public void onSuccess(String content) {
                calls.add("success " + content);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                calls.add("error " + message);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    /**
     * Signs over in_oi_id and scode only. signLoginRequest returns the params that are then sent.
     */
    private AbRequestParams signed(String orderId) {
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", orderId);
        params.put("scode", "37001");
        return RequestSigner.signLoginRequest(params, "in_oi_id,scode");
    }

    @Test
    public void aSignedRequestPassesAndAChangedOneIsRefused() throws Exception {
        AbHttpUtil.getInstance(activity).request(ServerConfig.baseUrl + "echoSigned", false, signed("42"), oaCallback());
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("success {\"status\":\"OK\",\"content\":\"42\"}", calls.get(0));

        calls.clear();
        // Changing in_oi_id after signing keeps the old md5sign, so the server's check fails.
        AbRequestParams tampered = signed("42");
        tampered.put("in_oi_id", "43");
        AbHttpUtil.getInstance(activity).request(ServerConfig.baseUrl + "echoSigned", false, tampered, oaCallback());
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("error 签名错误", calls.get(0));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiRefusalsAndNetworkFailuresReachOnFailure() throws Exception {
        // An unknown userid makes the API refuse, and its message reaches onFailure.
        ApiRequest request = new ApiRequest("getStudentAdressBook");
        request.put("userid", "nobody");
        ApiCallback callback = new ApiCallback(activity, false, request) {
            @Override
            public void onSuccess(String content) {
                calls.add("success");
            }

            @Override
            public void onFailure(String message) {
                calls.add("failure " + message);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        AbHttpUtil.getInstance(activity).post(ServerConfig.API_URL, request, callback);
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("failure 用户不存在", calls.get(0));

        calls.clear();
        // Nothing answers on port 1 of the loopback address. The connection fails, and onFailure
        // receives the fixed network-error message.
        AbHttpUtil.getInstance(activity).post("http://127.0.0.1:1/api", request, callback);
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("failure 网络异常，请稍后重试", calls.get(0));
    }
}
