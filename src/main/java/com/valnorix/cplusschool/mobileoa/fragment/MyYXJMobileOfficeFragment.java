/*
 * Supplies state 3 to MyLeaveListFragment: leave already cancelled.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我的请假：已销假
 */
public class MyYXJMobileOfficeFragment extends MyLeaveListFragment {

    @Override
    protected int getState() {
        return 3;
    }
}
