/*
 * Serializable record of one channel from the server, with helpers that build the channel tree and
 * decide when a list must be fetched again. Channels form a tree through fatherID, and top-level
 * ones carry a group type. getFatherChannelFromType and getChannelsWithFather each walk one level.
 * Last fetch times live in the "newsupdate" preferences, keyed by channel here and by area and
 * channel in AreasVO.
 */
package net.dorroza.liuzhouapp.vo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import net.dorroza.liuzhouapp.config.Constants;

/**
 * 栏目(频道)VO
 */
public class ChannelVO extends LogoVO {
    /**
     * Passed to dataListFileName, so it also names the stored channel list file.
     */
    private static final long serialVersionUID = 2602551676464320104L;
    /**
     * Preferences file for last-fetch times, which AreasVO shares through the package-private
     * helpers.
     */
    private static final String CSTR_UPDATE_PREFS = "newsupdate";

    private long channelID;
    private String channelName;
    private String remark;
    private long fatherID; // 父栏目channelID, 0 = 顶级
    private int channelType; // 顶级栏目分组类型, 1 = 首页
    private String channelKind; // 栏目类别, 见is*Channel
    private String ishassearch; // "1" 有搜索框
    private String ishassel; // "0" 标签, "1" 下拉, 其他无
    /**
     * Read as a boolean by getIsshowareas: any non-zero value is true.
     */
    private int isshowareas;

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFatherID(long fatherID) {
        this.fatherID = fatherID;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setChannelKind(String channelKind) {
        this.channelKind = channelKind;
    }

    public String getIshassearch() {
        return ishassearch;
    }

    public void setIshassearch(String ishassearch) {
        this.ishassearch = ishassearch;
    }

    public String getIshassel() {
        return ishassel;
    }

    public void setIshassel(String ishassel) {
        this.ishassel = ishassel;
    }

    public boolean getIsshowareas() {
        return isshowareas != 0;
    }

    public void setIsshowareas(int isshowareas) {
        this.isshowareas = isshowareas;
    }

    private boolean isKind(String kind) {
        // Called on the literal, so a null channelKind gives false instead of throwing; the match
        // ignores case.
        return kind.equalsIgnoreCase(channelKind);
    }

    public boolean isNormalChannel() {
        return isKind("normal");
    }

    public boolean isPicChannel() {
        return isKind("pic");
    }

    public boolean isNewsChannel() {
        return isKind("news");
    }

    public boolean isWSChannel() {
        return isKind("ws");
    }

    public boolean isGGChannel() {
        return isKind("gg");
    }

    public boolean isAJGKChannel() {
        return isKind("ajgk");
    }

    public boolean isZXGKChannel() {
        return isKind("zxgk");
    }

    public boolean isAPPLinkChannel() {
        return isKind("applink");
    }

    public boolean isXXChannel() {
        return isKind("xx");
    }

    public boolean isCONSULTChannel() {
        return isKind("consult");
    }

    /**
     * "ohter" and "other" are separate kinds, and each method matches only its own spelling.
     */
    public boolean isOHTERChannel() {
        return isKind("ohter");
    }

    public boolean isOTHERChannel() {
        return isKind("other");
    }

    public boolean isSystemConfigChannel() {
        return isKind("systemconfig");
    }

    /**
     * The first top-level channel of the given group type, or null.
     */
    public static ChannelVO getFatherChannelFromType(ArrayList<ChannelVO> list, int type) {
        if (list != null)
            for (ChannelVO vo : list)
                if (vo.fatherID == 0 && vo.channelType == type)
                    return vo;
        return null;
    }

    /**
     * The children of father, in list order (empty when there is no father).
     */
    public static ArrayList<ChannelVO> getChannelsWithFather(ArrayList<ChannelVO> list, ChannelVO father) {
        ArrayList<ChannelVO> result = new ArrayList<ChannelVO>();
        if (list != null && father != null)
            for (ChannelVO vo : list)
                if (vo.fatherID == father.channelID)
                    result.add(vo);
        return result;
    }

    /**
     * 系统设置模块(首页设置图标)
     */
    public static ChannelVO getSystemConfig() {
        // Built locally with channelID 0 and no father; callers recognise it by kind through
        // isSystemConfigChannel.
        ChannelVO vo = new ChannelVO();
        vo.channelName = "系统设置";
        vo.channelKind = "systemconfig";
        return vo;
    }

    /**
     * Cached news list of the channel; kept in the detail folder so clearing the cache removes it.
     */
    public static String getCacheFileName(ChannelVO vo) {
        // For example, channelID 8 gives list_8.dat in the detail folder.
        return Constants.getDataStoreDir() + Constants.CSTR_DETAILDIR + "list_" + vo.channelID + ".dat";
    }

    public boolean isMustUpdate(Context c) {
        // The "c" prefix keeps channel entries apart from AreasVO's "a"-prefixed keys.
        return isMustUpdate(c, "c" + channelID);
    }

    public void setLastUpdateDataTime(Context c, Date date) {
        setLastUpdateDataTime(c, "c" + channelID, date);
    }

    /**
     * True when the list stored under key was never fetched or is older than CINT_EFFECTIVE_NEWS_TIME.
     */
    static boolean isMustUpdate(Context c, String key) {
        // 0 is the default and is read as never fetched.
        long t = c.getSharedPreferences(CSTR_UPDATE_PREFS, Context.MODE_PRIVATE).getLong(key, 0);
        // A list fetched more than CINT_EFFECTIVE_NEWS_TIME milliseconds ago must be fetched
        // again. A clock set back gives a negative age, which never counts as stale.
        return t == 0 || System.currentTimeMillis() - t > Constants.CINT_EFFECTIVE_NEWS_TIME;
    }

    static void setLastUpdateDataTime(Context c, String key, Date date) {
        // Stores the date as epoch milliseconds. commit writes it before returning, so an
        // isMustUpdate call right after sees it.
        c.getSharedPreferences(CSTR_UPDATE_PREFS, Context.MODE_PRIVATE).edit().putLong(key, date.getTime()).commit();
    }

    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }
}
