/*
 * Fixes OABaseListBean's element type to ReportAbsenceBean and adds no members.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class ReportAbsenceListBean extends OABaseListBean<ReportAbsenceBean>{

}
