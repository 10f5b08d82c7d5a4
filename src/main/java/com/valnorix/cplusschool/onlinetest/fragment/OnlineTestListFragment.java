/*
 * Lists the logged-in user's online exams and classroom tests and opens one for answering.
 * Clicking a row fetches its paper and opens the local database named after the student, the exam
 * and, for online exams only, the paper. It fills that database only while it is still empty, then
 * starts the matching answer activity with the exam, the server time and the audio list as extras.
 * Classroom tests already marked submitted in preferences open read-only and go straight to the
 * card. When the answer activity returns RESULT_OK, the list is fetched again.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestAnswerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.cn.qlnuCSchool.R;

/**
 * 测试标签页：登录用户的在线考试和课堂测试。点一项取试卷，写入答题界面打开的本地库（库里还没有时），
 * 打开在线考试或课堂测试的答题界面；已交卷的课堂测试打开查看。交卷返回后重新加载列表。
 */
public class OnlineTestListFragment extends Fragment {

    /** 试卷：大题、小题、听力、服务器时间 */
    private static class Paper {
        /**
         * Filled from the paper's "data" JSON; sections and sub-questions are saved to the
         * database as they arrive.
         */
        List<TestQuestionBean> groups;
        List<TestQuestionDataBean> questions;
        ArrayList<String> audioList;
        /**
         * Passed on as nowStartTime.
         */
        long nowTime;
    }

    private ListView listView;
    private SharePreferenceUtils prefs;
    /**
     * Kept in the same order as the list rows, so a clicked position indexes straight into it.
     */
    private final List<JSONObject> tests = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new SharePreferenceUtils(getActivity());
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPaper(tests.get(position));
            }
        });
        loadTests();
        return listView;
    }

    private void loadTests() {
        ApiRequest request = new ApiRequest("getExamList");
        // The same ROLE_ID preference also names the local database in openPaper.
        request.put("userID", prefs.getString("ROLE_ID", ""));
        // 回答可能在页面重建（如旋转）后才到，这时旧页面已不在 Activity 上：用发请求时的 Activity
        final Activity activity = getActivity();
        AbHttpUtil.getInstance(activity).post(ServerConfig.API_URL, request, new ApiCallback(activity, false, request) {
            @Override
            public void onSuccess(String content) {
                List<Map<String, String>> rows = new ArrayList<>();
                // Cleared before refilling, so a reload after submission does not append to the
                // old rows.
                tests.clear();
                try {
                    JSONArray array = new JSONObject(content).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject test = array.getJSONObject(i);
                        // Any kind other than "online" is shown as a classroom test.
                        String kind = activity.getString("online".equals(test.getString("kind")) ? R.string.online_test_kind_online : R.string.online_test_kind_class);
                        Map<String, String> row = new HashMap<>();
                        row.put("name", test.getString("ex_name"));
                        // Rows with acb_point show the score; the others show the end time with
                        // the trailing "+08" removed.
                        row.put("info", test.has("acb_point") ? activity.getString(R.string.online_test_list_point, kind, test.getString("acb_point"))
                                : activity.getString(R.string.online_test_list_end, kind, test.getString("ex_end_time").replace("+08", "")));
                        rows.add(row);
                        tests.add(test);
                    }
                } catch (JSONException ex) {
                    // On a parse error, the rows read so far are still shown below.
                    ex.printStackTrace();
                }
                listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    private void openPaper(JSONObject test) {
        final TestBean testBean = JsonUtils.fromJson(test.toString(), TestBean.class);
        // optString yields an empty string when kind is missing, so such a test opens as a
        // classroom test.
        final boolean online = "online".equals(test.optString("kind"));
        ApiRequest request = new ApiRequest("getExamPaper");
        request.put("examId", testBean.getExam_id());
        request.put("examPaperId", testBean.getTpi_id());
        AbHttpUtil.getInstance(getActivity()).post(ServerConfig.API_URL, request, new ApiCallback(getActivity(), true, request) {
            @Override
            public void onSuccess(String content) {
                Paper paper;
                try {
                    paper = JsonUtils.fromJson(new JSONObject(content).getString("data"), Paper.class);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A paper that fails to parse opens nothing.
                    return;
                }
                // 答题界面打开的库：在线考试 学号_考试id_试卷id，课堂测试 学号_测试id
                String roleId = prefs.getString("ROLE_ID", "");
                // For role id 2019, exam 7 and paper 3, this opens 2019_7_3 for an online exam and
                // 2019_7 for a classroom test.
                OrmDbHelper.open(getActivity(), roleId + "_" + testBean.getExam_id() + (online ? "_" + testBean.getTpi_id() : ""));
                // Saving only into an empty database keeps earlier answers when the same test is
                // reopened.
                if (OrmDbHelper.queryAll(TestQuestionBean.class).isEmpty()) {
                    for (TestQuestionBean group : paper.groups) {
                        OrmDbHelper.save(group);
                    }
                    for (TestQuestionDataBean question : paper.questions) {
                        OrmDbHelper.save(question);
                    }
                }
                Intent intent = new Intent(getActivity(), online ? OnLineTestAnswerActivity.class : ClassTestAnswerActivity.class);
                intent.putExtra("testBean", testBean);
                intent.putExtra("nowStartTime", paper.nowTime);
                if (paper.audioList != null) {
                    intent.putExtra("audioList", paper.audioList);
                }
                // 课堂测试交卷时记下的标识：已交卷的只读查看，从答题卡开始
                boolean submitted = !online && prefs.getBoolean(roleId + testBean.getExam_id() + "_submitAnswers", false);
                intent.putExtra("isSubmitAnswers", submitted);
                intent.putExtra("skipCard", submitted);
                // Request code 1; onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving without submitting, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadTests();
        }
    }
}
