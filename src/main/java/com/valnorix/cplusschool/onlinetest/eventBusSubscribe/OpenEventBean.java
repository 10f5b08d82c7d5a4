package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * 请答题界面打开本场考试的本地库
 */
public class OpenEventBean {
}
