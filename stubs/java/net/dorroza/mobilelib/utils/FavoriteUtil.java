// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.FavoriteUtil.
package net.dorroza.mobilelib.utils;

import java.util.List;

import net.dorroza.mobilelib.vo.BaseVO;

/** Favourites, newest first, persisted in getDataStoreDir() + "favorites.dat". */
public class FavoriteUtil extends VOListFile {
    private static FavoriteUtil sUtil;
    private static final String CSTR_FILE = "favorites.dat";

    private FavoriteUtil() {
        super(CSTR_FILE);
    }

    public static synchronized FavoriteUtil getFavoriteUtil() {
        if (sUtil == null || !sUtil.mFile.equals(path(CSTR_FILE))) sUtil = new FavoriteUtil();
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
        save();
    }

    public void removeFavData(int index) {
        mList.remove(index);
        save();
    }
}
