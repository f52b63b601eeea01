/*
 * Carries the client update and settings info that a server response supplies as a string map.
 * initClientInfoVOwithService builds the object from that map and adds the installed version from
 * SettingUtil. hasUpdate then compares the two versions with compareVersion. saveSettingInfo
 * copies the feedback email, contact info and comment flag into app settings. The String-typed
 * setters parse server text and pass 0 or false as their defaults.
 */
package net.dorroza.liuzhouapp.vo;

import android.content.Context;

import java.math.BigInteger;
import java.util.Map;

import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 客户端信息实体VO
 *
 */
public class ClientInfoVO extends BaseVO {
    private static final long serialVersionUID = -899185028992610295L;
    /**
     * Server-side version id, compared against verlocalid in hasUpdate.
     */
    private String versionid;
    private String updateurl;
    private long clientamount;
    private boolean forceupdate;
    /**
     * Installed client version, filled from SettingUtil rather than from the server map.
     */
    private String verlocalid;
    private String updatedesc;// 版本更新描述
    private String feedbackemail;
    /**
     * 是否禁止普通用户评论
     */
    private boolean isforbidnormalcomment;
    /**
     * 联系方式
     */
    private String officecontacts;

    public String getVersionid() {
        return versionid;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public long getClientamount() {
        return clientamount;
    }

    public void setClientamount(long clientamount) {
        this.clientamount = clientamount;
    }

    public void setClientamount(String clientamount) {
        this.clientamount = JavaLangUtil.StrToLong(clientamount, 0);
    }

    public boolean getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(boolean forceupdate) {
        this.forceupdate = forceupdate;
    }

    public void setForceupdate(String forceupdate) {
        this.forceupdate = JavaLangUtil.StrToBool(forceupdate, false);
    }

    public String getFeedbackemail() {
        return feedbackemail;
    }

    public void setFeedbackemail(String feedbackemail) {
        this.feedbackemail = feedbackemail;
    }

    public String getVerlocalid() {
        return verlocalid;
    }

    public void setVerlocalid(String verlocalid) {
        this.verlocalid = verlocalid;
    }

    public String getUpdatedesc() {
        return updatedesc;
    }

    public void setUpdatedesc(String updatedesc) {
        this.updatedesc = updatedesc;
    }

    public boolean isIsforbidnormalcomment() {
        return isforbidnormalcomment;
    }

    public void setIsforbidnormalcomment(boolean isforbidnormalcomment) {
        this.isforbidnormalcomment = isforbidnormalcomment;
    }

    public void setIsforbidnormalcomment(String isforbidnormalcomment) {
        this.isforbidnormalcomment = JavaLangUtil.StrToBool(isforbidnormalcomment,
                false);
    }

    public String getOfficecontacts() {
        return officecontacts;
    }

    public void setOfficecontacts(String officecontacts) {
        this.officecontacts = officecontacts;
    }

    /**
     * Returns null for a null or empty map, so callers must check the result. Each field is read
     * by key, so a key absent from a non-empty map leaves a null string, or whatever StrToLong and
     * StrToBool give for null with their 0 and false defaults.
     */
    public static ClientInfoVO initClientInfoVOwithService(Context c, Map<String, String> value){
        ClientInfoVO mClientInfoVO = null;
        if (value!=null && !value.isEmpty()){
            mClientInfoVO = new ClientInfoVO();
            // Taken from the device, not the map, so hasUpdate compares the installed version with
            // the server's versionid.
            mClientInfoVO.setVerlocalid(SettingUtil.getClientVersion(c));
            mClientInfoVO.setVersionid(value.get("versionid"));
            mClientInfoVO.setUpdateurl(value.get("updateurl"));
            mClientInfoVO.setUpdatedesc(value.get("updatedesc"));
            mClientInfoVO.setClientamount(value.get("clientamount"));
            mClientInfoVO.setForceupdate(value.get("forceupdate"));
            mClientInfoVO.setFeedbackemail(value.get("feedbackemail"));
            mClientInfoVO.setOfficecontacts(value.get("officecontacts"));
            mClientInfoVO.setIsforbidnormalcomment(value.get("isforbidnormalcomment"));
        }
        return mClientInfoVO;
    }

    /**
     * Reports an update only when both version ids are non-empty, the local id sorts before the
     * server id, and an update URL is present. See compareVersion: "1.9" against "1.10" is below
     * zero, so it counts as an update.
     */
    public boolean hasUpdate(){
        return (!StringUtil.isEmpty(getVersionid()) &&  !StringUtil.isEmpty(getVerlocalid()) &&
                compareVersion(getVerlocalid(), getVersionid())<0 && !StringUtil.isEmpty(this.getUpdateurl())) ;
    }

    /**
     * Compares dot-separated parts in turn: parts that are both numbers by value, others ignoring
     * case. A missing part counts as "0".
     */
    private static int compareVersion(String a, String b){
        // split takes a regex, so the dot is escaped; "2.10.3" gives ["2","10","3"].
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // The shorter version is padded with "0": "2" against "2.0.1" compares 2 with 2, then
            // 0 with 0, then 0 with 1, and returns below zero.
            String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
            // BigInteger compares digit runs of any length without overflow. If either part has a
            // non-digit, text order applies: "0b" against "0a" is above zero, and "10" against
            // "9a" is below zero because '1' sorts before '9'.
            int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y))
                    : x.compareToIgnoreCase(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * The email goes under the key "FeedBackEmailAddr", not under its field name, so readers of
     * that setting must use this key; the other two keys match their field names.
     */
    public void saveSettingInfo(Context c){
        SettingUtil.setStringSettingValue(c, "FeedBackEmailAddr", this.getFeedbackemail());
        SettingUtil.setStringSettingValue(c, "officecontacts", this.getOfficecontacts());
        SettingUtil.setBooleanSettingValue(c, "isforbidnormalcomment", this.isIsforbidnormalcomment());
    }
}
