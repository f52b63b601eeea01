package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 服务器地址配置
 */
public class ServerInfoVO extends BaseVO {
    private static final long serialVersionUID = -3944044341957515510L;

    private String serverIP; // host:port
    private String contextPath; // 如 /lzcourt

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * Static name of the file that holds the saved server setting, from BaseVO given this class's
     * serialVersionUID.
     */
    public static String dataFileName() {
        return dataFileName(serialVersionUID);
    }
}
