package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 更多链接(首页横幅和附加图标)
 */
public class MoreLinkInfoVO extends BaseVO {
    private static final long serialVersionUID = 3418424913147412052L;

    private String linkName;
    private String url;
    private String note;
    private String logo;
    private String logoBig;
    private String locallogo;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoBig(String logoBig) {
        this.logoBig = logoBig;
    }

    /**
     * The big logo on screens wider than 480 px when there is one, else the normal logo.
     */
    public String getLogo(int screenWidth, boolean b) {
        return screenWidth > 480 && logoBig != null && logoBig.length() > 0 ? logoBig : logo;
    }

    public String getLocallogo() {
        return locallogo;
    }

    public void setLocallogo(String locallogo) {
        this.locallogo = locallogo;
    }

    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }
}
