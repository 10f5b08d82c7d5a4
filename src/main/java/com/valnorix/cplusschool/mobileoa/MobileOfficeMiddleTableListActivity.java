/*
 * Keeps the list of entries for one extra table of a form. Entries start from the "fjbInputList"
 * extra. 添加 opens MobileOfficeNewMRReleasePersonInfoActivity in additional mode with the table's
 * empty rows. Each entry that screen posts on the default EventBus reaches onEntryAdded and joins
 * the list. Leaving by back or by the return icon sets RESULT_OK with every entry.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeMiddleTableListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.qlnuCSchool.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a form's extra table ("fjbmc" its title, "fjbList" its rows, "fjbInputList" the
 * entries so far). 添加 fills one entry in the form screen in additional mode, which posts it as a
 * FjbEventBean. Going back returns the entries as "fjbList".
 */
public class MobileOfficeMiddleTableListActivity extends ImmersiveBaseActivity {

    /**
     * The adapter holds this same list by reference, so adding to it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private final List<FjbEventBean> entries = new ArrayList<>();
    private MobileOfficeMiddleTableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_middle_table_list);
        init();
        setListener();
        // Registering after init means the adapter already exists when the first entry event
        // arrives; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("fjbmc"));
        ((TextView) findViewById(R.id.tv_right)).setText("添加");
        // Entries filled on an earlier visit come back in; without the extra the list starts
        // empty.
        List<FjbEventBean> given = (List<FjbEventBean>) getIntent().getSerializableExtra("fjbInputList");
        if (given != null) {
            entries.addAll(given);
        }
        RecyclerView entryListView = findViewById(R.id.lv_list);
        entryListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MobileOfficeMiddleTableListAdapter(entries);
        entryListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The return icon goes through onBackPressed, so it also hands the entries back.
        findViewById(R.id.iv_return).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tv_right).setOnClickListener(view -> {
            Intent intent = new Intent(this, MobileOfficeNewMRReleasePersonInfoActivity.class);
            intent.putExtra("isAdditional", true);
            intent.putExtra("title", getIntent().getStringExtra("fjbmc"));
            intent.putExtra("fi_id", getIntent().getStringExtra("fi_id"));
            // Every 添加 sends the table's rows as a newly built list from copyRows.
            intent.putExtra("fjbList", copyRows());
            startActivity(intent);
        });
    }

    /**
     * Each entry starts from empty rows of the table.
     */
    private ArrayList<ReleaseBean> copyRows() {
        // An absent "fjbList" extra gives an empty list, so the extra passed on is never null.
        ArrayList<ReleaseBean> rows = new ArrayList<>();
        List<ReleaseBean> fjbList = (List<ReleaseBean>) getIntent().getSerializableExtra("fjbList");
        if (fjbList != null) {
            rows.addAll(fjbList);
        }
        return rows;
    }

    @Subscribe
    public void onEntryAdded(FjbEventBean fjbEventBean) {
        // Each posted entry is appended at the end; nothing here removes duplicates.
        entries.add(fjbEventBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The result reuses the key "fjbList", but here it holds the FjbEventBean entries, not the
        // table rows received under that key. super.onBackPressed is not called; finish closes the
        // screen once the result is set.
        data.putExtra("fjbList", new ArrayList<>(entries));
        setResult(RESULT_OK, data);
        finish();
    }
}
