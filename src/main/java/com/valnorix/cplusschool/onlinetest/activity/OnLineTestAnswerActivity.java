/*
 * Runs the timed online exam screen. init builds one answer page per stored question plus a final
 * answer-card page, starts a countdown to the exam end time and plays any listening audio in
 * order. EventBus subscribers coordinate with the pages: they move to the next page, jump to a
 * question chosen on the card, record screen-switch events and trigger submission. Every
 * submission path goes through showSubmitDialog, then submitAnswers, which grades locally in
 * buildAnswerJson, uploads the result and opens the result screen. The activity must stay
 * registered on EventBus from init until onDestroy.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import com.ab.global.AbActivityManager;
import com.valnorix.cplusschool.Utils.OrmDbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.onlinetest.fragment.TestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.fragment.TestCardListFragment;
import com.valnorix.cplusschool.widget.audio.AudioPlayer;
import com.valnorix.cplusschool.widget.audio.AudioPlayerListener;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线考试做题界面
 */
public class OnLineTestAnswerActivity extends ImmersiveBaseActivity {

    /**
     * Pages in ViewPager order: one TestAnswerFragment per question, with the TestCardListFragment
     * always last, so index equals page position.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Exam descriptor taken from the launching intent; its exam id and paper id key preferences,
     * the database and the requests.
     */
    private TestBean testBean;
    //切屏次数
    private int cheatCount = 0;
    //考试的界面开始时间
    private long startTime = 0;
    /**
     * Preference store for the screen-switch count, the role id, the saved answer JSON and the
     * submitted flag.
     */
    private SharePreferenceUtils preferenceUtils;
    /**
     * Preference key "examId_paperId" under which cheatCount is persisted between visits to this
     * screen.
     */
    private String examKey;
    /**
     * Single dialog shared by the quit, submit and screen-switch prompts.
     */
    private CommDialog dialog;
    private List<CheatEventBean> cheatEvents; //考试切屏所有时间段集合
    /**
     * Last selected page, compared in onPageSelected with the new position to tell forward from
     * backward navigation.
     */
    private int currentPosition = 0;
    private ImageView backButton, testCardButton;
    private TextView titleView,audioTypeView;
    private List<TestQuestionBean> questionBeans;
    private SuperViewPager viewPager;
    private CountdownView countdownView;
    /**
     * Listening audio paths taken from the intent; null or empty means no audio is played.
     */
    List<String> audioList;
    private AudioPlayer audioPlayer;  //听力播放器
    /**
     * Index of the next clip in audioList; it goes back to 0 after the last clip has played.
     */
    private int audioIndex = 0; //听力位置


    /**
     * Delivered on the main thread, so the list, the count and the dialog are touched only from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean cheatEventBean) { //如发生切屏 记录切屏次数跟切屏时间段
        // Events with a missing (non-positive) start or end time are ignored entirely, so no
        // count, no period and no prompt.
        if (cheatEventBean.getStartTime() > 0 && cheatEventBean.getEndTime() > 0) {
            cheatEvents.add(cheatEventBean);
            // Adds the event's own count rather than 1, so one event can stand for several
            // switches; the total is sent as acb_cheat.
            cheatCount += cheatEventBean.getCheatConut();
            showTripDialog(getString(R.string.online_test_cheat_trip));
        }
    }

    /**
     * Registers for events first, then fixes the start time, restores the persisted switch count,
     * builds the pages and starts the countdown.
     */
    @Override

