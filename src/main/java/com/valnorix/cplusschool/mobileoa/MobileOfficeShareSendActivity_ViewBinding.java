/*
 * Connects the views of a MobileOfficeShareSendActivity layout to the activity's fields, and sends
 * taps on four views to its one onViewClicked method. The constructor finds each view by id under
 * the source view and casts it to the field's type. It keeps a private reference to every
 * clickable view so that unbind can later remove that view's listener. unbind clears the
 * activity's fields and the listeners, and a second call throws.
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

import com.suke.widget.SwitchButton;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeShareSendActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets this to null, and that is how a repeated unbind is
   * detected.
   */
  private MobileOfficeShareSendActivity target;

  /**
   * Held only so unbind can detach the click listener. The same applies to the three view fields
   * below.
   */
  private View tvNextView;

  private View tvAddresseeView;

  private View ivReturnView;

  private View ivSearchView;

  @UiThread
  public MobileOfficeShareSendActivity_ViewBinding(final MobileOfficeShareSendActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // If the id is missing from the layout, findRequiredView fails and the message uses this
    // description string. castView then checks that the view is a TextView before it is stored in
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // All four listeners call the same onViewClicked, so the activity must tell the views apart by
    // view.getId(). The debouncing listener filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addressee, "field 'tvAddressee' and method 'onViewClicked'");
    target.tvAddressee = Utils.castView(view, R.id.tv_addressee, "field 'tvAddressee'", TextView.class);
    tvAddresseeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvMsgState = Utils.findRequiredViewAsType(source, R.id.tv_msg_state, "field 'tvMsgState'", TextView.class);
    target.rlSendMsg = Utils.findRequiredViewAsType(source, R.id.rl_send_msg, "field 'rlSendMsg'", RelativeLayout.class);
    target.rlvSendHistory = Utils.findRequiredViewAsType(source, R.id.rlv_send_history, "field 'rlvSendHistory'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlvRightList = Utils.findRequiredViewAsType(source, R.id.rlv_right_list, "field 'rlvRightList'", RecyclerView.class);
    target.tvShareSendCount = Utils.findRequiredViewAsType(source, R.id.tv_share_send_count, "field 'tvShareSendCount'", TextView.class);
    // iv_return and iv_search are bound only for clicks and have no field on the activity, so this
    // class holds the only reference to them.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    ivSearchView = view;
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
    MobileOfficeShareSendActivity target = this.target;
    // Because of this guard, unbind runs once. A second call fails instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNext = null;
    target.tvAddressee = null;
    target.switchButton = null;
    target.tvMsgState = null;
    target.rlSendMsg = null;
    target.rlvSendHistory = null;
    target.drawerLayout = null;
    target.rlvRightList = null;
    target.tvShareSendCount = null;

    // Removing each listener drops the anonymous listener that holds the activity, so the views no
    // longer reference it.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvAddresseeView.setOnClickListener(null);
    tvAddresseeView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
