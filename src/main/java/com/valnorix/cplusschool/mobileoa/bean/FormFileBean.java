/*
 * Holds a file name and address with plain setters and getters.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * A file attached to a form field: its name and the full address it is opened from.
 */
public class FormFileBean implements Serializable {

    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        // Returned as stored, so null until setFileUrl is called, unlike getFileName which gives
        // "".
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
