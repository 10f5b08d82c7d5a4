/*
 * Derives every server address once, when the class loads, from the single root returned by
 * root(); the other constants are aliases of API_URL or OA_BASE_URL.
 */
package com.valnorix.cplusschool.common;

/**
 * 服务器地址。全部地址由一个设置得出：系统属性 cplusschool.server（默认本机回环地址）。
 */
public class ServerConfig {

    /** 服务器根地址 */
    public static final String SERVER_URL = root();
    /** 接口地址（ApiRequest 以 method 参数指明接口名） */
    public static final String API_URL = SERVER_URL + "api";
    public static final String url = API_URL;
    /** 移动办公地址（后接 ApiEndpoints 的接口名） */
    public static final String OA_BASE_URL = SERVER_URL + "oa/";
    public static final String BASE_URL = OA_BASE_URL;
    public static final String baseUrl = OA_BASE_URL;
    public static final String serverUrl = OA_BASE_URL;

    /** 打开文件时的地址：服务器给出的文件地址是相对移动办公地址的路径（如 upload/oa/A1.docx），已是 http… 的不变 */
    public static String fileUrl(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : OA_BASE_URL + path;
    }

    private static String root() {
        String root = System.getProperty("cplusschool.server", "http://127.0.0.1:8960/");
        // Ensures a trailing slash, so appending api or oa/ forms a proper path; a root given
        // without the slash gains one.
        return root.endsWith("/") ? root : root + "/";
    }
}
