// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.OperRecordUtil.
package net.dorroza.mobilelib.utils;

import java.io.File;
import java.util.List;

import net.dorroza.mobilelib.vo.BaseVO;

/** Channel-usage records, persisted in getDataStoreDir() + "operrecord.dat". */
public class OperRecordUtil extends VOListFile {
    private static OperRecordUtil sUtil;
    private static final String CSTR_FILE = "operrecord.dat";

    private OperRecordUtil() {
        super(CSTR_FILE);
    }

    public static synchronized OperRecordUtil getUtil() {
        if (sUtil == null || !sUtil.mFile.equals(path(CSTR_FILE))) sUtil = new OperRecordUtil();
        return sUtil;
    }

    public List<BaseVO> getDataList() {
        return mList;
    }

    public synchronized void addOperRecordData(BaseVO vo) {
        mList.add(vo);
        save();
    }

    /** Deletes the record file and forgets its records. */
    public static synchronized void DeleteFile() {
        OperRecordUtil u = getUtil();
        u.mList.clear();
        new File(u.mFile).delete();
    }
}
