/*
 * Abstract base for tiles that carry a logo; subclasses add their own data. The two remote URLs
 * are chosen between by screen width, and locallogo holds the path of the stored file once it has
 * been set.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * A home tile's logo (channels and more links): URLs by screen width and the downloaded file.
 */
public abstract class LogoVO extends BaseVO {
    private static final long serialVersionUID = -4125307986312085514L;

    private String logo;
    private String logoBig;
    private String locallogo;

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
        // The width must be strictly wider than 480. Width 720 with logoBig "b.png" gives "b.png",
        // while width 480 gives logo; a null or empty logoBig also falls back to logo, which may
        // itself be null.
        return screenWidth > 480 && logoBig != null && logoBig.length() > 0 ? logoBig : logo;
    }

    public String getLocallogo() {
        return locallogo;
    }

    public void setLocallogo(String locallogo) {
        this.locallogo = locallogo;
    }
}
