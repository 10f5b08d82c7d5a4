package com.valnorix.cplusschool.dao;

import android.app.Activity;

import com.ab.http.e;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** ApiCallback's error paths: a refusal in the envelope and a request that gets no answer. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void apiRefusalsAndNetworkFailuresReachOnFailure() throws Exception {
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
        e.a(activity).a(ServerConfig.API_URL, request, callback);
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("failure 用户不存在", calls.get(0));

        calls.clear();
        e.a(activity).a("http://127.0.0.1:1/api", request, callback);
        TestServer.await(() -> calls.contains("finish"));
        assertEquals("failure 网络异常，请稍后重试", calls.get(0));
    }
}
