/*
 * Feeds an ExpandableListView with one group per ContactsBean and always four children per group,
 * each pairing a label from CHILD_KEYS with the matching field of that bean. The list is held by
 * reference: setData adopts the caller's list, while refreshData empties and refills the list
 * already held and then notifies the view. Group rows show XM and XH. Only for TYPE_CONTACTS they
 * also show a search icon, whose click reports the group position to the OnGroupActionListener if
 * one is set.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表：分组为学生（姓名、学号），展开后为其联系方式
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    /** 类型 1：班级通讯录，分组带学生信息查询按钮 */
    public static final int TYPE_CONTACTS = 1;

    /**
     * Order must match the values array in getChild: index 0 pairs with getSJH, 1 with getLXDH, 2
     * with getJTDH and 3 with getJTDZ.
     */
    private static final String[] CHILD_KEYS = {"手机号", "联系电话", "家庭电话", "家庭地址"};

    public interface OnGroupActionListener {
        void onGroupAction(int groupPosition);
    }

    private Context context;
    private int type;
    /**
     * Starts as an empty list, so the group count is 0 before setData; after setData it is the
     * caller's own list object.
     */
    private List<ContactsBean> data = new ArrayList<ContactsBean>();
    private OnGroupActionListener onGroupActionListener;

    public MyExpandableListViewAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<ContactsBean> data) {
        this.data = data;
    }

    /** 换成筛选后的数据：在 setData 给的列表里原地替换，调用方的列表随之一致 */
    public void refreshData(List<ContactsBean> data) {
        this.data.clear();
        this.data.addAll(data);
        // Without this notify the view keeps its old group count and rows after the list is
        // refilled.
        notifyDataSetChanged();
    }

    public void setOnGroupActionListener(OnGroupActionListener onGroupActionListener) {
        this.onGroupActionListener = onGroupActionListener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every student gets all four rows even when a value is null; getChildView shows a null
        // value as empty text.
        return CHILD_KEYS.length;
    }

    @Override
    public ContactsBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        ContactsBean bean = data.get(groupPosition);
        // Built fresh on each call, so a childPosition of 4 or more throws
        // ArrayIndexOutOfBoundsException; for example childPosition 2 returns getJTDH().
        String[] values = {bean.getSJH(), bean.getLXDH(), bean.getJTDH(), bean.getJTDZ()};
        return values[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, which move when refreshData filters the list, so they are
        // reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; every field below is rewritten, so nothing of the
        // previous student stays on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_group_item, parent, false);
        }
        ContactsBean bean = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getXM());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(bean.getXH());
        ImageView search = (ImageView) convertView.findViewById(R.id.iv_search);
        // Any type other than TYPE_CONTACTS hides the icon with GONE, but the click listener is
        // still attached below.
        search.setVisibility(type == TYPE_CONTACTS ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so the captured groupPosition matches the student
        // now shown in a reused row.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after the rows were drawn is still used.
                if (onGroupActionListener != null) {
                    onGroupActionListener.onGroupAction(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_child_item, parent, false);
        }
        String value = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_key)).setText(CHILD_KEYS[childPosition]);
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(value == null ? "" : value);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
