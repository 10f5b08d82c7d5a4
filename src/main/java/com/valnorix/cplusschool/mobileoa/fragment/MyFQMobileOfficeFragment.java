/*
 * Supplies state 1 to MyFormListFragment, which selects the started-by-me list.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我发起的流程
 */
public class MyFQMobileOfficeFragment extends MyFormListFragment {

    @Override
    protected int getState() {
        return 1;
    }
}
