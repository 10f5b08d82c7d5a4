/*
 * Fills the activity's view fields from the inflated source view and routes two taps into the
 * activity's single click handler; unbind undoes both. The activity may use these fields only
 * between construction and unbind, and unbind may run only once.
 */
package com.valnorix.cplusschool.stationnews;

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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.qlnuCSchool.R;

/**
 * Binds the reader list's views by id and sends the clicks of iv_return and iv_dis to
 * onViewClicked; unbind releases them.
 */
public class StationNewsAddresseeListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private StationNewsAddresseeListActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View viewReturn;

  private View viewDis;

  @UiThread
  public StationNewsAddresseeListActivity_ViewBinding(final StationNewsAddresseeListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type fails here with the quoted field
    // name in the message, rather than leaving the field null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvStationNewsAddressee = Utils.findRequiredViewAsType(source, R.id.rlv_station_news_addressee, "field 'rlvStationNewsAddressee'", RecyclerView.class);
    target.tRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'tRefreshLayout'", TwinklingRefreshLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.rlvRight = Utils.findRequiredViewAsType(source, R.id.rlv_right, "field 'rlvRight'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewReturn = view;
    // The debouncing listener drops repeat taps made in quick succession. Both views share one
    // handler, which receives the tapped view and so can tell them apart.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    StationNewsAddresseeListActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object no longer references the activity.
    this.target = null;

    target.tvTitle = null;
    target.rlvStationNewsAddressee = null;
    target.tRefreshLayout = null;
    target.drawerLayout = null;
    target.rlNodata = null;
    target.rlRight = null;
    target.rlvRight = null;

    // Listeners are removed so the views stop holding closures that reference the activity.
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewDis.setOnClickListener(null);
    viewDis = null;
  }
}
