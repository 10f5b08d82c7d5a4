/*
 * Shows one section's sub-questions and records the student's answers in two places: the database
 * row's questionAnswer, and a preferences JSON under answerKey() listing answered item ids, which
 * the answer card reads for colouring. Choice items save on every click. Text items are saved when
 * the page is swiped away, when Next is pressed, when the fragment pauses, or when
 * saveCurrentAnswer is called from outside. Subclasses change only answerKey and isReview; in
 * review every input is disabled and each item shows right or wrong with the standard answer.
 * Pausing and resuming while visible posts a CheatEventBean.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.cn.qlnuCSchool.R;

/**
 * 在线考试的一页：一道大题和它的小题。
 * 作答存在本地库小题的 questionAnswer，已答的小题在偏好 answerKey() 里有一项 {小题id: {"answer": 标准答案}}，
 * 交卷时按它判分；选择题点选即存，文字题离开本页或交卷前存。
 * 本页在前台时离开界面再回来，发出切屏事件。
 */
public class TestAnswerFragment extends Fragment {

    /**
     * Read from the host activity's "testBean" extra, so every page of one activity shares the
     * same exam and keys.
     */
    protected TestBean testBean;
    private TestQuestionBean questionBean;
    private List<TestQuestionDataBean> items;
    /**
     * Insertion-ordered, so text answers save in display order; rebuilt together with the view.
     */
    private final Map<TestQuestionDataBean, EditText> textInputs = new LinkedHashMap<>();
    /**
     * Each index matches a sub-question's zero-based position, the number the card sends for
     * scrolling.
     */
    private final List<View> itemViews = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Pause time in milliseconds; 0 means no pause is waiting to be reported.
     */
    private long leaveTime = 0;

    public static TestAnswerFragment newInstance(TestQuestionBean questionBean) {
        TestAnswerFragment fragment = new TestAnswerFragment();
        fragment.setArguments(arguments(questionBean));
        return fragment;
    }

    /**
     * Subclass factories reuse this, so every page receives its section the same way.
     */
    protected static Bundle arguments(TestQuestionBean questionBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionBean", questionBean);
        return bundle;
    }

    /** 存作答的偏好键 */
    protected String answerKey() {
        // Exam 7 with paper 3 gives answer_7_3; TestCardListFragment builds the same key to read
        // colours.
        return "answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id();
    }

