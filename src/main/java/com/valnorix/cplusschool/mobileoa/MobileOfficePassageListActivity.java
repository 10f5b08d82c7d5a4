/*
 * Reuses the dispatch list's paging and read marking, swapping in the received-document list and
 * read endpoints.
 */
package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;

/**
 * 收文传阅列表：与发文列表同样分页、点开记为已读，走收文接口
 */
public class MobileOfficePassageListActivity extends MobileOfficeDispatchListActivity {

    @Override
    protected String listApi() {
        return ApiEndpoints.getswDispatchListByPageApi;
    }

    @Override
    protected String readApi() {
        return ApiEndpoints.saveswDispatchReadApi;
    }
}
