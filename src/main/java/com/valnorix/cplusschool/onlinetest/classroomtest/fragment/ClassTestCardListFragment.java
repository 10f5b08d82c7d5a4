/*
 * Answer card for classroom tests; its key and review flag must match ClassTestAnswerFragment, or
 * answered items would be coloured as unanswered.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import com.valnorix.cplusschool.onlinetest.fragment.TestCardListFragment;

/**
 * 课堂测试的答题卡：作答在 test_answer_测试id；交卷后查看时显示答对/答错，不能再交卷
 */
public class ClassTestCardListFragment extends TestCardListFragment {

    public static ClassTestCardListFragment newInstance(int type) {
        ClassTestCardListFragment fragment = new ClassTestCardListFragment();
        fragment.setArguments(arguments(type));
        return fragment;
    }

    @Override
    protected String answerKey() {
        return "test_answer_" + testBean.getExam_id();
    }

    @Override
    protected boolean isReview() {
        // When true, the submit button is hidden and cells show right or wrong.
        return getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
    }
}
