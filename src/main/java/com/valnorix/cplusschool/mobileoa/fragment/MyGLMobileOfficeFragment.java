/*
 * Supplies state 3 to MyFormListFragment, which selects the forms the user manages.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * 我管理的流程
 */
public class MyGLMobileOfficeFragment extends MyFormListFragment {

    @Override
    protected int getState() {
        return 3;
    }
}
