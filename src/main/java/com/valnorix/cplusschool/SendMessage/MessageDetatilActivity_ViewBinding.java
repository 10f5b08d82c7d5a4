/*
 * Binds MessageDetatilActivity's views for ButterKnife. The constructor runs from ButterKnife.bind
 * in onCreate. It looks up each view by id and writes it straight into the activity's fields.
 * Clicks on the file icon and on the return button are routed to onViewClicked through debouncing
 * listeners. unbind clears those fields and listeners, and a second call throws.
 */
package com.valnorix.cplusschool.SendMessage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.qlnuCSchool.R;

public class MessageDetatilActivity_ViewBinding implements Unbinder {
  private MessageDetatilActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View viewFileIcon;

  private View viewReturn;

  @UiThread
  public MessageDetatilActivity_ViewBinding(final MessageDetatilActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field given here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNewTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_title, "field 'tvNewTitle'", TextView.class);
    target.tvDepartName = Utils.findRequiredViewAsType(source, R.id.tv_depart_name, "field 'tvDepartName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tvReadCount'", TextView.class);
    // The file icon is both a field and a click target, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.iv_file_icon, "field 'ivFileIcon' and method 'onViewClicked'");
    target.ivFileIcon = Utils.castView(view, R.id.iv_file_icon, "field 'ivFileIcon'", ImageView.class);
    viewFileIcon = view;
    // DebouncingOnClickListener ignores repeated clicks that come in quick succession, so
    // onViewClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlvFileList = Utils.findRequiredViewAsType(source, R.id.rlv_file_list, "field 'rlvFileList'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.nslvCenter = Utils.findRequiredViewAsType(source, R.id.nslv_center, "field 'nslvCenter'", NestedScrollView.class);
    // The return button is only a click target and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewReturn = view;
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
    MessageDetatilActivity target = this.target;
    // A cleared target marks a binding that was already released, so calling unbind again fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNewTitle = null;
    target.tvDepartName = null;
    target.tvTime = null;
    target.tvReadCount = null;
    target.ivFileIcon = null;
    target.rlvFileList = null;
    target.llContent = null;
    target.nslvCenter = null;

    viewFileIcon.setOnClickListener(null);
    viewFileIcon = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
  }
}
