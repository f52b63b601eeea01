// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.MobileInfoUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;

import java.util.List;

import net.dorroza.mobilelib.vo.BaseVO;

/** Phone-info records, persisted in getDataStoreDir() + "mobileinfo.dat". */
public class MobileInfoUtil extends VOListFile {
    /** Builds one record (the app's own VO) for TrafficStatsUtil. */
    public interface RecordFactory {
        BaseVO createRecord(Context ctx, String startTime, String endTime, int networking, long wifiTraffic, long gprsTraffic);
    }

    private static MobileInfoUtil sUtil;
    static RecordFactory sFactory; // read by TrafficStatsUtil
    private static final String CSTR_FILE = "mobileinfo.dat";

    private MobileInfoUtil() {
        super(CSTR_FILE);
    }

    public static synchronized MobileInfoUtil getUtil() {
        if (sUtil == null || !sUtil.mFile.equals(path(CSTR_FILE))) sUtil = new MobileInfoUtil();
        return sUtil;
    }

    public void setRecordFactory(RecordFactory factory) {
        sFactory = factory;
    }

    public List<BaseVO> getDataList() {
        return mList;
    }

    public synchronized void addOperRecordData(BaseVO vo) {
        mList.add(vo);
        save();
    }

    public synchronized void removeOperRecordData(int index) {
        mList.remove(index);
        save();
    }
}
