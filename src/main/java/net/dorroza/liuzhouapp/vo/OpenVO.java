/*
 * Holds the query and login form data for the judicial open-platform screens, with the fixed label
 * and code tables they use. Login labels map to user type numbers through getIntFromUserType.
 * getLoginType and dataFileName(String) turn a login flag into a type string and then into a
 * separate cache file name per type. Text fields start as "" rather than null.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 司法公开平台分类列表VO
 *
 */
public class OpenVO extends BaseVO {
    private static final long serialVersionUID = 3420770449991658771L;
    /**
     * Index order matters: getIntFromUserType maps index 0 to CINT_CASE_USERTYPE_FG and index 1 to
     * CINT_CASE_USERTYPE_DSR.
     */
    public static final String[] CSTRS_LOGINTYPE = { "法官", "当事人", "诉讼代理人" };
    public static final int CINT_PAGE = 0;

    /**
     * Parallel with CSTRS_SEARCH_TYPE_CODE by index, so both arrays must keep the same length and
     * order; index 3 pairs with code "6".
     */
    public static final String[] CSTRS_SEARCH_TYPE = {"民事一审", "民事二审", "民事再审", "刑事一审", "刑事二审", "刑事再审", "行政一审", "行政二审", "行政再审"};
    public static final String[] CSTRS_SEARCH_TYPE_CODE = {"1", "2", "4", "6", "7", "8", "11", "12", "13"};

    public static final int CINT_CASE_USERTYPE_FG = 1;
    public static final int CINT_CASE_USERTYPE_DSR = 2;
    public static final int CINT_CASE_USERTYPE_SSDLR = 3;
    /**
     * Length bounds for username and password; nothing in this class checks them.
     */
    public static final int CINT_LENGTH_USERNAME_MIN = 4;
    public static final int CINT_LENGTH_USERNAME_MAX = 16;
    public static final int CINT_LENGTH_PASSWORD_MIN = 4;
    public static final int CINT_LENGTH_PASSWORD_MAX = 16;
    private int userType; // 1：法官，2：当事人，3：诉讼代理人
    private String username = "";
    private String password = "";
    private String logintype = "";
    private String channeltitle = "";

    private String ajlx = "";
    private String cbr = "";
    private String ah = "";
    private String ajmc = "";
    private String sxrq = "";
    private String sjrq = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getChanneltitle() {
        return channeltitle;
    }

    public void setChanneltitle(String channeltitle) {
        this.channeltitle = channeltitle;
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

    public String getCbr() {
        return cbr;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public String getAh() {
        return ah;
    }

    public void setAh(String ah) {
        this.ah = ah;
    }

    public String getAjmc() {
        return ajmc;
    }

    public void setAjmc(String ajmc) {
        this.ajmc = ajmc;
    }

    public String getSxrq() {
        return sxrq;
    }

    public void setSxrq(String sxrq) {
        this.sxrq = sxrq;
    }

    public String getSjrq() {
        return sjrq;
    }

    public void setSjrq(String sjrq) {
        this.sjrq = sjrq;
    }

    /**
     * type must not be null. "login" gives the key serialVersionUID + 1 and every other value
     * gives + 2, so these two and the list file (plain serialVersionUID) get three different
     * names.
     */
    public static String dataFileName(String type) {
        if(type.equals("login"))
            return dataFileName(serialVersionUID+1);
        else
            return dataFileName(serialVersionUID+2);
    }

    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }

    public static int getIntFromUserType(String str) {
        // Defaults to CINT_CASE_USERTYPE_SSDLR (3), so CSTRS_LOGINTYPE[2] and any unmatched label
        // both give 3; str must not be null.
        int nResult = CINT_CASE_USERTYPE_SSDLR;
        if (str.equals(CSTRS_LOGINTYPE[0])) {
            nResult = CINT_CASE_USERTYPE_FG;
        } else if (str.equals(CSTRS_LOGINTYPE[1])) {
            nResult = CINT_CASE_USERTYPE_DSR;
        }
        return nResult;
    }

    /**
     * isLogin must not be null, since it is unboxed. true gives "login" and false gives "zxlogin",
     * which dataFileName turns into serialVersionUID + 1 and + 2.
     */
    public static String getLoginType(Boolean isLogin) {
        if(isLogin){
            return "login";
        }else{
            return "zxlogin";
        }
    }
}
