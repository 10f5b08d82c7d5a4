/*
 * Reuses the paged dispatch list with the issue endpoint; a null readApi hides the state column
 * and makes row taps send nothing.
 */
package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;

/**
 * 议题列表：分页显示学校的议题
 */
public class MobileOfficeIssueListActivity extends MobileOfficeDispatchListActivity {

    @Override
    protected String listApi() {
        return ApiEndpoints.getIssueBaseListByPageApi;
    }

    @Override
    protected String readApi() {
        return null;
    }
}
