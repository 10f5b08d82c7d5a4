/*
 * Maps numeric menu ids to launcher image resource ids, falling back to a placeholder image when
 * an id has no entry. A separate switch maps button operation codes to their images. The id table
 * is rebuilt from scratch on every lookup, so there is no shared state between calls. The menu ids
 * match the type numbers that OfficeNavigator uses to choose a screen, so a new menu entry usually
 * needs a line in both places.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import edu.cn.qlnuCSchool.R;

import java.util.HashMap;
import java.util.Map;

public class MenuIcons {

    /** 构建图标映射表 */
    private static Map<Integer, Integer> buildIconMap() {
        Map<Integer, Integer> icons = new HashMap<>();
        icons.put(1000, R.mipmap.mobile_office_main_bangong);
        icons.put(1001, R.mipmap.mobile_office_main_gonggong);
        icons.put(1002, R.mipmap.mobile_office_main_gongwen);
        icons.put(1003, R.mipmap.mobile_office_main_caigou);
        icons.put(101,  R.mipmap.mobile_office_daiban);
        icons.put(102,  R.mipmap.mobile_office_mine);
        icons.put(103,  R.mipmap.mobile_office_guanli);
        icons.put(104,  R.mipmap.mobile_office_yiti);
        icons.put(105,  R.mipmap.mobile_office_fawen);
        icons.put(107,  R.mipmap.mobile_office_xiaojia);
        icons.put(110,  R.mipmap.mobile_office_qianmingzhao);
        icons.put(111,  R.mipmap.mobile_office_gongzuoliang_piliangshenpi);
        icons.put(112,  R.mipmap.mobile_office_shouwen);

        // Ids 114 to 117 reuse the images of 101, 103, 102 and 107 in that order. The first three
        // of these pairs also open the same screen in OfficeNavigator.
        icons.put(114, R.mipmap.mobile_office_daiban);
        icons.put(115, R.mipmap.mobile_office_guanli);
        icons.put(116, R.mipmap.mobile_office_mine);
        icons.put(117, R.mipmap.mobile_office_xiaojia);

        icons.put(1, R.mipmap.mobile_office_main_zhengjian);
        icons.put(2, R.mipmap.mobile_office_main_yongyin);
        icons.put(3, R.mipmap.mobile_office_main_duban);
        icons.put(4, R.mipmap.mobile_office_main_fawen);
        icons.put(5, R.mipmap.mobile_office_main_lixiang);
        icons.put(6, R.mipmap.mobile_office_main_huiyi);
        icons.put(7, R.mipmap.mobile_office_main_yiti);
        icons.put(8, R.mipmap.mobile_office_main_jiaoban);
        icons.put(9, R.mipmap.mobile_office_main_jingqu);
        icons.put(10, R.mipmap.mobile_office_main_yubao);
        icons.put(11, R.mipmap.mobile_office_main_qingshi);
        icons.put(12, R.mipmap.mobile_office_main_lingxing);
        icons.put(13, R.mipmap.mobile_office_main_shouwen);
        icons.put(14, R.mipmap.mobile_office_main_xinfang);
        icons.put(15, R.mipmap.mobile_office_main_yingji);
        icons.put(16, R.mipmap.oa_16);
        icons.put(17, R.mipmap.oa_17);
        icons.put(18, R.mipmap.oa_18);
        icons.put(19, R.mipmap.oa_19);
        icons.put(20, R.mipmap.oa_20);
        icons.put(21, R.mipmap.oa_21);
        icons.put(22, R.mipmap.oa_22);
        icons.put(23, R.mipmap.oa_23);
        icons.put(24, R.mipmap.oa_24);
        icons.put(25, R.mipmap.oa_25);
        icons.put(26, R.mipmap.oa_26);
        icons.put(27, R.mipmap.oa_27);
        icons.put(28, R.mipmap.oa_28);
        icons.put(29, R.mipmap.oa_29);
        icons.put(30, R.mipmap.oa_30);
        icons.put(31, R.mipmap.oa_31);
        icons.put(32, R.mipmap.oa_32);
        icons.put(33, R.mipmap.oa_33);
        icons.put(34, R.mipmap.oa_34);
        icons.put(35, R.mipmap.oa_35);
        icons.put(36, R.mipmap.oa_36);
        icons.put(37, R.mipmap.oa_37);
        icons.put(38, R.mipmap.oa_38);
        icons.put(39, R.mipmap.oa_39);
        // Key 40 is never added, so getIcon(40) falls back to the placeholder.
        icons.put(41, R.mipmap.oa_41);
        icons.put(42, R.mipmap.oa_42);
        icons.put(43, R.mipmap.oa_43);
        icons.put(44, R.mipmap.oa_44);
        icons.put(45, R.mipmap.oa_45);
        icons.put(46, R.mipmap.oa_46);
        icons.put(47, R.mipmap.oa_47);
        icons.put(48, R.mipmap.oa_48);
        icons.put(49, R.mipmap.oa_49);
        icons.put(50, R.mipmap.oa_50);
        icons.put(51, R.mipmap.oa_51);
        icons.put(52, R.mipmap.oa_52);
        icons.put(53, R.mipmap.oa_53);
        icons.put(54, R.mipmap.oa_54);
        icons.put(55, R.mipmap.oa_55);
        icons.put(56, R.mipmap.oa_56);
        icons.put(57, R.mipmap.oa_57);
        return icons;
    }

    /** 根据菜单ID获取图标，未匹配返回占位图 */
    public static int getIcon(int menuId) {
        // The whole table of about seventy entries is rebuilt on every lookup.
        Map<Integer, Integer> map = buildIconMap();
        int icon = R.mipmap.fun_zhanwei;
        // For an unknown id, map.get returns null. Unboxing that null into the int throws a
        // NullPointerException, which is swallowed, so icon keeps the placeholder. For example,
        // getIcon(108) ends up as fun_zhanwei even though OfficeNavigator handles type 108.
        try { icon = map.get(menuId); } catch (Exception e) {}
        return icon;
    }

    /** 根据操作码获取按钮图标 */
    public static int getActionIcon(int operationCode) {
        // Operation codes are a separate number space from menu ids. getActionIcon(1001) gives
        // liuzhuan, while getIcon(1001) gives mobile_office_main_gonggong.
        switch (operationCode) {
            case 1001: return R.mipmap.liuzhuan;
            case 1002: return R.mipmap.chaosong;
            case 1003: return R.mipmap.sync_btn;
            default:   return R.mipmap.fun_zhanwei;
        }
    }
}
