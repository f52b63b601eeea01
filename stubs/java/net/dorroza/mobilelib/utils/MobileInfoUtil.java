// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.MobileInfoUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/** Phone-info records, persisted in getDataStoreDir() + "mobileinfo.dat". */
public class MobileInfoUtil {
    /** Builds one record (the app's own VO) for TrafficStatsUtil. */
    public interface RecordFactory {
        BaseVO createRecord(Context ctx, String startTime, String endTime, int networking, long wifiTraffic, long gprsTraffic);
    }

    private static MobileInfoUtil sUtil;
    static RecordFactory sFactory; // read by TrafficStatsUtil
    private final String mFile;
    private final ArrayList<BaseVO> mList = new ArrayList<BaseVO>();

    @SuppressWarnings("unchecked")
    private MobileInfoUtil(String file) {
        mFile = file;
        ArrayList<BaseVO> l = BaseVO.loadVOList(file);
        if (l != null) mList.addAll(l);
    }

    public static synchronized MobileInfoUtil getUtil() {
        String file = Constants.getDataStoreDir() + "mobileinfo.dat";
        if (sUtil == null || !sUtil.mFile.equals(file)) sUtil = new MobileInfoUtil(file);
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
        BaseVO.saveVOList(mList, mFile);
    }

    public synchronized void removeOperRecordData(int index) {
        mList.remove(index);
        BaseVO.saveVOList(mList, mFile);
    }
}
