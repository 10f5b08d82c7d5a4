/*
 * Serializable wrapper of a status string and a list of UserBean; both getters replace null,
 * status with an empty string and content with a new empty list.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserListBean implements Serializable {

    private String status;
    private List<UserBean> content;

    public List<UserBean> getContent() {
        // The empty list is a new object that is not stored in the field, so anything added to it
        // is lost; call setContent to keep a list.
        return content == null ? new ArrayList<>() : content;
    }

    public String getStatus() {
        return status ==null ? "":status;
    }

    public void setContent(List<UserBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
