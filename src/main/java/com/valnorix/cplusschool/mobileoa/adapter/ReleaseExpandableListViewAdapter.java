/*
 * Drives an ExpandableListView form editor: each group is a section and each child is a
 * ReleaseBean field. getChildType sorts fields into picker rows (select, dateTime, checkbox,
 * radio) and free-text input rows, each with its own layout and holder. Input rows write typed
 * text back into the field's defaultValue, so the groups list doubles as the form's live state.
 * getGroup and getChild return null, so the views read groups directly by index.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * ExpandableListViewAdapter
 */
public class ReleaseExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Sections and their fields, read by every view method and updated in place by the input
     * watchers and clear buttons.
     */
    private List<ReleaseListBean.AddObjBean> groups;

    public ReleaseExpandableListViewAdapter(Context context, List<ReleaseListBean.AddObjBean> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section whose sectionInfo is null counts as having no children, rather than failing.
        if (groups.get(groupPosition).getSectionInfo() != null) {
            return groups.get(groupPosition).getSectionInfo().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_group_item, null);
            holder.llParent = convertView.findViewById(R.id.ll_parentview);
            holder.tvGroupName = convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // A section with a blank name is collapsed to a 1-pixel white strip. A named one gets the
        // weektop background and wraps its content.
        if (!TextUtils.isEmpty(groups.get(groupPosition).getSectionName())) {
            holder.llParent.setBackgroundColor(context.getResources().getColor(R.color.weektop));
            holder.tvGroupName.setText("" + groups.get(groupPosition).getSectionName());
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder.llParent.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return convertView;
    }



    /**
     * @return 0 select 1 input
     */

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // This assumes the section has sectionInfo and the position is in range, as
        // ExpandableListView only asks for children that getChildrenCount reported.
        String type = groups.get(groupPosition).getSectionInfo().get(childPosition).getIndexType();
        if ("select".equals(type)||"dateTime".equals(type)|| "checkbox".equals(type)
                ||"radio".equals(type)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildSelectViewHolder selectHolder;
        ChildInputViewHolder inputHolder;
        // Both branches read the field from this list, and the watcher writes back to the same
        // field.
        final List<ReleaseBean> sectionInfo = groups.get(groupPosition).getSectionInfo();
        switch (getChildType(groupPosition, childPosition)) {
            case 0:
                if (convertView == null) {
                    selectHolder = new ChildSelectViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_select_item, null);
                    selectHolder.tvMust = convertView.findViewById(R.id.tv_ismust);
                    selectHolder.tvKey = convertView.findViewById(R.id.tv_child_key);
                    selectHolder.tvValue = convertView.findViewById(R.id.tv_child_value);
                    convertView.setTag(selectHolder);
                } else {
                    selectHolder = (ChildSelectViewHolder) convertView.getTag();
                }
                // A field with isShow 0 is set to GONE with a 1-pixel height. Both settings are
                // reapplied on every bind because recycled rows keep whatever the previous field
                // set.
                if (sectionInfo.get(childPosition).getIsShow() == 0) {
                    convertView.setVisibility(View.GONE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // INVISIBLE rather than GONE keeps the key text aligned whether or not the
                // required marker is shown.
                if (sectionInfo.get(childPosition).getIsMust() == 1) {
                    selectHolder.tvMust.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.tvMust.setVisibility(View.INVISIBLE);
                }
                String indexName = sectionInfo.get(childPosition).getIndexName();
                selectHolder.tvValue.setHint(sectionInfo.get(childPosition).getPlaceholder());
                selectHolder.tvKey.setText(indexName + ":");
                // The value is cleared explicitly when empty so a recycled row does not show the
                // previous field's value.
                if (!TextUtils.isEmpty(sectionInfo.get(childPosition).getDefaultValue())) {
                    selectHolder.tvValue.setText(sectionInfo.get(childPosition).getDefaultValue());
                }else {
                    selectHolder.tvValue.setText("");
                }

                break;
            case 1:
                if (convertView == null) {
                    inputHolder = new ChildInputViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_input_item, null);
                    inputHolder.tvMust = convertView.findViewById(R.id.tv_ismust);
                    inputHolder.tvKey = convertView.findViewById(R.id.tv_child_key);
                    inputHolder.etValue = convertView.findViewById(R.id.et_child_value);
                    inputHolder.ivClear = convertView.findViewById(R.id.iv_clear);
                    convertView.setTag(inputHolder);
                } else {
                    inputHolder = (ChildInputViewHolder) convertView.getTag();
                }
                if (sectionInfo.get(childPosition).getIsShow() == 0) {
                    convertView.setVisibility(View.GONE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                if (sectionInfo.get(childPosition).getIsMust() == 1) {
                    inputHolder.tvMust.setVisibility(View.VISIBLE);
                } else {
                    inputHolder.tvMust.setVisibility(View.INVISIBLE);
                }
                inputHolder.tvKey.setText(sectionInfo.get(childPosition).getIndexName() + ":");
                // A recycled row drops the watcher and the length limit of the field it showed
                // before, so neither that field nor its limit takes this field's text. The clear
                // icon follows this field's value.
                inputHolder.etValue.removeTextChangedListener(inputHolder.watcher);
                inputHolder.etValue.setFilters(new InputFilter[]{});
                // The new watcher is attached only after this setText. That way, loading the
                // stored value neither rewrites defaultValue nor triggers the leading-zero change.
                if (!TextUtils.isEmpty(sectionInfo.get(childPosition).getDefaultValue())) {
                    inputHolder.etValue.setText(sectionInfo.get(childPosition).getDefaultValue());
                    inputHolder.etValue.setSelection(sectionInfo.get(childPosition).getDefaultValue().length());
                    inputHolder.ivClear.setVisibility(View.VISIBLE);
                }else {
                    inputHolder.etValue.setText("");
                    inputHolder.ivClear.setVisibility(View.GONE);
                }
                inputHolder.etValue.setVisibility(View.VISIBLE);
                inputHolder.etValue.setHint(sectionInfo.get(childPosition).getPlaceholder());
                // A positive columenum caps the field's length. For example, 20 allows at most 20
                // characters.
                int columenum = sectionInfo.get(childPosition).getColumenum();
                if (columenum > 0) {
                    inputHolder.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columenum)});
                }
                // This runs after the columenum check and replaces its filter. A field with no
                // validatetype is therefore limited to 4 characters, even when its columenum is
                // 20.
                if (TextUtils.isEmpty(sectionInfo.get(childPosition).getValidatetype())) {
                    inputHolder.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
                // This final copy lets the watcher and the click listener reach the views of this
                // holder.
                final ChildInputViewHolder holder = inputHolder;
                // A new watcher is created per bind and kept in the holder. This lets the next
                // bind of a recycled row detach exactly this instance.
                inputHolder.watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //1.判断 s 是否为空
                        if (s != null && s.length() > 0) {
                            holder.ivClear.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivClear.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!TextUtils.isEmpty(s)){
                            // A leading 0 is replaced with 1: typing "05" leaves "15", and "0"
                            // becomes "1". The replace call reenters this method with the new text
                            // before the outer call stores it.
                            if(s.toString().length() > 0&& s.toString().startsWith("0")){
                                s.replace(0,1,"1");
                            }
                            // groupPosition and childPosition are captured per bind, so the text
                            // is stored in the field this row currently shows.
                            groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue(s.toString());
                        }else {
                            groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                        }
                    }
                };
                inputHolder.etValue.addTextChangedListener(inputHolder.watcher);
                // Clearing empties both the EditText and the stored value. The watcher also clears
                // the stored value and hides the icon when the text becomes empty.
                inputHolder.ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.etValue.setText("");
                        groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                    }
                });
                break;
        }

        return convertView;
    }
    class GroupViewHolder {
        private LinearLayout llParent;
        private TextView tvGroupName;
    }

    class ChildSelectViewHolder {
        private TextView tvMust;
        private TextView tvKey;
        private TextView tvValue;

    }

    class ChildInputViewHolder {
        /**
         * Besides its views, the holder keeps the watcher that is currently attached, so a later
         * bind can remove it.
         */
        private TextView tvMust;
        private TextView tvKey;
        private EditText etValue;
        private ImageView ivClear;
        private TextWatcher watcher;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroups(List<ReleaseListBean.AddObjBean> groups) {
        // Only the reference is swapped. The list shows the new sections once notifyDataSetChanged
        // is called on the adapter.
        this.groups = groups;
    }

}
