/*
 * Shared picker screen. init reads the row from "releaseBean" and chooses single or multiple
 * choice. Subclasses load items in getData and pass them to showItems, and returnChecked sends the
 * checked ones back. showItems must run after init, since it uses the list view and the multiple
 * flag. For checkbox rows the user checks several and taps 确定; for other rows a single tap returns
 * at once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks items for a choice row ("releaseBean"): a checkbox row picks several and confirms; other
 * rows return on the first tap. Returns "content" (the names, comma separated) and "selectList"
 * (the chosen items). Subclasses load the items and hand them to showItems.
 */
public abstract class MobileOfficeSelectListActivity<T> extends ImmersiveBaseActivity {

    private ListView itemListView;
    private final List<T> items = new ArrayList<>();
    /**
     * True only for checkbox rows. It picks the choice mode, the row layout and whether the
     * confirm button shows.
     */
    private boolean multiple;

    /** The extra holding the items chosen earlier */
    protected abstract String getChosenExtra();

    /** The toast when confirming with nothing chosen */
    protected abstract String getEmptyTip();

    /** The name shown in the list and returned in "content" */
    protected abstract String getName(T item);

    /** What an earlier choice and a listed item are matched by */
    protected abstract String getId(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ReleaseBean releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        // The "releaseBean" extra is required, and its index type decides the mode.
        multiple = "checkbox".equals(releaseBean.getIndexType());
        ((TextView) findViewById(R.id.tv_title)).setText(releaseBean.getIndexName());
        TextView rightText = findViewById(R.id.tv_right);
        rightText.setText("确定");
        rightText.setVisibility(multiple ? View.VISIBLE : View.GONE);
        itemListView = findViewById(R.id.lv_list);
        itemListView.setChoiceMode(multiple ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
    }

    protected void showItems(List<T> list) {
        items.clear();
        items.addAll(list);
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(getName(item));
        }
        // Each call builds a new adapter, so calling showItems again replaces the whole list and
        // clears the checks made so far.
        itemListView.setAdapter(new ArrayAdapter<>(this,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        // Earlier picks come from the subclass's extra and are matched to the new items by getId,
        // not by object identity. Every listed item with a matching id is checked, and picks
        // missing from the list are ignored.
        List<T> chosen = (List<T>) getIntent().getSerializableExtra(getChosenExtra());
        if (chosen != null) {
            for (T item : chosen) {
                for (int i = 0; i < items.size(); i++) {
                    if (getId(item).equals(getId(items.get(i)))) {
                        itemListView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(view -> finish());
        findViewById(R.id.tv_right).setOnClickListener(view -> returnChecked());
        itemListView.setOnItemClickListener((parent, view, position, id) -> {
            // In single mode the list has already checked the tapped row when this runs, so
            // returnChecked finds it. In multiple mode a tap only toggles the check.
            if (!multiple) {
                returnChecked();
            }
        });
    }

    private void returnChecked() {
        ArrayList<T> selectList = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        // Checked items are gathered in list order, not the order they were tapped. With A, B and
        // C listed and C then A checked, content is "A,C".
        for (int i = 0; i < items.size(); i++) {
            if (itemListView.isItemChecked(i)) {
                selectList.add(items.get(i));
                names.append(names.length() > 0 ? "," : "").append(getName(items.get(i)));
            }
        }
        // An empty choice keeps the screen open and shows the subclass's tip.
        if (selectList.isEmpty()) {
            showToast(getEmptyTip());
            return;
        }
        Intent data = new Intent();
        data.putExtra("content", names.toString());
        data.putExtra("selectList", selectList);
        // Both extras go back through finishResult.
        finishResult(data);
    }
}
