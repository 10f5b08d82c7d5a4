/*
 * Links the fragment's view fields to views found by id in the inflated layout and sends clicks on
 * rl_office_name and iv_dis to onViewClicked. The constructor runs from ButterKnife.bind in
 * onCreateView. unbind, called from onDestroyView, nulls those fields and detaches both click
 * listeners so the fragment no longer holds the views.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeStudentLeaveListFragment_ViewBinding implements Unbinder {
  private MobileOfficeStudentLeaveListFragment target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View viewRlOfficeName;

  private View viewIvDis;

  @UiThread
  public MobileOfficeStudentLeaveListFragment_ViewBinding(final MobileOfficeStudentLeaveListFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail when the layout lacks the id or the view has a different type.
    target.tvMobileOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_mobile_office_name, "field 'tvMobileOfficeName'", TextView.class);
    target.rlvMobileOfficeStudentList = Utils.findRequiredViewAsType(source, R.id.rlv_mobile_office_student_list, "field 'rlvMobileOfficeStudentList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_office_name, "method 'onViewClicked'");
    viewRlOfficeName = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    viewIvDis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileOfficeStudentLeaveListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMobileOfficeName = null;
    target.rlvMobileOfficeStudentList = null;
    target.refreshLayout = null;
    target.rlNodata = null;

    viewRlOfficeName.setOnClickListener(null);
    viewRlOfficeName = null;
    viewIvDis.setOnClickListener(null);
    viewIvDis = null;
  }
}
