package com.valnorix.cplusschool.mobileoa.menu;

import edu.cn.qlnuCSchool.R;

import java.util.HashMap;
import java.util.Map;

public class MenuIcons {

    /** 构建图标映射表 */
    private static Map<Integer, Integer> buildIconMap() {
        Map<Integer, Integer> m = new HashMap<>();
        m.put(1000, R.mipmap.mobile_office_main_bangong);
        m.put(1001, R.mipmap.mobile_office_main_gonggong);
        m.put(1002, R.mipmap.mobile_office_main_gongwen);
        m.put(1003, R.mipmap.mobile_office_main_caigou);
        m.put(101,  R.mipmap.mobile_office_daiban);
        m.put(102,  R.mipmap.mobile_office_mine);
        m.put(103,  R.mipmap.mobile_office_guanli);
        m.put(104,  R.mipmap.mobile_office_yiti);
        m.put(105,  R.mipmap.mobile_office_fawen);
        m.put(107,  R.mipmap.mobile_office_xiaojia);
        m.put(110,  R.mipmap.mobile_office_qianmingzhao);
        m.put(111,  R.mipmap.mobile_office_gongzuoliang_piliangshenpi);
        m.put(112,  R.mipmap.mobile_office_shouwen);

        m.put(114, R.mipmap.mobile_office_daiban);
        m.put(115, R.mipmap.mobile_office_guanli);
        m.put(116, R.mipmap.mobile_office_mine);
        m.put(117, R.mipmap.mobile_office_xiaojia);

        m.put(1, R.mipmap.mobile_office_main_zhengjian);
        m.put(2, R.mipmap.mobile_office_main_yongyin);
        m.put(3, R.mipmap.mobile_office_main_duban);
        m.put(4, R.mipmap.mobile_office_main_fawen);
        m.put(5, R.mipmap.mobile_office_main_lixiang);
        m.put(6, R.mipmap.mobile_office_main_huiyi);
        m.put(7, R.mipmap.mobile_office_main_yiti);
        m.put(8, R.mipmap.mobile_office_main_jiaoban);
        m.put(9, R.mipmap.mobile_office_main_jingqu);
        m.put(10, R.mipmap.mobile_office_main_yubao);
        m.put(11, R.mipmap.mobile_office_main_qingshi);
        m.put(12, R.mipmap.mobile_office_main_lingxing);
        m.put(13, R.mipmap.mobile_office_main_shouwen);
        m.put(14, R.mipmap.mobile_office_main_xinfang);
        m.put(15, R.mipmap.mobile_office_main_yingji);
        m.put(16, R.mipmap.oa_16);
        m.put(17, R.mipmap.oa_17);
        m.put(18, R.mipmap.oa_18);
        m.put(19, R.mipmap.oa_19);
        m.put(20, R.mipmap.oa_20);
        m.put(21, R.mipmap.oa_21);
        m.put(22, R.mipmap.oa_22);
        m.put(23, R.mipmap.oa_23);
        m.put(24, R.mipmap.oa_24);
        m.put(25, R.mipmap.oa_25);
        m.put(26, R.mipmap.oa_26);
        m.put(27, R.mipmap.oa_27);
        m.put(28, R.mipmap.oa_28);
        m.put(29, R.mipmap.oa_29);
        m.put(30, R.mipmap.oa_30);
        m.put(31, R.mipmap.oa_31);
        m.put(32, R.mipmap.oa_32);
        m.put(33, R.mipmap.oa_33);
        m.put(34, R.mipmap.oa_34);
        m.put(35, R.mipmap.oa_35);
        m.put(36, R.mipmap.oa_36);
        m.put(37, R.mipmap.oa_37);
        m.put(38, R.mipmap.oa_38);
        m.put(39, R.mipmap.oa_39);
        m.put(41, R.mipmap.oa_41);
        m.put(42, R.mipmap.oa_42);
        m.put(43, R.mipmap.oa_43);
        m.put(44, R.mipmap.oa_44);
        m.put(45, R.mipmap.oa_45);
        m.put(46, R.mipmap.oa_46);
        m.put(47, R.mipmap.oa_47);
        m.put(48, R.mipmap.oa_48);
        m.put(49, R.mipmap.oa_49);
        m.put(50, R.mipmap.oa_50);
        m.put(51, R.mipmap.oa_51);
        m.put(52, R.mipmap.oa_52);
        m.put(53, R.mipmap.oa_53);
        m.put(54, R.mipmap.oa_54);
        m.put(55, R.mipmap.oa_55);
        m.put(56, R.mipmap.oa_56);
        m.put(57, R.mipmap.oa_57);
        return m;
    }

    /** 根据菜单ID获取图标，未匹配返回占位图 */
    public static int getIcon(int menuId) {
        Map<Integer, Integer> map = buildIconMap();
        int focus = R.mipmap.fun_zhanwei;
        try { focus = map.get(menuId); } catch (Exception e) {}
        return focus;
    }

    /** 根据操作码获取按钮图标 */
    public static int getActionIcon(int operationCode) {
        switch (operationCode) {
            case 1001: return R.mipmap.liuzhuan;
            case 1002: return R.mipmap.chaosong;
            case 1003: return R.mipmap.sync_btn;
            default:   return R.mipmap.fun_zhanwei;
        }
    }
}
