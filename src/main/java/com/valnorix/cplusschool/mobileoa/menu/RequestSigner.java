package com.valnorix.cplusschool.mobileoa.menu;

import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.WxStringCodec;

public class RequestSigner {

    /** 签名请求参数 */
    public static AbRequestParams signRequest(AbRequestParams params, String codeKeys) {
        String tempCode = new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolName", "");
        tempCode = WxStringCodec.encode(tempCode, "");
        tempCode = WxStringCodec.encode(tempCode, "");
        StringBuilder keyB = new StringBuilder();
        String[] tempKeys = codeKeys.split(",");
        for (String k : tempKeys)
            keyB.append(params.getParams().get(k));
        params.put("md5sign", WxStringCodec.encode(keyB.append(tempCode).toString(), ""));
        params.put("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.put("APPVersion", AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }

    /** 附加登录用户编号后签名请求参数 */
    public static AbRequestParams signLoginRequest(AbRequestParams params, String codeKeys) {
        SharePreferenceUtils sp = new SharePreferenceUtils(BaseApplication.getInstance());
        params.put("login_yhbh", sp.getString("ROLE_ID", ""));
        String tempCode = sp.getString("schoolName", "");
        tempCode = WxStringCodec.encode(tempCode, "");
        tempCode = WxStringCodec.encode(tempCode, "");
        StringBuilder keyB = new StringBuilder();
        codeKeys = codeKeys + ",login_yhbh";
        String[] tempKeys = codeKeys.split(",");
        for (String k : tempKeys)
            keyB.append(params.getParams().get(k));
        params.put("md5sign", WxStringCodec.encode(keyB.append(tempCode).toString(), ""));
        params.put("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.put("APPVersion",AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }
}
