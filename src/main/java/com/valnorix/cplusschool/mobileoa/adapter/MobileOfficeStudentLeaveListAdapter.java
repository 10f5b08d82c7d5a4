/*
 * Binds each StudentFlowBean to a leave row: student name, flow name, state name, the leave
 * period, its duration, the reason and the application time, all shown as the bean gives them
 * except the period.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateFormatter;
import com.valnorix.cplusschool.mobileoa.bean.StudentFlowBean;

import edu.cn.qlnuCSchool.R;

import java.util.Date;
import java.util.List;

/**
 * 学生请假列表的行：学生、流程名、请假时间与时长、事由、状态、申请时间
 */
public class MobileOfficeStudentLeaveListAdapter extends BaseQuickAdapter<StudentFlowBean, BaseViewHolder> {

    public MobileOfficeStudentLeaveListAdapter(@Nullable List<StudentFlowBean> data) {
        super(R.layout.mobile_office_student_leave_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentFlowBean item) {
        helper.setText(R.id.tv_name, item.getXm());
        helper.setText(R.id.tv_oname, item.getFi_name());
        helper.setText(R.id.tv_state, item.getZtname());
        // Both times are passed to new Date, so they are read as milliseconds since the epoch,
        // formatted "yyyy-MM-dd HH:mm" and joined by a "-" that also appears inside each date.
        helper.setText(R.id.tv_time, DateFormatter.format(new Date(item.getQj_starttime()), "yyyy-MM-dd HH:mm")
                + "-" + DateFormatter.format(new Date(item.getQj_endtime()), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_qj_num, item.getQj_sc());
        helper.setText(R.id.tv_qjsy, item.getQjsy());
        helper.setText(R.id.tv_release_time, item.getSqsj());
    }
}
