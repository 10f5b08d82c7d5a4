/*
 * Supplies state 1 to MyLeaveListFragment: leave not yet cancelled.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我的请假：未销假
 */
public class MyWXJMobileOfficeFragment extends MyLeaveListFragment {

    @Override
    protected int getState() {
        return 1;
    }
}
