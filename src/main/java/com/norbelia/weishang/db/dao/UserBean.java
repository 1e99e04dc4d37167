/*
 * Row object for USER_BEAN, read and written by UserBeanDao.
 */
package com.norbelia.weishang.db.dao;

/**
 * Entity mapped from table "USER_BEAN": the signed-in user and the encrypted password.
 */
public class UserBean {

    /**
     * Null until the row is inserted; UserBeanDao then sets it to the new row id.
     */
    private Long id;
    private String mobile;
    private String secPwd;

    public UserBean() {
    }

    /**
     * Arguments follow the column order, which is how readEntity passes them.
     */
    public UserBean(Long id, String mobile, String secPwd) {
        this.id = id;
        this.mobile = mobile;
        this.secPwd = secPwd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSecPwd() {
        return secPwd;
    }

    public void setSecPwd(String secPwd) {
        this.secPwd = secPwd;
    }

}
