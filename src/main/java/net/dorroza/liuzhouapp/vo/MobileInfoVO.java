/*
 * Records one device usage sample: start and end times, network and carrier codes, phone model,
 * operating system and its version, and Wi-Fi and mobile traffic totals. The constructor stamps
 * the id with the creation time, so each new record is keyed by when it was made.
 */
package net.dorroza.liuzhouapp.vo;

import java.util.Date;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 手机信息
 *
 */
public class MobileInfoVO extends BaseVO {
    private static final long serialVersionUID = -3620103701507095924L;

    /**
     * Kept as text in whatever form the caller writes; nothing here parses or orders them.
     */
    private String startTime;
    private String endTime;
    /**
     * Plain int codes stored as given; no range is checked here.
     */
    private int networking;// 联网方式
    private String phoneName;// 手机型号名称
    private int operator;// 运营商
    private int system;// 操作系统
    private String operver;// 操作版本号
    private long wifiTraffic;//wifi流量使用
    private long gprsTraffic;//移动网络流量使用

    /**
     * Sets id to the creation time in milliseconds since the epoch; two objects made within the
     * same millisecond get the same id.
     */
    public MobileInfoVO() {
        super();
        id = (new Date()).getTime();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getNetworking() {
        return networking;
    }

    public void setNetworking(int networking) {
        this.networking = networking;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public String getOperver() {
        return operver;
    }

    public void setOperver(String operver) {
        this.operver = operver;
    }

    public long getWifiTraffic() {
        return wifiTraffic;
    }

    public void setWifiTraffic(long wifiTraffic) {
        this.wifiTraffic = wifiTraffic;
    }

    public long getGprsTraffic() {
        return gprsTraffic;
    }

    public void setGprsTraffic(long gprsTraffic) {
        this.gprsTraffic = gprsTraffic;
    }
}
