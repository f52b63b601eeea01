// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.FavoriteUtil.
package net.dorroza.mobilelib.utils;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/** Favourites, newest first, persisted in getDataStoreDir() + "favorites.dat". */
public class FavoriteUtil {
    private static FavoriteUtil sUtil;
    private final String mFile;
    private final ArrayList<BaseVO> mList = new ArrayList<BaseVO>();

    @SuppressWarnings("unchecked")
    private FavoriteUtil(String file) {
        mFile = file;
        ArrayList<BaseVO> l = BaseVO.loadVOList(file);
        if (l != null) mList.addAll(l);
    }

    public static synchronized FavoriteUtil getFavoriteUtil() {
        String file = Constants.getDataStoreDir() + "favorites.dat";
        if (sUtil == null || !sUtil.mFile.equals(file)) sUtil = new FavoriteUtil(file);
        return sUtil;
    }

    public List<BaseVO> getFavDataList() {
        return mList;
    }

    /** Index of the favourite with the same id, -1 if not stored (or vo is null). */
    public int hasFavData(BaseVO vo) {
        if (vo != null)
            for (int i = 0; i < mList.size(); i++)
                if (mList.get(i).getId() == vo.getId()) return i;
        return -1;
    }

    public void addFavData(BaseVO vo) {
        mList.add(0, vo);
        BaseVO.saveVOList(mList, mFile);
    }

    public void removeFavData(int index) {
        mList.remove(index);
        BaseVO.saveVOList(mList, mFile);
    }
}
