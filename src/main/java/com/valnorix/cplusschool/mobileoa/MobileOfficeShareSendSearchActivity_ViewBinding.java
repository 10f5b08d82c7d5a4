/*
 * Binds the search screen's views onto the fields of a MobileOfficeShareSendSearchActivity and
 * routes clicks on its return and search controls to the activity's onViewClicked. The constructor
 * looks up each view by ID in the given source view, and ButterKnife throws if a view is missing
 * or has the wrong type. It keeps the two clickable views so unbind can detach their listeners.
 * unbind may run only once, because it clears target and a second call then throws.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeShareSendSearchActivity_ViewBinding implements Unbinder {
  private MobileOfficeShareSendSearchActivity target;

  /**
   * Kept only so unbind can remove the click listener it sets.
   */
  private View returnView;

  private View searchView;

  @UiThread
  public MobileOfficeShareSendSearchActivity_ViewBinding(final MobileOfficeShareSendSearchActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rlvSendHistory = Utils.findRequiredViewAsType(source, R.id.rlv_send_history, "field 'rlvSendHistory'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlvRightList = Utils.findRequiredViewAsType(source, R.id.rlv_right_list, "field 'rlvRightList'", RecyclerView.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    // Both controls share one handler, and the activity tells them apart by the clicked view's ID.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying into a local first lets the null check reject a second unbind before any field is
    // touched.
    MobileOfficeShareSendSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.refreshLayout = null;
    target.rlvSendHistory = null;
    target.drawerLayout = null;
    target.rlvRightList = null;
    target.etSearchContent = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity after unbinding.
    returnView.setOnClickListener(null);
    returnView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
