/*
 * Holds app-level constants layered over the shared library's constants.
 */
package net.dorroza.liuzhouapp.config;

public class Constants extends net.dorroza.mobilelib.Constants {
	public static final String WXAPP_ID = "WXAPP_ID_PLACEHOLDER";
	public final static Boolean CBOOL_CANCHANGESERVER = false;//是否可设置服务

	/**
	 * In milliseconds: 30 * 60 * 1000 = 1,800,000, which is thirty minutes.
	 */
	public static final long CINT_EFFECTIVE_NEWS_TIME = 30 * 60 * 1000; // 如果缓存新闻列表在这个时间之前可有效使用
	public static final int CINT_PAGE_SIZE = 20;
}
