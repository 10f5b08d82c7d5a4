/*
 * Robolectric tests for sitting online and classroom tests opened from MainActivity's 测试 tab, run
 * against the server started in setUp. They cover answering each question type, the scores the
 * server stores, keeping answers between visits, confirming before leaving, forced submission when
 * time runs out after the listening audio, and reviewing a submitted classroom test. MainActivity
 * is built lazily by testsTab. Answer screens are built by openFromTab, tracked in controllers and
 * destroyed in tearDown, so a test that destroys a screen itself must remove its controller first.
 */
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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.activity.MainActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestResultActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;
import com.valnorix.cplusschool.onlinetest.fragment.OnlineTestListFragment;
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
import java.util.Map;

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
    /**
     * The Intent returned by login, used to build MainActivity.
     */
    private Intent start;
    private MainActivity main;
    /**
     * Set by testsTab. position() and row() read it, so testsTab must have run before them.
     * openFromTab does that.
     */
    private ListView tests;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        start = TestServer.login(app, "liuyang");
        // the local database an earlier test left open belongs to that test's files
        OrmDbHelper.open(app, OrmDbHelper.DEFAULT_DB_NAME);
    }

    @After
    public void tearDown() {
        // Destroys each answer screen still tracked, so none is left running into the next test.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** The 测试 tab of MainActivity (found by its title), once its list has loaded. */
    private ListView testsTab() throws Exception {
        // MainActivity is built only once per test. The tab is found by its title, not by its
        // index.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
            ViewGroup tabs = main.findViewById(R.id.main_tabs);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (((TextView) tabs.getChildAt(i)).getText().toString().equals("测试")) {
                    tabs.getChildAt(i).performClick();
                }
            }
        }
        // Each call looks for OnlineTestListFragment again and waits for its list to load. It
        // asserts that the tab is the visible one.
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof OnlineTestListFragment) {
                tests = (ListView) fragment.getView();
                TestServer.await(() -> tests.getAdapter() != null);
                assertTrue(fragment.isVisible());
                return tests;
            }
        }
        throw new AssertionError("no 测试 tab");
    }

    /** The position of the test's row in the 测试 tab's list as loaded. */
    @SuppressWarnings("unchecked")
    private int position(String name) {
        // Returns -1 when no row has the name. The getItem call in row() then fails.
        for (int i = 0; i < tests.getAdapter().getCount(); i++) {
            if (((Map<String, String>) tests.getAdapter().getItem(i)).get("name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The second line of the test's row in the 测试 tab. */
    @SuppressWarnings("unchecked")
    private String row(String name) {
        return ((Map<String, String>) tests.getAdapter().getItem(position(name))).get("info");
    }

    /** Taps the test's row in the 测试 tab and starts the answer screen the tab asks for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromTab(String name) throws Exception {
        // The tab starts the answer screen for a result, and which class depends on the test's
        // kind. That class is read from the intent and built with it, so onCreate sees the tab's
        // extras.
        testsTab().performItemClick(null, position(name), 0);
        TestServer.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Hands the closed answer screen's result to the tab, as Android does. */
    private void backToTab(Activity activity) {
        // Passes the answer screen's own launch intent, so the tab can match the result to the
        // request it started.
        shadowOf(main).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answer views are tagged questionId:option for choices, as "101:B", and with the bare
     * questionId for text answers, as "201".
     */
    private static View tag(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static int page(Activity activity) {
        return ((SuperViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static void page(Activity activity, int position) {
        ((SuperViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        idle();
    }

    /** Taps number n on the answer card. */
    private static void card(Activity activity, int n) {
        ((GridLayout) activity.findViewById(R.id.gl_card)).getChildAt(n - 1).performClick();
        idle();
    }

    /** What the page shows under the question whose answer view has the tag (in review). */
    private static String result(Activity activity, String tag) {
        // Climbs from the answer view until it reaches the ancestor that holds the question's
        // result line.
        View item = tag(activity, tag);
        while (item.findViewById(R.id.tv_question_result) == null) {
            item = (View) item.getParent();
        }
        return ((TextView) item.findViewById(R.id.tv_question_result)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers each question type through the pages, then submits from the answer card. */
    private void answerAndSubmit(Activity activity) {
        // 101 and 103 take one choice each. 102 takes two, C and A. Page 1 holds the blanks 201
        // and 202, page 2 the short answer 301, and page 3 the answer card with the submit button.
        tag(activity, "101:B").performClick();
        tag(activity, "102:C").performClick();
        tag(activity, "102:A").performClick();
        tag(activity, "103:B").performClick();
        page(activity, 1);
        ((EditText) tag(activity, "201")).setText("H2 O");
        ((EditText) tag(activity, "202")).setText("北京, 上海");
        page(activity, 2);
        ((EditText) tag(activity, "301")).setText("分工合作，互相学习");
        page(activity, 3);
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
        // Submitting first asks for confirmation, and the positive button sends the sheet.
        assertEquals(app.getString(R.string.online_test_now), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject sheet(String list) {
        // Returns the first record of the named server list, or null while nothing has been
        // stored.
        List<JsonObject> sheets = server.list(list);
        return sheets.isEmpty() ? null : sheets.get(0);
    }

    // 单选 2 + 多选 4 + 判断错 0 + 简答 3 + 填空两空对 6/3*2=4 = 13；主观题待阅（acb_approved 3）
    private static void assertScored(JsonObject sheet) {
        // 201 counts as right although the answer has a space the key lacks. 202 earns 4 of its
        // points for two right blanks but stays not right. 301 is subjective and gets no my_point
        // until it is marked.
        assertEquals(13.0, sheet.get("my_point").getAsDouble(), 0.001);
        assertEquals(3, sheet.get("acb_approved").getAsInt());
        JsonObject items = sheet.getAsJsonObject("answerSheetItems");
        assertEquals(1, items.getAsJsonObject("102").get("right").getAsInt());
        assertEquals(0, items.getAsJsonObject("103").get("my_point").getAsInt());
        assertEquals(1, items.getAsJsonObject("201").get("right").getAsInt());
        assertEquals("H2 O", items.getAsJsonObject("201").get("my_answer").getAsString());
        assertEquals("H2O", items.getAsJsonObject("201").get("answer").getAsString());
        assertEquals(4.0, items.getAsJsonObject("202").get("my_point").getAsDouble(), 0.001);
        assertEquals(0, items.getAsJsonObject("202").get("right").getAsInt());
        assertEquals("北京, 上海", items.getAsJsonObject("202").get("my_answer").getAsString());
        assertFalse(items.getAsJsonObject("301").has("my_point"));
        assertEquals("H1002", sheet.get("userID").getAsString());
    }

    @Test
    public void sitAnOnlineTestFromTheTestsTab() throws Exception {
        testsTab();
        assertEquals("在线考试　截止：2099-06-30 18:00:00", row("七年级期中在线测试"));
        assertEquals("课堂测试　截止：2099-06-30 18:00:00", row("语文课堂小测"));
        long before = System.currentTimeMillis();
        OnLineTestAnswerActivity activity = openFromTab("七年级期中在线测试");
        assertEquals("P2001", ((TestBean) activity.getIntent().getSerializableExtra("testBean")).getTpi_id());
        long start = activity.getIntent().getLongExtra("nowStartTime", 0);
        assertTrue(start >= before && start <= System.currentTimeMillis());
        assertFalse(activity.getIntent().hasExtra("audioList"));
        // Pausing and resuming the answer screen counts as leaving the test. It shows the cheat
        // warning, and the sheet later stores acb_cheat 1.
        controllers.get(0).pause().resume();
        idle();
        assertEquals(app.getString(R.string.online_test_cheat_trip), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the answer card, question 1 from it, and the card again
        activity.findViewById(R.id.iv_test_card).performClick();
        idle();
        assertEquals(3, page(activity));
        card(activity, 1);
        assertEquals(0, page(activity));
        activity.findViewById(R.id.iv_test_card).performClick();
        idle();
        assertEquals(3, page(activity));
        page(activity, 0);

        answerAndSubmit(activity);
        // The wait ends only once the cached sheet has a state, so the stored score is final when
        // it is read.
        TestServer.await(() -> sheet("examAnswerCaches") != null && sheet("examAnswerCaches").has("state"));
        JsonObject sheet = sheet("examAnswerCaches");
        assertScored(sheet);
        assertEquals(1, sheet.get("acb_cheat").getAsInt());
        assertEquals("待阅卷", sheet.get("state").getAsString());
        // The result screen is started by the answer screen, not by the tab, and is built here
        // from that intent.
        Intent result = shadowOf(activity).getNextStartedActivity();
        OnLineTestResultActivity resultScreen = Robolectric.buildActivity(OnLineTestResultActivity.class, result).setup().get();
        assertEquals("得分：13.0", ((TextView) resultScreen.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Once the result reaches the tab, the tab reloads, and its row shows the score in place
        // of the deadline.
        backToTab(activity);
        TestServer.await(() -> row("七年级期中在线测试").contains("得分"));
        assertEquals("在线考试　已交卷，得分：13", row("七年级期中在线测试"));
    }

    @Test
    public void answersAreKeptBetweenVisitsAndBackAsksFirst() throws Exception {
        // First visit: pick one choice and fill a blank, then destroy the screen without
        // submitting. The controller is removed first so tearDown does not destroy it again.
        OnLineTestAnswerActivity first = openFromTab("七年级期中在线测试");
        tag(first, "102:C").performClick();
        page(first, 1);
        ((EditText) tag(first, "202")).setText("北京,上海");
        page(first, 2);
        controllers.remove(0).pause().stop().destroy();

        // The second visit restores both answers. 102:A was never picked, so it stays unticked.
        OnLineTestAnswerActivity second = openFromTab("七年级期中在线测试");
        assertTrue(((CompoundButton) tag(second, "102:C")).isChecked());
        assertFalse(((CompoundButton) tag(second, "102:A")).isChecked());
        page(second, 1);
        assertEquals("北京,上海", ((EditText) tag(second, "202")).getText().toString());

        // Back asks before leaving. Saying no keeps the screen open, and nothing has been sent to
        // the server.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.online_test_quit), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(second.isFinishing());
        assertTrue(server.list("examAnswerCaches").isEmpty());
    }

    // 填空题 10 分 3 空，全对得满分 10（不是 3.3 × 3 = 9.9）
    @Test
    public void aFullyRightFillInGetsTheQuestionsWholeScore() throws Exception {
        // Runs the same checks for both kinds of test. The local tests array hides the ListView
        // field only inside this method, and the helpers still use the field.
        String[][] tests = {{"E2001", "七年级期中在线测试", "examAnswerCaches"}, {"C3001", "语文课堂小测", "testSheets"}};
        for (String[] test : tests) {
            // Question index 4, the three-blank fill-in 202, is set to 10 points before the screen
            // loads it.
            server.find("onlineTests", "exam_id", test[0]).getAsJsonArray("questions").get(4).getAsJsonObject().addProperty("questionScore", 10);
            Activity activity = openFromTab(test[1]);
            page(activity, 1);
            ((EditText) tag(activity, "202")).setText("北京,上海,广州");
            page(activity, 2);
            page(activity, 3);
            activity.findViewById(R.id.btn_submit).performClick();
            idle();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.await(() -> {
                // Each poll also moves the looper on 200 ms, so delayed work after submitting runs
                // and can finish the screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return activity.isFinishing();
            });
            JsonObject item = sheet(test[2]).getAsJsonObject("answerSheetItems").getAsJsonObject("202");
            assertEquals(test[1], 10.0, item.get("my_point").getAsDouble(), 0);
            assertEquals(1, item.get("right").getAsInt());
            controllers.remove(0).pause().stop().destroy();
            shadowOf(main).clearNextStartedActivities();    // the result screen is not the tab's
        }
    }

    // 本地没有题目（试卷为空）时，答题卡按钮无事，返回键和返回按钮照常询问是否退出
    @Test
    public void backOnAnEmptyPaperAsksBeforeLeaving() throws Exception {
        for (String exam : new String[]{"E2001", "C3001"}) {
            // Both tests get empty groups and questions, so no page has a question.
            server.find("onlineTests", "exam_id", exam).add("groups", new JsonArray());
            server.find("onlineTests", "exam_id", exam).add("questions", new JsonArray());
        }
        OnLineTestAnswerActivity online = openFromTab("七年级期中在线测试");
        online.findViewById(R.id.iv_test_card).performClick();
        idle();
        online.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.online_test_quit), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ClassTestAnswerActivity classroom = openFromTab("语文课堂小测");
        classroom.findViewById(R.id.iv_test_card).performClick();
        // The classroom screen's return button asks too, even after the card button was tapped on
        // an empty paper.
        classroom.findViewById(R.id.iv_return).performClick();
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.online_test_quit), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void atTimeUpWithNoAnswersTheSheetIsForcedInAfterTheListening() throws Exception {
        JsonObject test = server.find("onlineTests", "exam_id", "E2001");
        // The test ends five seconds from now. The end time string carries a +08 offset.
        test.addProperty("ex_end_time", DateUtils.formatMillis(System.currentTimeMillis() + 5000) + "+08");
        JsonArray audio = new JsonArray();
        for (String file : new String[]{"file:///a1.mp3", "file:///a2.mp3"}) {
            // Each clip is registered with a 1000 ms duration and no preparation delay, so both
            // clips play through in about two seconds of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
            audio.add(file);
        }
        test.add("audioList", audio);
        OnLineTestAnswerActivity activity = openFromTab("七年级期中在线测试");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_audio_type).getVisibility());
        // 2.5 s covers both clips. The listening indicator is gone and no dialog has appeared yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_audio_type).getVisibility());
        assertFalse(dialog() != null && dialog().isShowing());

        // 5.5 s in total passes the end time. The submit dialog cannot be cancelled, and its
        // positive button sends the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.online_test_submit_trip), shadowOf(dialog()).getMessage().toString());
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
        JsonObject sheet = sheet("examAnswerCaches");
        // Nothing was answered, so answerSheetItems is stored as an empty string with 0 points and
        // acb_approved 4.
        assertEquals("", sheet.get("answerSheetItems").getAsString());
        assertEquals(0, sheet.get("my_point").getAsInt());
        assertEquals(4, sheet.get("acb_approved").getAsInt());
    }

    @Test
    public void sitAClassroomTestFromTheTestsTabThenReviewIt() throws Exception {
        ClassTestAnswerActivity activity = openFromTab("语文课堂小测");
        // A classroom test not yet submitted opens with isSubmitAnswers false, which is answer
        // mode.
        assertFalse(activity.getIntent().getBooleanExtra("isSubmitAnswers", true));
        answerAndSubmit(activity);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        });
        assertScored(sheet("testSheets"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result bean goes back to the tab with the score as a string, the student number and
        // the test id.
        ClassTestResultBean result = (ClassTestResultBean) shadowOf(activity).getResultIntent().getSerializableExtra("testResultBean");
        assertEquals("13", result.getMyPoint());
        assertEquals("H1002", result.getStuNum());
        assertEquals("C3001", result.getSt_id());
        backToTab(activity);
        TestServer.await(() -> row("语文课堂小测").contains("得分"));
        assertEquals("课堂测试　已交卷，得分：13", row("语文课堂小测"));

        // a submitted classroom test opens for review at its answer card
        ClassTestAnswerActivity review = openFromTab("语文课堂小测");
        assertTrue(review.getIntent().getBooleanExtra("isSubmitAnswers", false));
        idle();
        assertEquals(3, page(review));
        assertEquals(View.GONE, review.findViewById(R.id.tv_test_down_timer).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.btn_submit).getVisibility());
        GridLayout card = review.findViewById(R.id.gl_card);
        // Card colours follow the marked answers for questions 1 to 6. The wrong ones are 103, the
        // fill-in 202 with only two blanks right, and the unmarked 301.
        int[] expected = {R.color.card_right, R.color.card_right, R.color.card_wrong, R.color.card_right,
                R.color.card_wrong, R.color.card_wrong};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("question " + (i + 1), app.getColor(expected[i]),
                    ((ColorDrawable) card.getChildAt(i).getBackground()).getColor());
        }
        // card taps: question 1, back to the card, question 5
        card(review, 1);
        assertEquals(0, page(review));
        assertEquals(app.getString(R.string.online_test_right, "B"), result(review, "101:B"));
        review.findViewById(R.id.iv_test_card).performClick();
        idle();
        // Number 5 on the card is blank 202 on page 1. It shows the student's answer and, under
        // it, the expected answers.
        card(review, 5);
        assertEquals(1, page(review));
        assertEquals("北京, 上海", ((EditText) tag(review, "202")).getText().toString());
        assertEquals(app.getString(R.string.online_test_wrong, "北京,上海,广州"), result(review, "202"));
        // In review the return button finishes the screen without asking.
        review.findViewById(R.id.iv_return).performClick();
        assertTrue(review.isFinishing());
    }
}
