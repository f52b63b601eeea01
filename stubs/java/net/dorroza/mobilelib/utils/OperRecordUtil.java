// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.OperRecordUtil.
package net.dorroza.mobilelib.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/** Channel-usage records, persisted in getDataStoreDir() + "operrecord.dat". */
public class OperRecordUtil {
    private static OperRecordUtil sUtil;
    private final String mFile;
    private final ArrayList<BaseVO> mList = new ArrayList<BaseVO>();

    @SuppressWarnings("unchecked")
    private OperRecordUtil(String file) {
        mFile = file;
        ArrayList<BaseVO> l = BaseVO.loadVOList(file);
        if (l != null) mList.addAll(l);
    }

    public static synchronized OperRecordUtil getUtil() {
        String file = Constants.getDataStoreDir() + "operrecord.dat";
        if (sUtil == null || !sUtil.mFile.equals(file)) sUtil = new OperRecordUtil(file);
        return sUtil;
    }

    public List<BaseVO> getDataList() {
        return mList;
    }

    public synchronized void addOperRecordData(BaseVO vo) {
        mList.add(vo);
        BaseVO.saveVOList(mList, mFile);
    }

    /** Deletes the record file and forgets its records. */
    public static synchronized void DeleteFile() {
        OperRecordUtil u = getUtil();
        u.mList.clear();
        new File(u.mFile).delete();
    }
}
