/*
 * Bundles the parameters of a case-detail query: a channel title, a login type with account and
 * password, a user type, and the ajlx and ahdm values. Each is a plain field with a getter and
 * setter, and nothing checks them against each other.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 司法公开案件详情查询参数
 */
public class OpenInfoQueryVO extends BaseVO {
    private static final long serialVersionUID = -2411111812624748145L;

    private String channeltitle;
    /**
     * Starts as "" rather than null, so callers may compare or append it without a null check.
     */
    private String loginType = "";
    private String account;
    private String password;
    /**
     * This is 0 until set, and the class puts no range on it.
     */
    private int userType;
    private String ajlx;
    private String ahdm;

    public String getChanneltitle() {
        return channeltitle;
    }

    public void setChanneltitle(String channeltitle) {
        this.channeltitle = channeltitle;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAjlx() {
        return ajlx;
    }

    public void setAjlx(String ajlx) {
        this.ajlx = ajlx;
    }

    public String getAhdm() {
        return ahdm;
    }

    public void setAhdm(String ahdm) {
        this.ahdm = ahdm;
    }
}
