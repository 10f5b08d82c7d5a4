package com.valnorix.cplusschool.mobileoa.menu;

import com.ab.http.f;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.WxStringCodec;

public class RequestSigner {

    /** 签名请求参数 */
    public static f signRequest(f params, String codeKeys) {
        String tempCode = new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolName", "");
        tempCode = WxStringCodec.encode(tempCode, "");
        tempCode = WxStringCodec.encode(tempCode, "");
        StringBuilder keyB = new StringBuilder();
        String[] tempKeys = codeKeys.split(",");
        for (String k : tempKeys)
            keyB.append((String) params.i().get(k));
        params.a("md5sign", WxStringCodec.encode(keyB.append(tempCode).toString(), ""));
        params.a("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.a("APPVersion", AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }

    /** 附加登录用户编号后签名请求参数 */
    public static f signLoginRequest(f params, String codeKeys) {
        SharePreferenceUtils sp = new SharePreferenceUtils(BaseApplication.getInstance());
        params.a("login_yhbh", sp.getString("ROLE_ID", ""));
        String tempCode = sp.getString("schoolName", "");
        tempCode = WxStringCodec.encode(tempCode, "");
        tempCode = WxStringCodec.encode(tempCode, "");
        StringBuilder keyB = new StringBuilder();
        codeKeys = codeKeys + ",login_yhbh";
        String[] tempKeys = codeKeys.split(",");
        for (String k : tempKeys)
            keyB.append((String) params.i().get(k));
        params.a("md5sign", WxStringCodec.encode(keyB.append(tempCode).toString(), ""));
        params.a("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.a("APPVersion",AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }
}