    protected void init() {
        super.init();
        cheatEvents = new ArrayList<>();
        audioPlayer = new AudioPlayer();
        EventBus.getDefault().register(OnLineTestAnswerActivity.this);
        // A positive "nowStartTime" extra keeps the original start time when the screen is
        // reopened, so the remaining time and start_time stay consistent.
        long nowStartTime = getIntent().getLongExtra("nowStartTime",0);
        if(nowStartTime>0){
            startTime = nowStartTime;
        }else {
            startTime = System.currentTimeMillis();
        }
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        preferenceUtils = new SharePreferenceUtils(OnLineTestAnswerActivity.this);
        // examKey must be built before the count is read here and before onDestroy writes it back.
        examKey = testBean.getExam_id() + "_" + testBean.getTpi_id();
        // Replaces the initial 0 with the count saved under examKey, so switches accumulate across
        // visits to the same exam paper.
        cheatCount = preferenceUtils.getInt(examKey, 0);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("在线答题");
        testCardButton = findViewById(R.id.iv_test_card);
        countdownView = findViewById(R.id.tv_test_down_timer);
        viewPager = findViewById(R.id.viewPager);
        audioTypeView = findViewById(R.id.tv_audio_type);
        dialog = new CommDialog(OnLineTestAnswerActivity.this);
        questionBeans = new ArrayList<>();
        // Runs after viewPager and audioTypeView are bound, because loadQuestions uses both.
        loadQuestions();
        long remainingTime = getRemainingTime();
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        dynamicConfigBuilder.setShowDay(false);
        dynamicConfigBuilder.setShowMillisecond(false);
        // Hides the hour field when one hour or less remains. For example, 45 minutes gives
        // 2,700,000 ms, which is at most 3,600,000, so only minutes and seconds are shown.
        if (remainingTime <= 60 * 60 * 1000) {
            dynamicConfigBuilder.setShowHour(false);
        }else{
            dynamicConfigBuilder.setShowHour(true);
        }
        countdownView.dynamicShow(dynamicConfigBuilder.build());
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // When time runs out, the screen posts a type 2 submit event to itself through
                // EventBus, which leads to the submit-only notice dialog.
                SubmitAnswerEvent submitEvent = new SubmitAnswerEvent();
                submitEvent.setTypeTo(2);
                EventBus
                        .getDefault()
                        .post(submitEvent);

            }
        });
        // With zero or negative remaining time the countdown never starts, so onEnd never fires
        // and the automatic submission does not happen.
        if (remainingTime > 0){
            countdownView.start(remainingTime);
        }
    }

    /**
     * Moves forward one page. The bound check stops at the last index, which is the answer card,
     * so posting on the card does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent event) {
        if (viewPager != null && (viewPager.getCurrentItem() + 1) <= fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

    }

    /**
     * Wires the answer-card button, page-change bookkeeping and the back arrow. It runs after
     * init, so the views and fragments are already set.
     */
    @Override
    protected void setListener() {
        super.setListener();
        testCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current question page is told it is no longer visible before the card is
                // shown. The instanceof check skips this when the card itself is current.
                if (!fragments.isEmpty() && fragments.get(currentPosition) instanceof TestAnswerFragment) {
                    TestAnswerFragment fragment = ((TestAnswerFragment) fragments.get(currentPosition));
                    if (fragment != null) {
                        fragment.setUserVisibleHint(false);
                    }
                }
                testCardButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                // The jump to the last page (the card) is posted to run after the current layout
                // pass rather than immediately.
                viewPager.post(new Runnable()  {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 has no earlier page, so leaving the first question needs no hint update
                // here.
                if (position > 0) {
                    hideSoftInput();
                    if (currentPosition < position) {
                        if ((position - 1) >= 0) {
                            // Moving forward, position - 1 is always a question page, because the
                            // card is last, so this cast needs no instanceof check.
                            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(position - 1);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                    if (currentPosition > position) {
                        // Moving backward, position + 1 may be the card, hence the type check
                        // before the cast.
                        if ((position + 1) <= (fragments.size() - 1) && fragments.get(position + 1) instanceof TestAnswerFragment) {
                            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(position + 1);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
                // Updated only after the direction checks above, which need the old value.
                currentPosition = position;
                // The card page hides the card button and the timer; every question page shows
                // them again.
                if (position == fragments.size() - 1 && fragments.get(position) instanceof TestCardListFragment) {
                    testCardButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                } else {
                    testCardButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(v);
                // The back arrow asks to submit, like the hardware back key; the null list makes
                // buildAnswerJson load answers from the database.
                showSubmitDialog(1, getString(R.string.online_test_quit),null);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_answer_main);
        init();
        setListener();

    }

    /**
     * Maps the event type to a prompt: 1 asks to confirm, 2 (time up) shows a submit-only notice,
     * 3 submits without a dialog. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent event){
        if (event.getTypeTo() == 1) {
            showSubmitDialog(1, getString(R.string.online_test_now),event.getAnswList());
        }else if (event.getTypeTo() == 2) {
            showSubmitDialog(2, getString(R.string.online_test_submit_trip),event.getAnswList());
        }else if (event.getTypeTo() == 3) {
            showSubmitDialog(3, getString(R.string.online_test_submit_trip),event.getAnswList());
        }
    }


    /**
     * Unregisters from EventBus before fields are cleared, so no subscriber runs on nulled fields.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(OnLineTestAnswerActivity.this);
        viewPager.removeAllViews();
        fragments = null;
        viewPager = null;
        cheatEvents = null;
        // The persisted count is raised by one each time this screen is destroyed, on top of the
        // switches recorded during the visit.
        cheatCount++;
        preferenceUtils.put(examKey, cheatCount);
        if(audioPlayer.isPlaying()){
            audioPlayer.stop();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the user can only leave through the submit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) //监控/拦截/屏蔽返回键
        {
            showSubmitDialog(1, getString(R.string.online_test_quit),null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends CountingPointsAnswers for this exam paper without a loading dialog; on success it sets
     * RESULT_OK and finishes.
     */
    private void requestCountingPoints() {
        ApiRequest request = new ApiRequest("CountingPointsAnswers");
        request.put("examId", testBean.getExam_id());
        request.put("examPaperId", testBean.getTpi_id());
        AbHttpUtil.getInstance(this).post(ServerConfig.API_URL, request, new ApiCallback(this, false, request) {
            @Override
            public void onSuccess(String returnStr) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Also called directly from buildAnswerJson with a new event. Opens the local database whose
     * id is "roleId_examId_paperId", so each user and paper has separate stored answers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean event) {
        if (event != null) {
            String id = preferenceUtils.getString("ROLE_ID", "") + "_" + testBean.getExam_id() + "_" + testBean.getTpi_id();
            OrmDbHelper.getInstance();
            OrmDbHelper.open(OnLineTestAnswerActivity.this, id);
        }
    }

    /**
     * Milliseconds from startTime to the exam end time parsed with the "yyyy-MM-dd HH:mm:ss+08"
     * pattern; negative once the end has passed.
     */
    private long getRemainingTime() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(DateUtils.parse(testBean.getEx_end_time(), "yyyy-MM-dd HH:mm:ss+08"));
        return endTime.getTimeInMillis() - startTime;
    }

    /**
     * Sent by the answer card: getOnePosition picks the question page and getTwoPosition the
     * sub-item inside it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean event) { //答题卡选中题目
        // Only the upper bound is checked before the posted jump.
        if (event.getOnePosition() < fragments.size()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.getOnePosition());
                    Fragment fragment = fragments.get(event.getOnePosition());
                    if (fragment != null) {
                        CurrentTwoEventBean twoEventBean = new CurrentTwoEventBean();
                        twoEventBean.setTwoPosition(event.getTwoPosition());
                        // The sub-position is both broadcast and stored in the page's arguments as
                        // "childPosition", so the page gets it whether or not it exists yet.
                        EventBus.getDefault().post(twoEventBean);
                        fragment.getArguments().putInt("childPosition", event.getTwoPosition());
                    }
                }
            });
        }
    }
    /**
     * Reads every stored TestQuestionBean and makes one page per question, then appends the card.
     * With no questions no adapter is set and fragments stays empty.
     */
    private void loadQuestions() {
        audioList = (List<String>) getIntent().getSerializableExtra("audioList");
        OrmDbHelper.getInstance();
        questionBeans = OrmDbHelper.queryAll(TestQuestionBean.class);
        // Keeps two pages on each side alive, so nearby answer pages are not rebuilt when swiping.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        if (questionBeans != null && questionBeans.size() > 0) {
            for (int i = 0; i < questionBeans.size(); i++) {
                fragments.add(TestAnswerFragment.newInstance(questionBeans.get(i)));
            }
            fragments.add(TestCardListFragment.newInstance(1)); //最后一个加入答题卡
            TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        // Shows the listening indicator and starts the clips in order only when audio paths were
        // passed in.
        if(audioList != null && audioList.size() > 0){
            audioTypeView.setVisibility(View.VISIBLE);
            playAudioQueue();
        }
    }

    //播放听力录音队列
    private void playAudioQueue() {
        // Each clip's completion listener raises audioIndex and calls this method again, so the
        // clips play one after another. For example, with 3 paths it plays indices 0, 1 and 2, and
        // the fourth call takes the else branch.
        if (audioIndex < audioList.size()) {
            String voicePath = audioList.get(audioIndex);
            audioPlayer.setPlayListener(new AudioPlayerListener() {
                @Override
                public void onPlaybackCompleted() {
                    audioIndex++;
                    playAudioQueue();
                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onDuration(int total) {

                }

                @Override
                public void onProgress(int current) {

                }
            });
            audioPlayer.setAudioPath(voicePath);
            audioPlayer.play();

            LogUtils.debug("count", audioIndex + "");
        } else {
            LogUtils.debug("onPlaybackCompleted","听力播放完成");
            // After the last clip the indicator is hidden and the index goes back to 0, so a later
            // call would replay from the start.
            audioTypeView.setVisibility(View.GONE);
            audioPlayer.stop();
            audioIndex = 0;
        }
    }
    /**
     * 隐藏软键盘
     */
    @Override
    protected void hideSoftInput() {
        // Hides the keyboard only when some view has focus, that view has a window token, and the
        // input method is active.
        View v = getCurrentFocus();
        if (v != null) {
            IBinder windowToken = v.getWindowToken();
            if (windowToken != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Every submission path runs through here. The open question page saves its current answer
     * first, so the last edit is included in what buildAnswerJson reads.
     */
    private void showSubmitDialog(final int typeTo, String msg, final List<TestQuestionDataBean> answList) {
        if (!fragments.isEmpty() && fragments.get(viewPager.getCurrentItem()) instanceof TestAnswerFragment) {
            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.saveCurrentAnswer();
            }
        }
        if (typeTo == 1) {
            dialog.showConfirmDialog(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), msg, new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    if (confirm) {
                        dialog.dismissDialog();
                        submitAnswers(answList, true);
                    }
                }
            });
        } else if (typeTo == 2) {
            // On time-up, any open OnLineTestCardListActivity is closed so the notice shows over
            // this screen.
            AbActivityManager.getInstance().finishActivities(OnLineTestCardListActivity.class);
            // The notice dialog offers only a submit button, so a timed-out exam cannot be
            // dismissed without submitting.
            dialog.showNoticeDialog(getString(R.string.trip), getString(R.string.pickerview_submit), msg, new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    if (confirm) {
                        dialog.dismissDialog();
                        submitAnswers(answList, true);
                    }
                }
            });
        }else if (typeTo == 3) {
            // Type 3 submits at once, and passes false so the request shows no loading dialog.
            submitAnswers(answList, false);
        }
    }

    /**
     * 提交试卷
     */
    private void submitAnswers(List<TestQuestionDataBean> answList, boolean isDialog) {
        // Uploads the locally graded answer sheet as "stuansers". The score shown on the result
        // screen comes from this JSON, not from the server reply.
        ApiRequest request = new ApiRequest("addExamAnswerCache");
        request.put("examId", testBean.getExam_id());
        request.put("examPaperId", testBean.getTpi_id());
        final String json = buildAnswerJson(answList);
        request.put("stuansers", json);
        AbHttpUtil.getInstance(this).post(ServerConfig.API_URL, request, new ApiCallback(this, isDialog, request) {
            @Override
            public void onSuccess(String returnStr) {
                ToastUtils.getInstance().show("交卷成功!");
                // The submitted flag key joins roleId, exam id and paper id with no separator,
                // then adds "_submitAnswers".
                String key = preferenceUtils.getString("ROLE_ID", "") + testBean.getExam_id() + testBean.getTpi_id() + "_submitAnswers";
                SharePreferenceUtils.putBoolean(OnLineTestAnswerActivity.this, key, true);//将是否交卷的标识存起来
                JSONObject answerObject;
                try {
                    answerObject = new JSONObject(json);
                    // Reads the total score computed locally in buildAnswerJson and copies it into
                    // testBean for OnLineTestResultActivity.
                    float my_point = Function.getInstance().getFloat(answerObject, "my_point");
                    testBean.setAcb_point(my_point);
                    Intent intent = new Intent(OnLineTestAnswerActivity.this.context, OnLineTestResultActivity.class);
                    intent.putExtra("testBean", testBean);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // For releaseType "2" or "3" a CountingPointsAnswers request also follows the
                // submission; its success handler sets the result and finishes again.
                if("3".equals(getString(R.string.releaseType)) || "2".equals(getString(R.string.releaseType))){
                    requestCountingPoints();
                }
            }
        });
    }


    /**
     * Grades every answered question locally and returns the whole answer sheet as JSON: ids,
     * start and end times, per-question items, total score, approval state and screen-switch data.
     * A JSONException stops filling the object, and the part built so far is still returned.
     */
    private String buildAnswerJson(List<TestQuestionDataBean> answList) {
        JSONObject jsonObject = new JSONObject();
        double totalRight = 0;
        try {
            jsonObject.put("examId", testBean.getExam_id());
            jsonObject.put("examPaperId", testBean.getTpi_id());
            jsonObject.put("userID", preferenceUtils.getString("ROLE_ID", ""));
            jsonObject.put("start_time", DateUtils.formatMillis(startTime));
            jsonObject.put("end_time", DateUtils.formatDate(new Date()));
            // The database is opened here so the fallback query below reads this user's and this
            // paper's answers.
            openLiteOrm(new OpenEventBean());
            if (answList == null || answList.size() == 0) {
                OrmDbHelper.getInstance();
                answList = OrmDbHelper.queryAll(TestQuestionDataBean.class);
            }
            // Stored JSON maps each question detail id to an object that holds the standard
            // "answer"; it is graded in place and returned as answerSheetItems.
            String answer = preferenceUtils.getString("answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id(), "");
            // Stays 4 unless any answered question has type 7, which is left ungraded and changes
            // it to 3.
            int acb_approved = 4;
            if (!TextUtils.isEmpty(answer)) {
                JSONObject json = new JSONObject(answer);
                for (TestQuestionDataBean bean : answList) {
                    if (!TextUtils.isEmpty(bean.getQuestionAnswer())) {
                        String questionDetailId = bean.getQuestionDetailId() + "";// 题目id
                        String answerJson = Function.getInstance().getString(json, questionDetailId);// 答案
                        if (!TextUtils.isEmpty(answerJson)) {
                            JSONObject object = new JSONObject(answerJson);
                            object.put("point", bean.getQuestionScore());
                            // Both the straight and the curly single quote are replaced by two
                            // straight quotes in the stored my_answer; grading below uses the
                            // unreplaced, trimmed answer.
                            object.put("my_answer", bean.getQuestionAnswer().replace("'", "''").replace("’", "''"));
                            String standardAnswer = Function.getInstance().getString(object, "answer");// 答案
                            String myAnswer = bean.getQuestionAnswer().trim();
                            int questionTypeId = bean.getQuestionTypeId(); // 题目类型
                            float questionScore = bean.getQuestionScore(); //题目分数
                            // Multiple choice. Any option present in one answer and missing from
                            // the other makes it wrong. For example, standard "A,B" against mine
                            // "A,B,C" leaves {C}, so the score is 0.
                            if (questionTypeId == 2) {
                                List<String> dif = getDifference(Arrays.asList(standardAnswer.split(",")), Arrays.asList(myAnswer.split(",")));
                                //多选答案多了 或 少了 都是错的
                                if (dif.size() > 0) {
                                    object.put("right", 0);
                                    object.put("my_point", 0);
                                } else {
                                    object.put("right", 1);
                                    object.put("my_point", questionScore);
                                    totalRight = totalRight + questionScore;
                                }
                            } else if (questionTypeId == 5) { //按照正确对数算得分
                                String[] standardAnswers = standardAnswer.split(",");
                                String[] myAnswers = myAnswer.split(",");
                                int rightCount = 0; //正确数
                                for (int m = 0; m < standardAnswers.length; m++) {
                                    // Missing trailing blanks in my answer simply count as wrong;
                                    // extra blanks in my answer are ignored.
                                    if (m < myAnswers.length) {
                                        String temp = standardAnswers[m].replace(" ", "");
                                        if (myAnswers[m].replace(" ", "").equals(temp)) {
                                            rightCount = rightCount + 1;
                                        }
                                    }
                                }
                                double points = CommonUtils.multiply(questionScore, rightCount);
                                points = CommonUtils.divide(points, standardAnswers.length, 1);

                                if (rightCount == standardAnswers.length) {
                                    object.put("right", 1);
                                } else {
                                    object.put("right", 0);
                                }
                                object.put("my_point", points);
                                totalRight += points;
                            } else if (questionTypeId == 7) {
                                acb_approved = 3;
                            } else {
                                // Type 4 drops every space from my answer before the exact match;
                                // other types compare the trimmed text as it is.
                                if (questionTypeId == 4) {//去掉所有的空格
                                    myAnswer = myAnswer.replaceAll(" ", "");
                                }
                                if (!standardAnswer.equals(myAnswer)) {
                                    object.put("right", 0);
                                    object.put("my_point", 0);
                                } else {
                                    object.put("right", 1);
                                    object.put("my_point", questionScore);
                                    totalRight = totalRight + questionScore;
                                }

                            }
                            // Overwrites the stored entry with the graded object under the same
                            // id.
                            json.put(questionDetailId, object);

                        }
                    }
                }
                jsonObject.put("answerSheetItems", json);
            } else {
                // With no stored answer JSON, the sheet is an empty string and the score stays 0.
                jsonObject.put("answerSheetItems", ""); // 没有答题
            }
            // Total of all awarded points, passed through CommonUtils.divide by 1 with a third
            // argument of 1.
            jsonObject.put("my_point", CommonUtils.divide(totalRight, 1, 1)); // 得分
            jsonObject.put("acb_approved", acb_approved);
            jsonObject.put("acb_cheat", cheatCount); //切屏次数
            // Flattens the periods to "start,end,start,end". For example, (100,200) and (300,400)
            // become "100,200,300,400" once the trailing comma is removed.
            StringBuffer stringBuffer = new StringBuffer();
            for (CheatEventBean bean : cheatEvents) {
                stringBuffer.append(bean.getStartTime());
                stringBuffer.append(",");
                stringBuffer.append(bean.getEndTime());
                stringBuffer.append(",");
            }
            if (stringBuffer != null && stringBuffer.length() > 0) {
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            jsonObject.put("acb_cheatTime", stringBuffer.toString());//切屏时间段
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("myAnswers", jsonObject.toString());
        return jsonObject.toString();
    }


    //求两个集合的差集（较大集合减去另一个）
    private List<String> getDifference(List<String> list1, List<String> list2) {
        Set<String> diff = new HashSet<>();
        Set<String> set1 = new HashSet<>(list1);
        Set<String> set2 = new HashSet<>(list2);
        if (list1.size() > list2.size()) {
            diff.addAll(set1);
            diff.removeAll(set2);
        } else {
            diff.addAll(set2);
            diff.removeAll(set1);
        }
        return new ArrayList<>(diff);
    }


    /**
     * Replaces any open dialog with the screen-switch notice, whose single button only closes it.
     */
    private void showTripDialog(String msg) {
        if (dialog != null) {
            dialog.dismissDialog();
        }
        dialog.showTipDialog(getString(R.string.trip), getString(R.string.pickerview_submit), msg, new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                dialog.dismissDialog();
            }
        });
    }
}
