/*
 * Serializable row of a case query result. It holds six text fields, each with a plain getter and
 * setter that do no checks, so any field may be null.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 案件查询结果列表项
 */
public class CaseQueryList extends BaseVO {
    private static final long serialVersionUID = -2554238574175502578L;

    private String ahdm; // 案号代码
    private String ah; // 案号
    private String ajmc; // 案件名称
    private String cbr; // 承办人
    private String larq; // 立案日期
    private String ajzt; // 案件状态

    public String getAhdm() {
        return ahdm;
    }

    public void setAhdm(String ahdm) {
        this.ahdm = ahdm;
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

    public String getCbr() {
        return cbr;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public String getLarq() {
        return larq;
    }

    public void setLarq(String larq) {
        this.larq = larq;
    }

    public String getAjzt() {
        return ajzt;
    }

    public void setAjzt(String ajzt) {
        this.ajzt = ajzt;
    }
}
