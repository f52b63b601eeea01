/*
 * Holds the server address and builds request URLs from it. The server info is cached in a static
 * field, loaded lazily from its data file; setServerInfo replaces the cache and may also save it.
 */
package net.dorroza.liuzhouapp.utils;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 服务器地址
 */
public class UrlUtil {
    private static ServerInfoVO sServerInfo;

    /**
     * The current server: the one set or saved, else the default from resources.
     */
    public static ServerInfoVO getServerInfoVO(Context c) {
        // Reads the file only while nothing is cached.
        if (sServerInfo == null)
            sServerInfo = (ServerInfoVO) BaseVO.loadVO(ServerInfoVO.dataFileName());
        if (sServerInfo != null)
            return sServerInfo;
        // The resource default is not cached, so each call without a saved server builds a new one
        // and tries the file again.
        ServerInfoVO vo = new ServerInfoVO();
        vo.setServerIP(c.getString(R.string.default_server_ip));
        vo.setContextPath(c.getString(R.string.default_context_path));
        return vo;
    }

    public static void setServerInfo(ServerInfoVO vo, boolean save) {
        sServerInfo = vo;
        if (save)
            BaseVO.saveVO(vo, ServerInfoVO.dataFileName());
    }

    public static String getUrl(Context c, String path, ServerInfoVO vo) {
        return "http://" + vo.getServerIP() + vo.getContextPath() + path;
    }

    public static String getUrl(Context c, int pathResId) {
        return getUrl(c, c.getString(pathResId), getServerInfoVO(c));
    }
}
