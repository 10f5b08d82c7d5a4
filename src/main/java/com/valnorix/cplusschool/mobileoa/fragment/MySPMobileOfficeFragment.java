/*
 * Supplies state 2 to MyFormListFragment, which selects the forms the user handles.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我办理的流程
 */
public class MySPMobileOfficeFragment extends MyFormListFragment {

    @Override
    protected int getState() {
        return 2;
    }
}
