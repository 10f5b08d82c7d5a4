/*
 * Draws one numbered cell per sub-question by walking the sections in database order and, within
 * each, their sub-questions in database order. Each cell is coloured from the answer preference
 * JSON, or from ansRight in review. The grid is rebuilt on every resume, each time the page
 * becomes visible, and on submit, so answers given on other pages show up. Clicking a cell posts
 * CurrentEventBean for the answer page to jump to, and the submit button posts SubmitAnswerEvent
 * with the freshly ordered list.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import edu.cn.qlnuCSchool.R;

/**
 * 答题卡：所有小题的序号，已答/未答（查看时答对/答错）不同颜色；点序号回到该题，可交卷。
 * type 1 为答题页的最后一页；其他为单独的答题卡界面，点序号后关闭。
 */
public class TestCardListFragment extends Fragment {

    /**
     * Set in onCreateView, before the first refresh needs answerKey.
     */
    protected TestBean testBean;
    private GridLayout cardGrid;

    public static TestCardListFragment newInstance(int type) {
        TestCardListFragment fragment = new TestCardListFragment();
        fragment.setArguments(arguments(type));
        return fragment;
    }

    /**
     * Type 1 keeps the card open after a cell click; any other value finishes the activity.
     */
    protected static Bundle arguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * Must equal TestAnswerFragment.answerKey, or every cell shows as unanswered.
     */
    protected String answerKey() {
        return "answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id();
    }

    protected boolean isReview() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        testBean = (TestBean) getActivity().getIntent().getSerializableExtra("testBean");
        View view = inflater.inflate(R.layout.test_card_list_fragment, container, false);
        cardGrid = view.findViewById(R.id.gl_card);
        View submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setVisibility(isReview() ? View.GONE : View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitAnswerEvent event = new SubmitAnswerEvent();
                event.setTypeTo(1);
                // refresh rebuilds the grid and returns the current order, so submission sees the
                // latest saved answers.
                event.setAnswList(refresh());
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed guards against a hint that arrives before the view exists, while cardGrid is
        // still null.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    /** 重画答题卡，返回按序的小题 */
    private List<TestQuestionDataBean> refresh() {
        // Posted before the queries so this exam's database is open.
        EventBus.getDefault().post(new OpenEventBean());
        List<TestQuestionBean> groups = OrmDbHelper.queryAll(TestQuestionBean.class);
        List<TestQuestionDataBean> all = OrmDbHelper.queryAll(TestQuestionDataBean.class);
        JSONObject answers = TestAnswerFragment.readAnswers(getContext(), answerKey());
        List<TestQuestionDataBean> ordered = new ArrayList<>();
        // Cleared first, since refresh runs many times on the same grid.
        cardGrid.removeAllViews();
        // 44dp per side, converted to pixels; the margins below are raw pixels.
        int size = DensityUtils.dp2px(getContext(), 44);
        for (int i = 0; i < groups.size(); i++) {
            int child = 0;
            // Sub-questions whose questionId matches no section never get a cell and are left out
            // of the submitted list.
            for (TestQuestionDataBean item : all) {
                if (item.getQuestionId() != groups.get(i).getQuestionId()) {
                    continue;
                }
                ordered.add(item);
                TextView cell = new TextView(getContext());
                // Numbers run across sections: with 3 items in the first section, the second
                // section's first cell is 4.
                cell.setText(String.valueOf(ordered.size()));
                cell.setGravity(Gravity.CENTER);
                int color;
                if (isReview()) {
                    color = item.getAnsRight() == 1 ? R.color.card_right : R.color.card_wrong;
                } else {
                    // Answered means the id is present in preferences, regardless of
                    // questionAnswer in the database.
                    color = answers.has(item.getQuestionDetailId() + "") ? R.color.card_answered : R.color.card_unanswered;
                }
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), color));
                // Unanswered cells get dark text; every other colour gets white.
                cell.setTextColor(ContextCompat.getColor(getContext(), color == R.color.card_unanswered ? R.color.gray333 : R.color.white));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(8, 8, 8, 8);
                cardGrid.addView(cell, params);
                // i is the section index and child the position inside it, starting at 0.
                final CurrentEventBean event = new CurrentEventBean(i, child++);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(event);
                        if (getArguments().getInt("type") != 1) {
                            getActivity().finish();
                        }
                    }
                });
            }
        }
        return ordered;
    }
}
