/*
 * Connects the person-selection activity to its layout. The constructor fills seven view fields
 * and gives four views click listeners that pass the clicked view to the activity's onViewClicked.
 * tv_filter and tv_confirm are both stored fields and click sources, while iv_return and tv_search
 * only handle clicks. unbind clears all seven fields, detaches the four listeners and throws if it
 * runs a second time.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnorix.cplusschool.widget.simpleDropMenu.SimpleDropMenu;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeSelectPersonListActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The listeners capture the constructor's final parameter rather than this
     * field.
     */
    private MobileOfficeSelectPersonListActivity target;

    private View viewTvFilter;
    private View viewTvConfirm;
    private View viewIvReturn;
    private View viewTvSearch;

    @UiThread
    public MobileOfficeSelectPersonListActivity_ViewBinding(final MobileOfficeSelectPersonListActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
        // One lookup serves both the field and the listener. castView then checks that the view is
        // a TextView, and the description string names the field in ButterKnife's error message.
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onViewClicked'");
        target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        viewTvFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // dropDownMenu and the two RecyclerViews are stored as fields only and get no listener.
        target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", SimpleDropMenu.class);
        target.rlvOne = Utils.findRequiredViewAsType(source, R.id.rlv_one, "field 'rlvOne'", RecyclerView.class);
        target.rlvTwo = Utils.findRequiredViewAsType(source, R.id.rlv_two, "field 'rlvTwo'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Click-only views are not stored on the activity; this class keeps them only so that
        // unbind can detach them.
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
        viewIvReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        viewTvSearch = view;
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
        MobileOfficeSelectPersonListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the activity's fields are cleared, so a repeated unbind hits the check
        // above.
        this.target = null;

        target.tvTitle = null;
        target.etSearchContent = null;
        target.tvFilter = null;
        target.dropDownMenu = null;
        target.rlvOne = null;
        target.rlvTwo = null;
        target.tvConfirm = null;

        // Removing each listener releases the anonymous class that captures the activity, and the
        // view reference is then dropped.
        viewTvFilter.setOnClickListener(null);
        viewTvFilter = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewTvSearch.setOnClickListener(null);
        viewTvSearch = null;
    }
}
