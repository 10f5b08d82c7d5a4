/*
 * Supplies state 2 to MyLeaveListFragment: cancellation in progress.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我的请假：销假中（办理中、审核中）
 */
public class MyXJZMobileOfficeFragment extends MyLeaveListFragment {

    @Override
    protected int getState() {
        return 2;
    }
}
