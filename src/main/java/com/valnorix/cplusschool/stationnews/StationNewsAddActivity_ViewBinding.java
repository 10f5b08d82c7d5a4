/*
 * Connects StationNewsAddActivity to its inflated layout. It finds and casts each field's view and
 * sends clicks on four views to onViewClicked. unbind reverses this: it nulls the activity's
 * fields and detaches the listeners, and it can run only once.
 */
package com.valnorix.cplusschool.stationnews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.qlnuCSchool.R;

public class StationNewsAddActivity_ViewBinding implements Unbinder {
  private StationNewsAddActivity target;

  /**
   * These view references are kept only so that unbind can remove their click listeners.
   */
  private View viewImgAdd;

  private View viewAddressee;

  private View viewReturn;

  private View viewReleaseConfirm;

  @UiThread
  public StationNewsAddActivity_ViewBinding(final StationNewsAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type. The quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.llReleaseImg = Utils.findRequiredViewAsType(source, R.id.ll_release_img, "field 'llReleaseImg'", WarpLinearLayout.class);
    // This view is both stored in a field and given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'ivFileAdd' and method 'onViewClicked'");
    target.ivFileAdd = Utils.castView(view, R.id.iv_img_add, "field 'ivFileAdd'", ImageView.class);
    viewImgAdd = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addressee, "field 'tvAddressee' and method 'onViewClicked'");
    target.tvAddressee = Utils.castView(view, R.id.tv_addressee, "field 'tvAddressee'", TextView.class);
    viewAddressee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.rlSendMsg = Utils.findRequiredViewAsType(source, R.id.rl_send_msg, "field 'rlSendMsg'", RelativeLayout.class);
    // iv_return and tv_release_confirm get only a listener and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_release_confirm, "method 'onViewClicked'");
    viewReleaseConfirm = view;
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
    StationNewsAddActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etTitle = null;
    target.etContent = null;
    target.llReleaseImg = null;
    target.ivFileAdd = null;
    target.tvAddressee = null;
    target.switchButton = null;
    target.rlSendMsg = null;

    // Clearing the listeners stops the views from keeping references to the activity after
    // unbinding.
    viewImgAdd.setOnClickListener(null);
    viewImgAdd = null;
    viewAddressee.setOnClickListener(null);
    viewAddressee = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewReleaseConfirm.setOnClickListener(null);
    viewReleaseConfirm = null;
  }
}
