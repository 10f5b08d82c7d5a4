package com.valnorix.cplusschool.onlinetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestResultActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestAnswerActivitiesTest {

    private StandInServer server;
    private Context app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "liuyang");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** What the paper screen leaves: the test's questions in its local database. */
    private TestBean seed(String examId, String dbName) {
        JsonObject test = server.find("onlineTests", "exam_id", examId);
        Gson gson = new Gson();
        OrmDbHelper.open(app, OrmDbHelper.DEFAULT_DB_NAME);
        OrmDbHelper.open(app, dbName);
        for (JsonElement group : test.getAsJsonArray("groups")) {
            OrmDbHelper.save(gson.fromJson(group, TestQuestionBean.class));
        }
        for (JsonElement question : test.getAsJsonArray("questions")) {
            OrmDbHelper.save(gson.fromJson(question, TestQuestionDataBean.class));
        }
        return gson.fromJson(test, TestBean.class);
    }

    private <T extends Activity> T open(Class<T> cls, TestBean testBean, Object... extras) {
        Intent intent = new Intent(app, cls).putExtra("testBean", testBean)
                .putExtra("nowStartTime", DateUtils.parse("2030-01-01 10:00:00", "yyyy-MM-dd HH:mm:ss").getTime());
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (ArrayList<String>) extras[i + 1]);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tag(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void page(Activity activity, int position) {
        ((SuperViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers each question type through the pages, then submits from the answer card. */
    private void answerAndSubmit(Activity activity) {
        tag(activity, "101:B").performClick();
        tag(activity, "102:C").performClick();
        tag(activity, "102:A").performClick();
        tag(activity, "103:B").performClick();
        page(activity, 1);
        ((EditText) tag(activity, "201")).setText("H2O");
        ((EditText) tag(activity, "202")).setText("北京, 上海,深圳");
        page(activity, 2);
        ((EditText) tag(activity, "301")).setText("分工合作，互相学习");
        page(activity, 3);
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(app.getString(R.string.online_test_now), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject sheet(String list) {
        List<JsonObject> sheets = server.list(list);
        return sheets.isEmpty() ? null : sheets.get(0);
    }

    // 单选 2 + 多选 4 + 判断错 0 + 简答 3 + 填空对两空 6/3*2=4 = 13；主观题待阅（acb_approved 3）
    private static void assertScored(JsonObject sheet) {
        assertEquals(13.0, sheet.get("my_point").getAsDouble(), 0.001);
        assertEquals(3, sheet.get("acb_approved").getAsInt());
        JsonObject items = sheet.getAsJsonObject("answerSheetItems");
        assertEquals(1, items.getAsJsonObject("102").get("right").getAsInt());
        assertEquals(0, items.getAsJsonObject("103").get("my_point").getAsInt());
        assertEquals(4.0, items.getAsJsonObject("202").get("my_point").getAsDouble(), 0.001);
        assertEquals(0, items.getAsJsonObject("202").get("right").getAsInt());
        assertFalse(items.getAsJsonObject("301").has("my_point"));
        assertEquals("H1002", sheet.get("userID").getAsString());
    }

    @Test
    public void sitAnOnlineTestLeaveOnceAndSubmit() throws Exception {
        TestBean testBean = seed("E2001", "H1002_E2001_P2001");
        ActivityController<?> controller;
        OnLineTestAnswerActivity activity = open(OnLineTestAnswerActivity.class, testBean);
        controller = controllers.get(0);
        controller.pause().resume();
        idle();
        assertEquals(app.getString(R.string.online_test_cheat_trip), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        answerAndSubmit(activity);
        TestServer.await(() -> sheet("examAnswerCaches") != null && sheet("examAnswerCaches").has("state"));
        JsonObject sheet = sheet("examAnswerCaches");
        assertScored(sheet);
        assertEquals(1, sheet.get("acb_cheat").getAsInt());
        assertEquals(13.0, sheet.get("point").getAsDouble(), 0.001);
        assertEquals("待阅卷", sheet.get("state").getAsString());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnLineTestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(13.0f, ((TestBean) result.getSerializableExtra("testBean")).getAcb_point(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersAreKeptBetweenVisitsAndBackAsksFirst() {
        TestBean testBean = seed("E2001", "H1002_E2001_P2001");
        OnLineTestAnswerActivity first = open(OnLineTestAnswerActivity.class, testBean);
        tag(first, "102:C").performClick();
        page(first, 1);
        ((EditText) tag(first, "202")).setText("北京,上海");
        page(first, 2);
        controllers.remove(0).pause().stop().destroy();

        OnLineTestAnswerActivity second = open(OnLineTestAnswerActivity.class, testBean);
        assertTrue(((CompoundButton) tag(second, "102:C")).isChecked());
        assertFalse(((CompoundButton) tag(second, "102:A")).isChecked());
        page(second, 1);
        assertEquals("北京,上海", ((EditText) tag(second, "202")).getText().toString());

        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.online_test_quit), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(second.isFinishing());
        assertTrue(server.list("examAnswerCaches").isEmpty());
    }

    @Test
    public void atTimeUpWithNoAnswersTheSheetIsForcedInAfterTheListening() throws Exception {
        TestBean testBean = seed("E2001", "H1002_E2001_P2001");
        testBean.setEx_end_time("2030-01-01 10:00:03+08");
        for (String audio : new String[]{"file:///a1.mp3", "file:///a2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ArrayList<String> audioList = new ArrayList<>();
        audioList.add("file:///a1.mp3");
        audioList.add("file:///a2.mp3");
        OnLineTestAnswerActivity activity = open(OnLineTestAnswerActivity.class, testBean, "audioList", audioList);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_audio_type).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_audio_type).getVisibility());
        assertFalse(dialog() != null && dialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.online_test_submit_trip), shadowOf(dialog()).getMessage().toString());
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        JsonObject sheet = sheet("examAnswerCaches");
        assertEquals("", sheet.get("answerSheetItems").getAsString());
        assertEquals(0, sheet.get("my_point").getAsInt());
        assertEquals(4, sheet.get("acb_approved").getAsInt());
    }

    @Test
    public void sitAClassroomTestSubmitThenReviewIt() throws Exception {
        TestBean testBean = seed("C3001", "H1002_C3001");
        ClassTestAnswerActivity activity = open(ClassTestAnswerActivity.class, testBean);
        answerAndSubmit(activity);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        });
        assertScored(sheet("testSheets"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ClassTestResultBean result = (ClassTestResultBean) shadowOf(activity).getResultIntent().getSerializableExtra("testResultBean");
        assertEquals("13", result.getMyPoint());
        assertEquals("H1002", result.getStuNum());
        assertEquals("C3001", result.getSt_id());

        ClassTestAnswerActivity review = open(ClassTestAnswerActivity.class, testBean, "isSubmitAnswers", true, "skipCard", true);
        idle();
        assertEquals(3, ((SuperViewPager) review.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.GONE, review.findViewById(R.id.tv_test_down_timer).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.btn_submit).getVisibility());
        GridLayout card = review.findViewById(R.id.gl_card);
        int[] expected = {R.color.card_right, R.color.card_right, R.color.card_wrong, R.color.card_right,
                R.color.card_wrong, R.color.card_wrong};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("question " + (i + 1), app.getColor(expected[i]),
                    ((ColorDrawable) card.getChildAt(i).getBackground()).getColor());
        }
        review.findViewById(R.id.iv_return).performClick();
        assertTrue(review.isFinishing());
    }
}
