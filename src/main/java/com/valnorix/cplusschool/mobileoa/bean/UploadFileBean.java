/*
 * Holds one attachment as four strings with null-safe getters and setters for the name and upload
 * address only.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * An attachment of a form: its name, the address it was uploaded to, the address of its converted
 * (previewable) copy and, for a file picked on this device, the local path. String getters map
 * null to "", so joined attachment strings never hold "null".
 */
public class UploadFileBean implements Serializable {

    private String fileName;
    private String url;
    private String zhuanurl;//转换后的地址
    private String filePath;//本地路径

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getZhuanurl() {
        return zhuanurl == null ? "" : zhuanurl;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    /**
     * A bean built in code has only a name and url; its zhuanurl and filePath read "".
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
