package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 选项选择框：标题加选项列表，当前选中的一项高亮。
 * 调用方在构造之后给 optionListView 设置点击监听，再 show()。
 */
public class OptionPickerDialog extends Dialog {

    /** 最近一个选择框的选项列表 */
    public static ListView optionListView;

    public OptionPickerDialog(Context context, String title, final List<CommonBean> options, final String selected) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.option_picker_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        optionListView = (ListView) findViewById(R.id.lv_list);
        optionListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : View.inflate(parent.getContext(), R.layout.option_picker_dialog_item, null);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                String des = options.get(position).getDes();
                name.setText(des);
                name.setTextColor(parent.getContext().getResources().getColor(
                        des.equals(selected) ? R.color.logo_color : R.color.gray333));
                return view;
            }
        });
    }
}