    /** 是否为交卷后查看（只读，显示标准答案） */
    protected boolean isReview() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testBean = (TestBean) getActivity().getIntent().getSerializableExtra("testBean");
        questionBean = (TestQuestionBean) getArguments().getSerializable("questionBean");
        // Registered for the whole fragment lifetime, paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_answer_fragment, container, false);
        scrollView = view.findViewById(R.id.sv_questions);
        ((TextView) view.findViewById(R.id.tv_question_title)).setText(questionBean.getQuestionTitle());
        LinearLayout questionLayout = view.findViewById(R.id.ll_questions);
        // Posted before the query so the activity opens this exam's database first.
        EventBus.getDefault().post(new OpenEventBean());
        items = new ArrayList<>();
        // All rows are read and filtered here, keeping database order within the section.
        for (TestQuestionDataBean item : OrmDbHelper.queryAll(TestQuestionDataBean.class)) {
            if (item.getQuestionId() == questionBean.getQuestionId()) {
                items.add(item);
            }
        }
        // Cleared because the view can be recreated while the fragment lives, which would
        // otherwise keep the inputs of the old view.
        textInputs.clear();
        itemViews.clear();
        for (int i = 0; i < items.size(); i++) {
            View itemView = itemView(inflater, questionLayout, i + 1, items.get(i));
            questionLayout.addView(itemView);
            itemViews.add(itemView);
        }
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text answers are saved before leaving, since they are not saved as they are
                // typed.
                saveCurrentAnswer();
                EventBus.getDefault().post(new NextPositionEvent());
            }
        });
        return view;
    }

    private View itemView(LayoutInflater inflater, ViewGroup parent, int number, final TestQuestionDataBean item) {
        View view = inflater.inflate(R.layout.test_answer_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_question_content)).setText(
                number + ". " + item.getQuestionContent() + "（" + item.getQuestionScore() + "分）");
        LinearLayout answerLayout = view.findViewById(R.id.ll_answer);
        final String id = item.getQuestionDetailId() + "";
        // Null becomes empty, so the split and equals checks below need no null checks.
        String myAnswer = item.getQuestionAnswer() == null ? "" : item.getQuestionAnswer();
        List<String> options = item.getOptions() == null ? new ArrayList<String>() : item.getOptions();
        int type = item.getQuestionTypeId();
        // Single choice and true/false share radio buttons; the options give the labels.
        if (type == 1 || type == 3) {
            RadioGroup group = new RadioGroup(getContext());
            for (int i = 0; i < options.size(); i++) {
                RadioButton button = new RadioButton(getContext());
                // The letter comes from the position: i 0 gives A, i 3 gives D.
                final String letter = String.valueOf((char) ('A' + i));
                button.setText(letter + ". " + options.get(i));
                button.setTag(id + ":" + letter);
                button.setEnabled(!isReview());
                group.addView(button);
                // Checked before the listener is set, so restoring a saved answer writes nothing
                // back.
                button.setChecked(letter.equals(myAnswer));
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ignoring the false call for the button the group unchecks means each
                        // click saves only once.
                        if (isChecked) {
                            saveAnswer(item, letter);
                        }
                    }
                });
            }
            answerLayout.addView(group);
        } else if (type == 2) {
            final List<CheckBox> boxes = new ArrayList<>();
            // An empty answer splits to one empty string, which matches no letter, so nothing is
            // checked.
            List<String> chosen = java.util.Arrays.asList(myAnswer.split(","));
            for (int i = 0; i < options.size(); i++) {
                CheckBox box = new CheckBox(getContext());
                String letter = String.valueOf((char) ('A' + i));
                box.setText(letter + ". " + options.get(i));
                box.setTag(id + ":" + letter);
                // Set before the listener, for the same reason as the radio buttons.
                box.setChecked(chosen.contains(letter));
                box.setEnabled(!isReview());
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rebuilds the full answer from all boxes: with A and C checked it gives
                        // "A,C"; with none checked it gives "", which removes the item.
                        StringBuilder letters = new StringBuilder();
                        for (int j = 0; j < boxes.size(); j++) {
                            if (boxes.get(j).isChecked()) {
                                letters.append(letters.length() > 0 ? "," : "").append((char) ('A' + j));
                            }
                        }
                        saveAnswer(item, letters.toString());
                    }
                });
                boxes.add(box);
                answerLayout.addView(box);
            }
        } else {
            EditText input = new EditText(getContext());
            input.setTag(id);
            input.setText(myAnswer);
            input.setHint(type == 5 ? R.string.online_test_blank_hint : R.string.online_test_text_hint);
            input.setEnabled(!isReview());
            // Registered so saveCurrentAnswer can find this field later.
            textInputs.put(item, input);
            answerLayout.addView(input);
        }
        TextView resultView = view.findViewById(R.id.tv_question_result);
        if (isReview()) {
            boolean right = item.getAnsRight() == 1;
            resultView.setVisibility(View.VISIBLE);
            // The standard answer is shown whether the item was right or wrong.
            resultView.setText(getString(right ? R.string.online_test_right : R.string.online_test_wrong, item.getAnswer()));
            resultView.setTextColor(ContextCompat.getColor(getContext(), right ? R.color.card_right : R.color.card_wrong));
        }
        return view;
    }

    /** 偏好 key 里已答小题的项，没有时为空 JSON；答题卡也按它着色 */
    static JSONObject readAnswers(Context context, String key) {
        // Missing or empty text, or text that fails to parse, gives an empty object.
        String text = new SharePreferenceUtils(context).getString(key, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private void saveAnswer(TestQuestionDataBean item, String value) {
        // The database is written first, then preferences, so both records of the answer change on
        // each save.
        item.setQuestionAnswer(value);
        OrmDbHelper.update(item);
        String id = item.getQuestionDetailId() + "";
        JSONObject answers = readAnswers(getContext(), answerKey());
        try {
            // An emptied answer drops the id, so the card shows the item as unanswered again.
            if (TextUtils.isEmpty(value)) {
                answers.remove(id);
            } else {
                // The entry stores a copy of the standard answer, not the student's answer.
                answers.put(id, new JSONObject().put("answer", item.getAnswer()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty map is stored as "" rather than "{}".
        new SharePreferenceUtils(getContext()).put(answerKey(), answers.length() > 0 ? answers.toString() : "");
    }

    /** 存本页文字题的作答（离开本页、交卷前） */
    public void saveCurrentAnswer() {
        // There is no context once the fragment is detached, and review pages must not write
        // anything.
        if (getContext() == null || isReview()) {
            return;
        }
        // Every text field is saved, even unchanged ones; an empty field clears its item.
        for (Map.Entry<TestQuestionDataBean, EditText> entry : textInputs.entrySet()) {
            saveAnswer(entry.getKey(), entry.getValue().getText().toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists; without a view there is nothing to save.
        if (!isVisibleToUser && scrollView != null) {
            saveCurrentAnswer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToChild(CurrentTwoEventBean event) {
        // All pages in the activity receive the event; only the visible one scrolls.
        if (getUserVisibleHint() && scrollView != null) {
            scrollToChild(event.getTwoPosition());
        }
    }

    private void scrollToChild(final int position) {
        // The first item (0) and positions beyond this section are ignored.
        if (position > 0 && position < itemViews.size()) {
            // Posted so it runs after layout, when getTop holds the item's real offset.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, itemViews.get(position).getTop());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page records a leave, so one pause counts once among the pages; review
        // pages never count.
        if (getUserVisibleHint() && !isReview()) {
            leaveTime = System.currentTimeMillis();
            saveCurrentAnswer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts once per pause and then resets, so a later resume without a pause posts nothing.
        if (leaveTime > 0) {
            EventBus.getDefault().post(new CheatEventBean(leaveTime, System.currentTimeMillis(), 1));
            leaveTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
