/*
 * Holds the channel data version number in the inherited id field, parsed from text when set. The
 * static helpers name this class's cached data and list files from its serialVersionUID through
 * BaseVO's helpers.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 栏目版本实体
 *
 */
public class ChannelVersionVO extends BaseVO {

    private static final long serialVersionUID = -1778011222748535707L;

    public long getVersionid() {
        return id;
    }

    public void setVersionid(String versionid) {
        this.id = JavaLangUtil.StrToLong(versionid, 0);
    }

    public static String dataFileName() {
        return dataFileName(serialVersionUID);
    }

    public static String dataListFileName() {
        return dataListFileName(serialVersionUID);
    }
}
