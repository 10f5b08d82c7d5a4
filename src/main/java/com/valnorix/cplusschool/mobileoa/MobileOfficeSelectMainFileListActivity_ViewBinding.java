/*
 * Connects the main-file list activity to its layout. The constructor looks up four views by id
 * into the activity's fields and routes clicks on iv_return, iv_dis and tv_confirm to
 * onViewClicked. unbind reverses this by clearing the fields and listeners, and it can run only
 * once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnorix.cplusschool.widget.MySwipeRecyclerView;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeSelectMainFileListActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null here means the bindings are already cleared.
     */
    private MobileOfficeSelectMainFileListActivity target;

    /**
     * These views are kept only so that unbind can detach their click listeners.
     */
    private View viewIvReturn;
    private View viewIvDis;
    private View viewTvConfirm;

    @UiThread
    public MobileOfficeSelectMainFileListActivity_ViewBinding(final MobileOfficeSelectMainFileListActivity target, View source) {
        this.target = target;

        View view;
        target.rlvFileList = Utils.findRequiredViewAsType(source, R.id.rlv_file_list, "field 'rlvFileList'", MySwipeRecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTrip = Utils.findRequiredViewAsType(source, R.id.tv_trip, "field 'tvTrip'", TextView.class);
        target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
        viewIvReturn = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // handled the first one, so a double tap on confirm does not start the flow twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
        viewIvDis = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileOfficeSelectMainFileListActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call reaches the check above.
        this.target = null;

        target.rlvFileList = null;
        target.tvTitle = null;
        target.tvTrip = null;
        target.rlNodata = null;

        // Detaching the listeners drops the anonymous classes that capture the activity.
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewIvDis.setOnClickListener(null);
        viewIvDis = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
    }
}
