/*
 * Holds the member's profile, a login flag and the last chosen court as one serializable object.
 * All of it is plain fields without any checks between them, and the static dataFileName supplies
 * the name of the stored file for it.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 会员VO
 */
public class MemberVO extends BaseVO {
    private static final long serialVersionUID = -3283533531313377692L;

    /**
     * This is 0 until set, and nothing here tells an unset id from a real one.
     */
    private long memberid;
    private String memberaccount;
    private String membername;
    private String password; // 仅保存在本地, 服务器不返回
    private String mobileno;
    private String email;
    private String address;
    private String postcode;
    /**
     * Only a flag: nothing in this class ties it to memberid or password, so callers must keep
     * them consistent.
     */
    private boolean userlogin;
    private AreasVO selAreasVO; // 用户最近选择的法院

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getMemberaccount() {
        return memberaccount;
    }

    public void setMemberaccount(String memberaccount) {
        this.memberaccount = memberaccount;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public boolean isUserlogin() {
        return userlogin;
    }

    public void setUserlogin(boolean userlogin) {
        this.userlogin = userlogin;
    }

    public AreasVO getSelAreasVO() {
        return selAreasVO;
    }

    public void setSelAreasVO(AreasVO selAreasVO) {
        this.selAreasVO = selAreasVO;
    }

    /**
     * It is static, so the name is known before any member exists. It comes from BaseVO given this
     * class's serialVersionUID, so changing that constant also changes the name requested.
     */
    public static String dataFileName() {
        return dataFileName(serialVersionUID);
    }
}
