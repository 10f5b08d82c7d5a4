/*
 * Runs the online answer page with two hooks changed: answers go under a key built from the exam
 * id alone, and read-only review follows the isSubmitAnswers extra.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.fragment.TestAnswerFragment;

/**
 * 课堂测试的一页：作答存在 test_answer_测试id；交卷后查看（isSubmitAnswers）时只读并显示标准答案
 */
public class ClassTestAnswerFragment extends TestAnswerFragment {

    public static ClassTestAnswerFragment newInstance(TestQuestionBean questionBean) {
        ClassTestAnswerFragment fragment = new ClassTestAnswerFragment();
        fragment.setArguments(arguments(questionBean));
        return fragment;
    }

    @Override
    protected String answerKey() {
        // No paper id is included, matching the classroom database name, which also omits it.
        return "test_answer_" + testBean.getExam_id();
    }

    @Override
    protected boolean isReview() {
        return getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
    }
}
