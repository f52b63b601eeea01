/*
 * Holds one piece of case info (ahdm, an info type, its detail text and a loadingTime) and builds
 * the path of the cached file for one info type of a case. The static path helper reads the case
 * code from an OpenInfoQueryVO argument, not from this class.
 */
package net.dorroza.liuzhouapp.vo;

import java.io.File;

import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

public class LawCaseInfoVO extends BaseVO {
    private static final long serialVersionUID = 2273483394858648438L;

    private String ahdm;
    private String infotype;
    private String infodetail;
    private long loadingTime;

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public String getAhdm() {
        return ahdm;
    }

    public void setAhdm(String ahdm) {
        this.ahdm = ahdm;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public String getInfodetail() {
        return infodetail;
    }

    public void setInfodetail(String infodetail) {
        this.infodetail = infodetail;
    }

    /**
     * A null case gives "". Otherwise each info type (detail section) gets its own file, e.g. ahdm
     * "A1" with type 2 gives the data store dir + "Case/A1_2.dat".
     */
    public static String getCaseFileName(OpenInfoQueryVO voCase, int infoType) {
        if (voCase == null)
            return "";

        // Only the argument's ahdm is used; a null ahdm would appear as the text "null" in the
        // file name.
        return Constants.getDataStoreDir() + "Case" + File.separator + voCase.getAhdm() + "_" + infoType
                + ".dat";
    }
}
