/*
 * Serializable record of one area as the server sends it, plus the user's own order and
 * visibility. The static helpers merge a fresh server list with the stored one, order and filter
 * it for display, pick the default area, and name the per-channel cache file. The update time of
 * each area and channel pair is kept through ChannelVO's shared preferences.
 */
package net.dorroza.liuzhouapp.vo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 区域(法院)VO
 */
public class AreasVO extends BaseVO {
    /**
     * Passed to dataListFileName, so it also names the stored area list file.
     */
    private static final long serialVersionUID = -2098008588249103894L;

    private long aid;
    private String areaname;
    private boolean isdefault;
    /**
     * The server's order, copied into clientsort only for areas not seen before.
     */
    private int sort;
    // 客户端数据: 用户排序和是否显示
    private int clientsort;
    /**
     * True by default so that areas start out visible.
     */
    private boolean useshow = true;

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getClientsort() {
        return clientsort;
    }

    public void setClientsort(int clientsort) {
        this.clientsort = clientsort;
    }

    public boolean isUseshow() {
        return useshow;
    }

    public void setUseshow(boolean useshow) {
        this.useshow = useshow;
    }

    /**
     * A new list of the same objects ordered by clientsort; onlyShow leaves out hidden areas.
     */
    public static ArrayList<AreasVO> getAreasVOWithSort(ArrayList<AreasVO> list, boolean onlyShow) {
        // Builds a new list, so sorting never reorders the caller's list.
        ArrayList<AreasVO> result = new ArrayList<AreasVO>();
        if (list != null)
            for (AreasVO vo : list)
                if (!onlyShow || vo.useshow)
                    result.add(vo);
        // Collections.sort is stable, so areas with equal clientsort keep their input order.
        Collections.sort(result, new Comparator<AreasVO>() {
            @Override
            public int compare(AreasVO a, AreasVO b) {
                // An explicit comparison avoids the int overflow that a.clientsort - b.clientsort
                // could hit.
                return a.clientsort < b.clientsort ? -1 : a.clientsort == b.clientsort ? 0 : 1;
            }
        });
        return result;
    }

    /**
     * The area marked as default, else the first one; null for a null or empty list.
     */
    public static AreasVO getDefaultAreasVO(ArrayList<AreasVO> list) {
        if (list == null || list.isEmpty())
            return null;
        // When several areas are marked, the first in list order wins.
        for (AreasVO vo : list)
            if (vo.isdefault)
                return vo;
        return list.get(0);
    }

    /**
     * The server's list, keeping clientsort and useshow of areas already known (by aid); new areas
     * take their server sort and are shown.
     */
    public static ArrayList<AreasVO> processNewAreas(ArrayList<AreasVO> newAreas, ArrayList<AreasVO> areas) {
        // A null server list yields null, not an empty list.
        if (newAreas == null)
            return null;
        for (AreasVO n : newAreas) {
            // Reset first, so an area missing from the old list is shown in its server order. For
            // example, old aid 5 has clientsort 9 and is hidden, and the new list has aids 5 and 7
            // with sorts 1 and 2. Aid 5 then keeps 9 and stays hidden, while aid 7 gets 2 and is
            // shown.
            n.clientsort = n.sort;
            n.useshow = true;
            if (areas != null)
                for (AreasVO o : areas)
                    if (o.aid == n.aid) {
                        n.clientsort = o.clientsort;
                        n.useshow = o.useshow;
                        break;
                    }
        }
        // The server's objects are changed in place and returned.
        return newAreas;
    }

    /**
     * Cached news list of a channel in this area (in the detail folder, cleared with the cache).
     */
    public static String getCacheFileName(AreasVO vo, long channelId) {
        // For example, channel 3 and aid 12 give list_3_12.dat.
        return Constants.getDataStoreDir() + Constants.CSTR_DETAILDIR + "list_" + channelId + "_" + vo.aid + ".dat";
    }

    public boolean isMustUpdate(Context c, long channelId) {
        // The key "a<aid>_<channelId>" keeps area entries apart from ChannelVO's "c<channelID>"
        // keys in the same preferences.
        return ChannelVO.isMustUpdate(c, "a" + aid + "_" + channelId);
    }

    public void setLastUpdateDataTime(Context c, long channelId, Date date) {
        ChannelVO.setLastUpdateDataTime(c, "a" + aid + "_" + channelId, date);
    }

    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }
}
