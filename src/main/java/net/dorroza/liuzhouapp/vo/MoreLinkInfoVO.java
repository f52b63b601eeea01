/*
 * A link tile on the home screen: its name, target url and note, plus the width-based logo choice
 * and the local logo file inherited from LogoVO.
 */
package net.dorroza.liuzhouapp.vo;

/**
 * 更多链接(首页横幅和附加图标)
 */
public class MoreLinkInfoVO extends LogoVO {
    private static final long serialVersionUID = 3418424913147412052L;

    private String linkName;
    private String url;
    private String note;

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

    /**
     * Names the stored file for a list of these links, from BaseVO given this class's
     * serialVersionUID; it is static, so callers need no instance.
     */
    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }
}
