/*
 * Connects the views of a MobileOfficeShareSendListActivity layout to the activity's fields and
 * sends taps on the flow filter, state filter, back and reload views to its onViewClicked. Each
 * required view is found by id under the source view and cast to its field type. Each clickable
 * view is also kept privately so unbind can detach its listener. unbind clears every field and
 * listener and may be called only once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ab.view.pullview.AbPullToRefreshView;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeShareSendListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private MobileOfficeShareSendListActivity target;

  /**
   * References kept only for unbind. This applies to this field and the three below.
   */
  private View flOfficeNameView;

  private View flOfficeStateView;

  private View ivReturnView;

  private View ivDisView;

  @UiThread
  public MobileOfficeShareSendListActivity_ViewBinding(final MobileOfficeShareSendListActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMobileOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_mobile_office_name, "field 'tvMobileOfficeName'", TextView.class);
    // The description string names both the field and the click method, and appears in the error
    // if fl_office_name is missing from the layout.
    view = Utils.findRequiredView(source, R.id.fl_office_name, "field 'flOfficeName' and method 'onViewClicked'");
    target.flOfficeName = Utils.castView(view, R.id.fl_office_name, "field 'flOfficeName'", FrameLayout.class);
    flOfficeNameView = view;
    // Each listener passes the tapped view to onViewClicked, and the activity switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobileOfficeState = Utils.findRequiredViewAsType(source, R.id.tv_mobile_office_state, "field 'tvMobileOfficeState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_office_state, "field 'flOfficeState' and method 'onViewClicked'");
    target.flOfficeState = Utils.castView(view, R.id.fl_office_state, "field 'flOfficeState'", FrameLayout.class);
    flOfficeStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list view, pull view and empty-state layout are only looked up, with no listeners. The
    // activity adds its own item and pull listeners in setListener.
    target.lvMobileOfficeList = Utils.findRequiredViewAsType(source, R.id.lv_mobile_office_list, "field 'lvMobileOfficeList'", ListView.class);
    target.abPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.abPullToRefreshView, "field 'abPullToRefreshView'", AbPullToRefreshView.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    // iv_return and iv_dis are bound for clicks only and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    ivDisView = view;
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
    MobileOfficeShareSendListActivity target = this.target;
    // A second unbind throws here instead of clearing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMobileOfficeName = null;
    target.flOfficeName = null;
    target.tvMobileOfficeState = null;
    target.flOfficeState = null;
    target.lvMobileOfficeList = null;
    target.abPullToRefreshView = null;
    target.rlNodata = null;

    // Detaching each listener removes the view's reference to the activity through the anonymous
    // listener.
    flOfficeNameView.setOnClickListener(null);
    flOfficeNameView = null;
    flOfficeStateView.setOnClickListener(null);
    flOfficeStateView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivDisView.setOnClickListener(null);
    ivDisView = null;
  }
}
