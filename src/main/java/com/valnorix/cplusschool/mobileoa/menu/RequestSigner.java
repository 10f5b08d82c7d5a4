/*
 * Signs a request by concatenating the values of the named parameters, appending a salt derived
 * from the stored school name, and storing the encoded result as md5sign. Platform and app version
 * fields are then added to the same params object, which is returned. The login variant first adds
 * the stored user number as login_yhbh and includes it as the last signed field.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.WxStringCodec;

public class RequestSigner {

    /** 签名请求参数 */
    public static AbRequestParams signRequest(AbRequestParams params, String codeKeys) {
        String salt = new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolName", "");
        salt = WxStringCodec.encode(salt, "");
        salt = WxStringCodec.encode(salt, "");
        StringBuilder signText = new StringBuilder();
        // Values are joined in the order codeKeys lists them, with no separator, so reordering the
        // keys changes the signature.
        for (String key : codeKeys.split(","))
            signText.append(params.getParams().get(key));
        // md5sign, OA_ostype and APPVersion are all put after the signature is computed, so none
        // of them is covered by it.
        params.put("md5sign", WxStringCodec.encode(signText.append(salt).toString(), ""));
        params.put("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.put("APPVersion", AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }

    /** 附加登录用户编号后签名请求参数 */
    public static AbRequestParams signLoginRequest(AbRequestParams params, String codeKeys) {
        SharePreferenceUtils sp = new SharePreferenceUtils(BaseApplication.getInstance());
        // login_yhbh must be put before the loop so that the loop below can read its value.
        params.put("login_yhbh", sp.getString("ROLE_ID", ""));
        String salt = sp.getString("schoolName", "");
        salt = WxStringCodec.encode(salt, "");
        salt = WxStringCodec.encode(salt, "");
        StringBuilder signText = new StringBuilder();
        // The user number is always signed last, just before the salt. For example, keys "a,b"
        // become a, b, login_yhbh.
        codeKeys = codeKeys + ",login_yhbh";
        for (String key : codeKeys.split(","))
            signText.append(params.getParams().get(key));
        params.put("md5sign", WxStringCodec.encode(signText.append(salt).toString(), ""));
        params.put("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.put("APPVersion",AppInfoUtils.getAppVersion(BaseApplication.getInstance()));
        return params;
    }
}
