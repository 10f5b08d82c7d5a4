/*
 * Holds one reader entry behind read-only getters; the text getters turn a missing value into an
 * empty string, so the adapters can display them without null checks.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;

/**
 * One row of a sent mail's readers: a group of receivers (mu_type its gtype, with read and all
 * counts) or one person (mu_type 6, read or not, with the time it was read).
 */
public class StationNewsReaderBean implements Serializable {

    /**
     * 6 means a single person; for any other value the list adapter shows read counts instead.
     */
    private int mu_type;
    private String mu_code;
    private String mu_name;
    private int readCount;
    private int allCount;
    /**
     * 1 means read; the adapters treat every other value as unread.
     */
    private int isRead;
    private String readTime;

    public int getMu_type() {
        return mu_type;
    }

    public String getMu_code() {
        return mu_code;
    }

    public String getMu_name() {
        return mu_name == null ? "" : mu_name;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getReadTime() {
        return readTime == null ? "" : readTime;
    }
}
