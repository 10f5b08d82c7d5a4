/*
 * Result item of CommonUploadFilesActivity: keep stores the path exactly as the upload answer gave
 * it in fileFullName, and the device display name in oldFileName. Getters return empty strings for
 * null fields.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;

/**
 * An uploaded attachment: the name the file had on the device and the full address the server
 * gave it.
 */
public class UploadBean implements Serializable {

    private String fileFullName;
    private String oldFileName;

    public String getFileFullName() {
        return fileFullName == null ? "" : fileFullName;
    }

    public String getOldFileName() {
        return oldFileName == null ? "" : oldFileName;
    }

    public void setFileFullName(String fileFullName) {
        this.fileFullName = fileFullName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }
}
