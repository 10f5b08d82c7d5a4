/*
 * Renders each ReportAbsenceBean as a row of mobile_office_report_absence_list_item through
 * BaseQuickAdapter's convert. A row shows the title, the day count, the begin–end time range, the
 * reason, and a text state decoded from t_state.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class MyReportAbsenceAdapter extends BaseQuickAdapter<ReportAbsenceBean, BaseViewHolder> {

    public MyReportAbsenceAdapter(@Nullable List<ReportAbsenceBean> data) {
        super(R.layout.mobile_office_report_absence_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportAbsenceBean item) {
        helper.setText(R.id.tv_oname, item.getBiaoti());
        // A day count of 1 or more is cast to int, so a value of 2.0 shows as 2天. A count below 1
        // is printed as returned, so 0.5 shows as 0.5天.
        if (item.getT_date() >= 1) {
            helper.setText(R.id.tv_qj_num, (int) item.getT_date() + "天");
        } else {
            helper.setText(R.id.tv_qj_num, item.getT_date() + "天");
        }
        helper.setText(R.id.tv_time, item.getQj_b_time() + "-" + item.getQj_e_time());
        // This default stays in place for any t_state outside 0–2, so an unknown state reads as
        // 未销假.
        String nowState = "未销假";
        int state = item.getT_state();
        switch (state) {
            case 0:
                nowState = "未销假";
                break;
            case 1:
                nowState = "已销假";
                break;
            case 2:
                nowState = "销假审核中";
                break;
        }
        helper.setText(R.id.tv_now_state, nowState);
        helper.setText(R.id.tv_qjsy, item.getQjsy());
    }
}
