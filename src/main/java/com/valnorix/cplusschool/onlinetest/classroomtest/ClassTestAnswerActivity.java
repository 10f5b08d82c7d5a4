/*
 * Runs a timed classroom test as a swipeable pager with one answer page per stored question and a
 * final answer-card page, and grades and submits the answers. Questions come from the OrmDbHelper
 * store and an optional list of audio paths plays in sequence while the test runs. EventBus events
 * from the fragments and the countdown drive navigation, cheat tracking and submission; every
 * submit path goes through showSubmitConfirm and then submitAnswers. buildAnswerJson grades
 * locally against an answer key kept in SharePreferenceUtils. The cheat count is persisted per
 * exam id between sessions.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import com.ab.global.AbActivityManager;
import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.LoadingDialogUtil;
import com.valnorix.cplusschool.Utils.OrmDbHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestCardListFragment;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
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
 * Hosts the test pager and must be registered on EventBus, which init does, for navigation, cheat
 * and submit events to arrive; it is unregistered in onDestroy.
 */
public class ClassTestAnswerActivity extends ImmersiveBaseActivity {
    private SuperViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Index of the last selected page; onPageSelected compares it with the new position to tell
     * forward from backward swipes.
     */
    private int currentPosition = 0;
    private ImageView testCardButton;
    /**
     * Test start in epoch milliseconds; it feeds both the countdown length and the start_time sent
     * on submit.
     */
    private long startTime = 0;
    private CountdownView countdownView;
    private TestBean testBean;
    private CommDialog dialog;
    private SharePreferenceUtils preferences;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Cheat total for this exam, restored from preferences in init, raised by cheat events and
     * written back in onDestroy.
     */
    private int cheatCount = 0;
    /**
     * When true the test is review-only: no countdown, no cheat tracking, and back exits without
     * confirmation.
     */
    private boolean isSubmitted;
    private String examId;
    /**
     * Cheat intervals gathered in this session; buildAnswerJson flattens them into acb_cheatTime.
     */
    private List<CheatEventBean> cheatEvents;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean cheatEvent){
     if(!isSubmitted){
         if(cheatEvent.getStartTime()>0 && cheatEvent.getEndTime() > 0  ){
             cheatEvents.add(cheatEvent);
             cheatCount+=cheatEvent.getCheatConut();
             // Every accepted event shows a warning dialog, and showCheatWarning closes any open
             // dialog first.
             showCheatWarning(getString(R.string.online_test_cheat_trip));
         }
     }
    }

    @Override
    protected void init() {
        super.init();
        cheatEvents = new ArrayList<>();
        audioPlayer = new AudioPlayer();
        isSubmitted = getIntent().getBooleanExtra("isSubmitAnswers", false);
        EventBus.getDefault().register(this);
        // A positive nowStartTime from the caller resumes an earlier start; otherwise the clock
        // starts now.
        long nowStartTime = getIntent().getLongExtra("nowStartTime", 0);
        if(nowStartTime>0){
            startTime = nowStartTime;
        }else {
            startTime = System.currentTimeMillis();
        }
        testBean = (TestBean)getIntent().getSerializableExtra("testBean");
        preferences = new SharePreferenceUtils(this);
        examId = testBean.getExam_id();
        // The stored cheat count is keyed by the bare exam id, so reopening the same exam
        // continues from its saved total.
        cheatCount = preferences.getInt(examId,0);

        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("在线答题");
        testCardButton = (ImageView)findViewById(R.id.iv_test_card);
        countdownView = (CountdownView)findViewById(R.id.tv_test_down_timer);
        viewPager = (SuperViewPager)findViewById(R.id.viewPager);
        audioTypeView = (TextView)findViewById(R.id.tv_audio_type);
        dialog = new CommDialog(this);
        questions = new ArrayList<>();
        initQuestions();
        if(!isSubmitted){
            long remainingTime = getRemainingTime();
            DynamicConfig.Builder configBuilder=new DynamicConfig.Builder();
            configBuilder.setShowDay(false);
            configBuilder.setShowMillisecond(false);
            // Hours are shown only above one hour; for example 90 minutes left, 5,400,000 ms,
            // shows hours, while 30 minutes, 1,800,000 ms, does not.
            if(remainingTime<=60*60*1000){
                configBuilder.setShowHour(false);
            }else {
                configBuilder.setShowHour(true);
            }
            countdownView.dynamicShow(configBuilder.build());
            // When time runs out a type 2 SubmitAnswerEvent is posted, which reaches
            // submitAnswerEvent and shows the one-button submit notice.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    SubmitAnswerEvent  submitEvent= new SubmitAnswerEvent();
                    submitEvent.setTypeTo(2);
                    EventBus.getDefault().post(submitEvent);
                }
            });
            // A zero or negative remaining time never starts the timer, so the end listener does
            // not fire in that case.
            if(remainingTime>0){
                countdownView.start(remainingTime);
            }
        }else{
            countdownView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent event) {
        if(viewPager!=null){
            if(viewPager.getCurrentItem()+1<=fragments.size()-1){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_answer_main);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        viewPager.removeAllViews();
        fragments = null;
        viewPager = null;
        cheatCount++;
        preferences.put(examId, cheatCount);
        // Stops any listening audio before releasing the player so playback does not outlive the
        // screen.
        if(audioPlayer.isPlaying()){
        audioPlayer.stop();
        }
        audioPlayer =null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if(!isSubmitted){
                showSubmitConfirm(1,getString(R.string.online_test_quit),null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean event) {
        if (event != null) {
            String userID = preferences.getString("ROLE_ID", "");
            String liteOrmName = userID + "_" + testBean.getExam_id();
            OrmDbHelper.getInstance();
            OrmDbHelper.open(this, liteOrmName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean event) {
        if (event.getOnePosition() < fragments.size()) {
            // Posted to the pager's queue so the page switch happens after any pending layout.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.getOnePosition());
                    Fragment fragment = fragments.get(event.getOnePosition());
                    if (fragment != null) {
                        CurrentTwoEventBean subEvent = new CurrentTwoEventBean();
                        subEvent.setTwoPosition(event.getTwoPosition());
                        EventBus.getDefault().post(subEvent);
                        // Storing childPosition in the arguments lets the fragment read its inner
                        // position even if it is created after the event was posted.
                        fragment.getArguments().putInt("childPosition", event.getTwoPosition());
                    }
                }
            });
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        testCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before jumping to the answer card, the current answer page is told it is no
                // longer visible so it can react the same way as on a swipe.
                if (!fragments.isEmpty() && fragments.get(currentPosition) instanceof ClassTestAnswerFragment) {
                    ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(currentPosition);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(false);
                    }
                }
                testCardButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                viewPager.setCurrentItem(fragments.size() - 1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {// 滑动隐藏键盘
                    hideSoftInput();
                    if (currentPosition < position) {
                        if ((position - 1) >= 0) {
                            // Moving forward, position - 1 can never be the last page, so that
                            // page is always an answer fragment and the cast holds.
                            ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(position - 1);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                    if (currentPosition > position) {
                        if ((position + 1) <= fragments.size() - 1) {
                            // Moving backward, position + 1 may be the answer card, so its type is
                            // checked before the cast.
                            if (fragments.get(position + 1) instanceof ClassTestAnswerFragment) {
                                ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(position + 1);
                                if (fragment != null) {
                                    fragment.setUserVisibleHint(false);
                                }
                            }
                        }
                    }
                }
                // Updated only after the direction checks above, which need the old value.
                currentPosition = position;
                // On the answer card the card button and timer are hidden; on any other page the
                // button returns and the timer returns only while unsubmitted.
                if (position == (fragments.size() - 1) && fragments.get(position) instanceof ClassTestCardListFragment) {
                    testCardButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                } else {
                    testCardButton.setVisibility(View.VISIBLE);
                   if(!isSubmitted){
                       countdownView.setVisibility(View.VISIBLE);
                   }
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
                if (isSubmitted) {
                    finish();
                } else {
                    showSubmitConfirm(1, getString(R.string.online_test_quit),null);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent event) {
        if (event.getTypeTo() == 1) {
            showSubmitConfirm(1, getString(R.string.online_test_now),event.getAnswList());
        } else if (event.getTypeTo() == 2) {
            showSubmitConfirm(2, getString(R.string.online_test_submit_trip),event.getAnswList());
        } else if (event.getTypeTo() == 3) {
            showSubmitConfirm(3, getString(R.string.online_test_submit_trip),event.getAnswList());
        }
    }
    /**
     * 提交作答
     */
    private void submitAnswers(List<TestQuestionDataBean> dataList) {
        LoadingDialogUtil.showLoading(this, 0, "交卷中,请稍等...");
        final String answerJson = buildAnswerJson(dataList);
        ApiRequest request = new ApiRequest("submitTestSheet");
        request.put("st_id", testBean.getExam_id());
        request.put("anjson", answerJson);
        AbHttpUtil.getInstance(this).post(ServerConfig.API_URL,request, new ApiCallback(this,false,request) {
            @Override
            public void onSuccess(String resultString) {
                try{
                    // The server reply is only parsed to check it is JSON; a reply that is not
                    // JSON shows the retry toast and keeps the activity open.
                    new JSONObject(resultString);
                        // The submitted flag key is ROLE_ID, exam id and "_submitAnswers" joined
                        // with no separator.
                        String key = preferences.getString("ROLE_ID", "")+ testBean.getExam_id()+"_submitAnswers";
                        SharePreferenceUtils.putBoolean(ClassTestAnswerActivity.this, key, true);
                        AbActivityManager.getInstance().finishActivities(OnLineTestCardListActivity.class);
                        // After a one-second delay the loading dialog closes and the result is
                        // built and returned with RESULT_OK.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogUtil.hideLoading(ClassTestAnswerActivity.this.context);
                                ToastUtils.getInstance().show("交卷成功!");
                                String my_point;
                                try {
                                    JSONObject jsonObject = new JSONObject(answerJson);
                                    // The score comes from the locally built answer JSON, not from
                                    // the server reply; if that JSON cannot be read the score
                                    // falls back to "0".
                                    my_point = Function.getInstance().getString(jsonObject, "my_point");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    my_point="0";
                                }
                                ClassTestResultBean classTestResultBean = new ClassTestResultBean();
                                classTestResultBean.setSt_id(testBean.getExam_id());
                                classTestResultBean.setMyPoint(my_point);
                                classTestResultBean.setCollege(preferences.getString("XYMC", ""));//院系名称
                                classTestResultBean.setClassName(preferences.getString("BJMC", ""));//班级名称
                                classTestResultBean.setStuNum(preferences.getString("ROLE_ID", ""));//学号
                                classTestResultBean.setXm(preferences.getString("ROLE_USERNAME", ""));//姓名
                                OrmDbHelper.getInstance();
                                LogUtils.debug("saveCount", "" + OrmDbHelper.save(classTestResultBean));
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("testResultBean",classTestResultBean);
                                finishResult(RESULT_OK, resultIntent);
                            }
                        },1000);
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtils.getInstance().show("交卷异常,请重试!");
                    LoadingDialogUtil.hideLoading(ClassTestAnswerActivity.this.context);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                 LoadingDialogUtil.hideLoading(ClassTestAnswerActivity.this.context);
            }
        });
    }

    /**
     * Parses the exam end time and returns end minus startTime in milliseconds; for example an end
     * of 10:30 and a start of 10:00 give 1,800,000. If parsing yields null the calendar keeps the
     * current time, so the result is the time elapsed since startTime negated, zero or below for
     * any past start.
     */
    private long getRemainingTime() {
        Calendar calendar = Calendar.getInstance();
        String endTimeStr = testBean.getEx_end_time();
        Date endDate = DateUtils.parse(endTimeStr, "yyyy-MM-dd HH:mm:ss+08");
        if (null != endDate) {
            calendar.setTime(endDate);
        }
        return calendar.getTimeInMillis() - startTime;
    }


    /**
     * All questions read from the store, in the order used for the answer pages.
     */
    private List<TestQuestionBean> questions;


    /**
     * 初始化题目
     */
    private void initQuestions() {
        audioList = (List<String>) getIntent().getSerializableExtra("audioList");
        OrmDbHelper.getInstance();
        questions = OrmDbHelper.queryAll(TestQuestionBean.class);
        // Keeps two pages on each side alive so nearby answer fragments keep their state while
        // swiping.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                fragments.add(ClassTestAnswerFragment.newInstance(questions.get(i)));
            }
            fragments.add(ClassTestCardListFragment.newInstance(1));
            TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(),fragments);
            viewPager.setAdapter(adapter);
            // With skipCard the pager opens on the answer card; the jump is posted so it runs
            // after the adapter is attached.
            if(getIntent().getBooleanExtra("skipCard",false)){
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });
            }else{
                viewPager.setCurrentItem(0);
            }
        }
        // Listening audio starts at once when the intent carries a non-empty list, and its label
        // stays visible until the list ends.
        if(audioList!=null && audioList.size()>0){
            audioTypeView.setVisibility(View.VISIBLE);
            playNextAudio();
        }
    }

    /**
     * Player for the listening audio; onDestroy stops and releases it.
     */
    private AudioPlayer audioPlayer;
    List<String> audioList;
    /**
     * Index of the next audio entry; playNextAudio advances it on each completion and resets it to
     * 0 at the end.
     */
    private int audioIndex = 0;
    private TextView audioTypeView;
    /**
     * Plays audioList[audioIndex] and on completion advances and calls itself; with three entries
     * it plays 0, 1 and 2, then at index 3 hides the label, stops the player and resets the index.
     */
    private void playNextAudio(){
          if(audioIndex<audioList.size()){
              String audio = audioList.get(audioIndex);
              // A new listener is set for each entry so its completion callback moves to the
              // following one.
              audioPlayer.setPlayListener(new AudioPlayerListener() {
                  @Override
                  public void onProgress(int progress) {

                  }

                  @Override
                  public void onPlaybackCompleted() {
                      audioIndex++;
                      playNextAudio();
                  }

                  @Override
                  public void onPause(int position) {

                  }

                  @Override
                  public void onStop(int position) {

                  }
              });
              audioPlayer.setAudioPath(audio);
              audioPlayer.play();
              LogUtils.debug("count",""+audioIndex);
          }else{
            LogUtils.debug("onPlaybackCompleted","听力播放完成");
            audioTypeView.setVisibility(View.GONE);
            audioPlayer.stop();
            audioIndex = 0;
          }
    }


    /**
     * 根据类型弹出交卷提示或直接交卷
     */
    private void showSubmitConfirm(int type, String title,final List<TestQuestionDataBean> dataList) {
        if (!fragments.isEmpty() && fragments.get(viewPager.getCurrentItem()) instanceof ClassTestAnswerFragment) {
            ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.saveCurrentAnswer();
            }
        }
        if (type == 1) {
            dialog.showConfirmDialog(getString(R.string.cancel), getString(R.string.pickerview_submit),getString(R.string.trip), title,
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            if (isConfirm) {
                                dialog.dismissDialog();
                                submitAnswers(dataList);
                            }
                        }
                    });
        } else if (type == 2) {
            // For type 2 the answer-card list activity is closed before the notice appears.
            AbActivityManager.getInstance().finishActivities(OnLineTestCardListActivity.class);
            dialog.showNoticeDialog(getString(R.string.trip), getString(R.string.pickerview_submit), title,
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            if (isConfirm) {
                                dialog.dismissDialog();
                                submitAnswers(dataList);
                            }
                        }
                    });
        } else if (type == 3) {
            // Type 3 submits with no dialog.
            submitAnswers(dataList);
        }
    }

    @Override
    protected void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     *  拼接答案JSON串
     */
    private String buildAnswerJson(List<TestQuestionDataBean> dataList) {
        JSONObject answerObject = new JSONObject();
        double point = 0;
        try {
            answerObject.put("examId", testBean.getExam_id());
            answerObject.put("examPaperId", testBean.getTpi_id());
            answerObject.put("userID", preferences.getString("ROLE_ID", ""));
            answerObject.put("start_time", DateUtils.formatMillis(startTime));
            answerObject.put("end_time", DateUtils.formatDate(new Date()));

            List<TestQuestionDataBean> questionDataList ;
            // An empty or null list means the answers are read from the exam database, which is
            // opened first.
            if(dataList==null || dataList.size()==0){
                openLiteOrm(new OpenEventBean());
                OrmDbHelper.getInstance();
                questionDataList = OrmDbHelper.queryAll(TestQuestionDataBean.class);
            } else {
                questionDataList = dataList;
            }
            String answerString = SharePreferenceUtils.getString(context, "test_answer_" + testBean.getExam_id());
            JSONObject detailObject;
            // Stays 4 unless an answered type 7 question is found, which sets it to 3.
            int acb_approved = 4;
            if (!TextUtils.isEmpty(answerString)) {
                JSONObject validAnswerObject = new JSONObject(answerString);
                // Each question's index becomes its card id; questions with an empty answer or no
                // key entry keep their key entry unchanged in the output.
                for (int i = 0; i < questionDataList.size(); i++) {
                    questionDataList.get(i).setCardID(i);
                    TestQuestionDataBean questionData = questionDataList.get(i);
                    if(!TextUtils.isEmpty(questionData.getQuestionAnswer())){
                        String answerJson = Function.getInstance().getString(validAnswerObject,questionData.getQuestionDetailId()+"");
                        if(!TextUtils.isEmpty(answerJson)){
                            detailObject = new JSONObject(answerJson);
                            detailObject.put("point",questionData.getQuestionScore());
                            // Single quotes and right single quotation marks in the stored answer
                            // are replaced with two single quotes.
                            detailObject.put("my_answer", questionData.getQuestionAnswer().replace("'", "''").replace("’", "''"));
                            String answer = Function.getInstance().getString(detailObject, "answer");//要判的答案
                            String myAnswer = questionData.getQuestionAnswer().trim();
                            // Type 2 is right only when getDifference finds no option present on
                            // one side and missing on the other, so "A,B" against "B,A" scores
                            // full marks, while "A,B" against "A" scores 0.
                            if (questionData.getQuestionTypeId() == 2) {//  判断多选题
                                List<String> unEqual = getDifference(Arrays.asList(answer.split(",")), Arrays.asList(myAnswer.split(",")));
                                if (unEqual.size() > 0) {
                                    detailObject.put("right", 0);
                                    detailObject.put("my_point", 0);
                                    questionDataList.get(i).setAnsRight(0);
                                } else {
                                    questionDataList.get(i).setAnsRight(1);
                                    detailObject.put("right", 1);
                                    detailObject.put("my_point", questionData.getQuestionScore());
                                    point += questionData.getQuestionScore();
                                }
                            }else if(questionData.getQuestionTypeId() == 5){//判断填空题
                                // Type 5 compares blanks position by position with spaces removed;
                                // extra user blanks are ignored and missing ones count as wrong.
                                String[] answerAr = answer.split(",");
                                String[] myAnswerAr = myAnswer.split(",");
                                int rightNum = 0;
                                for (int j = 0; j < answerAr.length; j++) {  //循环要判的答案
                                    if(j < myAnswerAr.length){	//循环答案
                                        String aAnswer=answerAr[j].replace(" ", "");
                                        String aUserAnswer=myAnswerAr[j].replace(" ", "");
                                        if(aUserAnswer.equals(aAnswer)){
                                            rightNum=rightNum+1;
                                        }
                                    }
                                }
                                // Partial credit is score times right blanks over blank count; a
                                // 6-point question with 2 of 3 blanks right gives 12 / 3 = 4.
                                double blankPoint = CommonUtils.multiply(questionData.getQuestionScore(), rightNum);
                                blankPoint= CommonUtils.divide(blankPoint, answerAr.length, 1);
                                if (rightNum==answerAr.length) {
                                    detailObject.put("right", 1);
                                    questionDataList.get(i).setAnsRight(1);
                                }else{
                                    questionDataList.get(i).setAnsRight(0);
                                    detailObject.put("right", 0);
                                }
                                detailObject.put("my_point", blankPoint);
                                point += blankPoint;
                            }else if(questionData.getQuestionTypeId() == 7){//主观题不判断。
                                acb_approved = 3;
                            } else {
                                // Type 4 ignores all spaces on both sides; every other type needs
                                // an exact match of the key answer with the trimmed user answer.
                                if (questionData.getQuestionTypeId() == 4) {
                                    myAnswer = myAnswer.replaceAll(" ", "");
                                    answer = answer.replaceAll(" ", "");
                                }
                                if (!answer.equals(myAnswer)) {
                                    questionDataList.get(i).setAnsRight(0);
                                    detailObject.put("right", 0);
                                    detailObject.put("my_point", 0);
                                } else {
                                    detailObject.put("right", 1);
                                    detailObject.put("my_point", questionData.getQuestionScore());
                                    point += questionData.getQuestionScore();
                                    questionDataList.get(i).setAnsRight(1);
                                }
                            }
                            // The graded entry replaces the key entry under the same detail id.
                            validAnswerObject.put(questionData.getQuestionDetailId()+"",detailObject);
                        }
                    }
                }
                // Only questions marked right are written back to the database.
                for (TestQuestionDataBean questionData:questionDataList) {
                    if (questionData.getAnsRight() == 1) {
                        OrmDbHelper.getInstance();
                        OrmDbHelper.update(questionData);
                    }
                }
                answerObject.put("answerSheetItems", validAnswerObject);
            }else {
                // With no stored key the sheet is an empty string and the total stays 0.
                answerObject.put("answerSheetItems", "");
            }
            // Total score passed through CommonUtils.divide by 1.0 with a last argument of 1.
            answerObject.put("my_point", CommonUtils.divide(point, 1.0, 1));

            answerObject.put("acb_approved", acb_approved);
            answerObject.put("acb_cheat", cheatCount);
            // Cheat intervals are flattened as start,end pairs; two events (100,200) and (300,400)
            // give "100,200,300,400" once the trailing comma is removed.
            StringBuffer buffer = new StringBuffer();
            for (CheatEventBean bean: cheatEvents) {
                buffer.append(bean.getStartTime());
                buffer.append(",");
                buffer.append(bean.getEndTime());
                buffer.append(",");
            }

            if(buffer.length()>0){
                buffer.deleteCharAt(buffer.length()-1);
            }
            answerObject.put("acb_cheatTime", buffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("myAnswers", answerObject.toString());
        return answerObject.toString();
    }


    /**
     * Returns the items of the larger list's set that are absent from the other set; with equal
     * sizes it takes list2 minus list1. For example ["A","B"] and ["A"] give ["B"], and ["A"] and
     * ["A","C"] give ["C"].
     */
    private List<String> getDifference(List<String> list1, List<String> list2) {
        Set<String> unEqual = new HashSet<>();
        Set<String> set1 = new HashSet<>(list1);
        Set<String> set2 = new HashSet<>(list2);
        if (list1.size() > list2.size()) {
            unEqual.addAll(set1);
            unEqual.removeAll(set2);
        } else {
            unEqual.addAll(set2);
            unEqual.removeAll(set1);
        }
        return new ArrayList<String>(unEqual);
    }


    /**
     * Closes whatever dialog is open before showing the warning, so repeated cheat events replace
     * the old dialog instead of stacking; confirming only dismisses it.
     */
    private void showCheatWarning(String warning) {
            if(dialog!=null){
              dialog.dismissDialog();
            }
            dialog.showTipDialog(getString(R.string.trip), getString(R.string.pickerview_submit), warning,
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                                dialog.dismissDialog();
                        }
                    });
    }

}
