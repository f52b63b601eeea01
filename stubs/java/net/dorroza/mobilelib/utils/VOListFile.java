// Part of the stand-in for the maker's utility library: the saved list behind its record stores.
package net.dorroza.mobilelib.utils;

import java.util.ArrayList;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/** A list of VOs kept in one file of the data folder. */
abstract class VOListFile {
    final String mFile;
    final ArrayList<BaseVO> mList = new ArrayList<BaseVO>();

    @SuppressWarnings("unchecked")
    VOListFile(String name) {
        mFile = path(name);
        ArrayList<BaseVO> l = BaseVO.loadVOList(mFile);
        if (l != null) mList.addAll(l);
    }

    /** The file name in the current data folder (another folder means another store). */
    static String path(String name) {
        return Constants.getDataStoreDir() + name;
    }

    void save() {
        BaseVO.saveVOList(mList, mFile);
    }
}
