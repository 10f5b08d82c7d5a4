/*
 * Binds the picker screen's views into the activity's fields and sends clicks on five views to its
 * onViewClicked, and unbind undoes both. The constructor looks each view up in the inflated source
 * view. It keeps every clickable view in its own field so that unbind can later detach that view's
 * listener.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeSelectStudentListActivity_ViewBinding implements Unbinder {
  private MobileOfficeSelectStudentListActivity target;

  /**
   * Kept here because the return, refresh and submit views have no activity field, yet unbind must
   * still clear their listeners.
   */
  private View viewReturn;

  private View viewOtherSubmit;

  private View viewSelectedAll;

  private View viewSubmit;

  private View viewDis;

  @UiThread
  public MobileOfficeSelectStudentListActivity_ViewBinding(final MobileOfficeSelectStudentListActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws with the field name in its message when the id is missing or of the
    // wrong type, so a layout mismatch shows up at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvOne = Utils.findRequiredViewAsType(source, R.id.rlv_one, "field 'rlvOne'", RecyclerView.class);
    target.rlvTwo = Utils.findRequiredViewAsType(source, R.id.rlv_two, "field 'rlvTwo'", RecyclerView.class);
    target.rlvThree = Utils.findRequiredViewAsType(source, R.id.rlv_three, "field 'rlvThree'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_selected_all, "field 'tvSelectedAll' and method 'onViewClicked'");
    target.tvSelectedAll = Utils.castView(view, R.id.tv_selected_all, "field 'tvSelectedAll'", TextView.class);
    viewSelectedAll = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_submit, "field 'tvOtherSubmit' and method 'onViewClicked'");
    target.tvOtherSubmit = Utils.castView(view, R.id.tv_other_submit, "field 'tvOtherSubmit'", TextView.class);
    viewOtherSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    viewDis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewSubmit = view;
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
    MobileOfficeSelectStudentListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound view fields are null and must not be used.
    target.tvTitle = null;
    target.rlvOne = null;
    target.rlvTwo = null;
    target.rlvThree = null;
    target.tvSelectedAll = null;
    target.tvOtherSubmit = null;
    target.rlRight = null;
    target.drawerLayout = null;
    target.rlNodata = null;

    // Listeners are removed from the stored views because the return, refresh and submit views
    // have no activity field through which they could be reached.
    viewSelectedAll.setOnClickListener(null);
    viewSelectedAll = null;
    viewOtherSubmit.setOnClickListener(null);
    viewOtherSubmit = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewDis.setOnClickListener(null);
    viewDis = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
