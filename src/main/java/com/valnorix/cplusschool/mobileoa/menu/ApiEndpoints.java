/*
 * Holds the names of the mobile OA server operations as public static strings, along with three
 * boolean switches that default to false. It also has one helper that reads the stored role type
 * and turns it into the label for the user's handling action. None of the fields is final, so any
 * code in the process can reassign them. A reassignment is seen by every caller that reads the
 * field afterwards.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

/**
 * OA 移动端接口端点常量集中管理。
 */
public class ApiEndpoints {

    /**
     * Each value is a bare operation name, not a full address. The field name is the value with
     * "Api" appended, and the strings are passed on exactly as written.
     */
    public static String getIssueInfoListByPageApi = "getIssueInfoListByPage";
    public static String editPersonalAgendaByIdApi = "editPersonalAgendaById";
    public static String sendWorkFlowApi = "sendWorkFlow";
    public static String getPersonalAgendaByIdApi = "getPersonalAgendaById";
    public static String getWeekInfoApi = "getWeekInfo";
    public static String getNameApi = "getName";
    public static String getDepartmentInfoByScodeApi = "getDepartmentInfoByScode";
    public static String getUserInfoByDepartApi = "getUserInfoByDepart";
    public static String getUserInfoZwByZghApi = "getUserInfoZwByZgh";
    public static String getIfExitEmailApi = "getIfExitEmail";
    public static String findTimeIfOkApi = "findTimeIfOk";
    public static String deleteFlowNoStateApi = "deleteFlowNoState";
    public static String getGroupApi = "getGroup";
    public static String getGroupUserApi = "getGroupUser";
    public static String getLeaveInfoApi = "getLeaveInfo";
    public static String getswDispatchListByPageApi = "getswDispatchListByPage";
    public static String saveswDispatchReadApi = "saveswDispatchRead";
    public static String getDepAndPosByScodeApi = "getDepAndPosByScode";
    public static String getUserByUserTypeNewApi = "getUserByUserTypeNew";
    public static String saveDuplicateApi = "saveDuplicate";
    public static String getShareConfigApi = "getShareConfig";
    /**
     * This value is all lowercase, unlike the camel-cased field name and every other entry. Keep
     * its exact spelling when editing, because it is not derived from the field name.
     */
    public static String getSmsStateApi = "getsmsstate";
    public static String getMonitorViewApi = "getMonitorView";
    public static String getDocRedHeadApi = "getDocRedHead";
    public static String docRedApi = "docRed";
    public static String sendDocInfoApi = "sendDocInfo";
    public static String getButtonApi = "getButton";
    public static String getSubmitContentApi = "getSubmitContent";
    public static String getStudentLeaveInfoListApi = "getStudentLeaveInfoList";
    public static String getStudentLeaveFlowNameApi = "getStudentLeaveFlowName";

    /**
     * These boolean switches are scattered among the endpoint strings and all start as false.
     * Because they are mutable statics, a value set by one screen stays in effect for every other
     * screen for the rest of the process.
     */
    public static boolean docSync = false;
    public static String getMyRepairAllApi = "getMyRepairAll";
    public static boolean nextNodeCheck = false;
    public static String getRepairInfoByIdApi = "getRepairInfoById";
    public static boolean personSelect = false;
    public static String getAreaApi = "getArea";
    public static String getIndexQxApi = "getIndexQx";
    public static String getWxyOrAreaApi = "getWxyOrArea";
    public static String getUserQxApi = "getUserQx";
    public static String delRepairInfoByIdApi = "delRepairInfoById";
    public static String getMyFormListApi = "getMyFormList";
    public static String saveInfoPjApi = "saveInfoPj";
    public static String getFlowFormInfoByFidAndOidApi = "getFlowFormInfoByFidAndOid";
    public static String getAddrAreaApi = "getAddrArea";
    public static String getFlowTimeByOidApi = "getFlowTimeByOid";
    public static String saveRepairInfoApi = "saveRepairInfo";
    public static String getFlowHistoryByOidApi = "getFlowHistoryByOid";
    public static String getMyMailBoxInfoAllApi = "getMyMailBoxInfoAll";
    public static String getFlowNodeByOidApi = "getFlowNodeByOid";
    public static String saveMailBoxInfoApi = "saveMailBoxInfo";
    public static String getFlowNextNodeApi = "getFlowNextNode";
    public static String getDaiChuLiCountApi = "getDaiChuLiCount";
    public static String getNextSprListMrtjApi = "getNextSprListMrtj";
    public static String getTimeAllApi = "getTimeAll";
    public static String saveFlowFormApi = "saveFlowForm";
    public static String loginApi = "login";
    public static String getAllFlowNodeByOidApi = "getAllFlowNodeByOid";
    public static String getInfoToAdminByYhApi = "getInfoToAdminByYh";
    public static String getUserTypeByNodeApi = "getUserTypeByNode";
    public static String getInfoToAdminListApi = "getInfoToAdminList";
    public static String getUserByUserTypeApi = "getUserByUserType";
    public static String saveHfInfoApi = "saveHfInfo";
    public static String getMyFlowNameApi = "getMyFlowName";
    public static String getInfohfByIdApi = "getInfohfById";
    public static String getBtnByOidAndUserAndScodeApi = "getBtnByOidAndUserAndScode";
    public static String getQuickreplyApi = "getQuickreply";
    public static String editBackUpNodeApi = "editBackUpNode";
    public static String editAreaByInfoIdApi = "editAreaByInfoId";
    public static String getExMessageApi = "getExMessage";
    public static String getTimLineApi = "getTimLine";
    public static String getWeekListApi = "getWeekList";
    public static String getConditionApi = "getCondition";
    public static String getWeekInfoByIdApi = "getWeekInfoById";
    public static String getAreaAllByYhbhApi = "getAreaAllByYhbh";
    public static String getfjByOidApi = "getfjByOid";
    public static String getWeekTitleListApi = "getWeekTitleList";
    public static String getDispatchListByPageApi = "getDispatchListByPage";
    public static String getWeekContentListApi = "getWeekContentList";
    public static String saveDispatchReadApi = "saveDispatchRead";
    public static String getAgendaApi = "getAgenda";
    public static String getIssueBaseListByPageApi = "getIssueBaseListByPage";
    public static String delPersonalAgendaByIdApi = "delPersonalAgendaById";
    public static String getBatchListApi = "getBatchList";
    public static String saveBatchApi = "saveBatch";
    public static String uploadSignPhotoApi = "uploadSignPhoto";
    public static String syncDocInfoApi = "syncDocInfo";
    public static String getFlowNoteListApi = "getFlowNoteList";

    /** 根据角色类型返回处理方式名称 */
    public static String getActionLabel() {
        // A new preferences wrapper is created on every call, using the application singleton as
        // its context. As a result, the label always reflects the value stored at the moment of
        // the call.
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        // If no role type has been stored yet, the default is 3, which falls into the 审批 branch
        // below.
        int roleType = sharePreferenceUtils.getInt("ROLE_TYPE", 3);
        // Only role type 2 yields 办理. Every other value yields 审批, including the default 3, 0 and
        // negative numbers.
        return roleType == 2 ? "办理" : "审批";
    }
}
