/*
 * Shared static helpers for the app's screens: label arrays for login types, case-search types and
 * case or enforcement detail sections, a minimum item width computed from screen width and label
 * length, visibility toggles for pairs of views, a mapping from case-search label to type code,
 * default sliding-menu settings and an HTML required-field hint. None of the methods keeps state.
 * getStringFromAJLX reads CSTRS_CASE_SEARCH_TYPE by index, so that array and the mapping must
 * change together.
 */
package net.dorroza.liuzhouapp.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.mobilelib.utils.ViewUtil;
import net.dorroza.mobilewidget.slidingmenu.app.SlidingActivityHelper;

/**
 * 类功能描述 公用函数库
 * 
 */
public class ActivityUtil {
	
	/** 区域数量：两个 */
	public static final int CINT_CHANNEL_AREAS_COUNT_TWO = 2;
	
	/**
	 * 系统支持登录类型  new String[] { "法官", "当事人", "诉讼代理人" }
	 */
	public static final String[] CSTRS_LOGINTYPE = new String[] { "法官",
			"当事人", "诉讼代理人" };
	
	/**
	 * 案件查询类型 new String[]{"民事一审", "民事二审", "民事再审", "刑事一审", "刑事二审","刑事再审", "行政一审", "行政二审", "行政再审"}
	 */
	public static final String[] CSTRS_CASE_SEARCH_TYPE = new String[]{"民事一审", "民事二审", "民事再审", "刑事一审", "刑事二审","刑事再审", "行政一审", "行政二审", "行政再审"};
	
	/** 频道显示方式1 滑动条(与频道CSTR_CHANNEL_SHOW_PULL_DOWN对应) */
	public static final String CSTR_CHANNEL_SHOW_SCROLL ="0";
	
	/** 频道显示方式2 下拉框(与频道CSTR_CHANNEL_SHOW_SCROLL对应) */
	public static final String CSTR_CHANNEL_SHOW_PULL_DOWN ="1";
	
	/** 频道显示方式搜索框 */
	public static final String CSTR_CHANNEL_SHOW_SEARCH_EDIT ="1";
	
	/** 查询类型：全部 */
	public static final String CSTR_CHANNEL_TYPE_ALL = "全部";
	
	/** 案件详情 */
	public static final String[] CSTRS_CASE_DETAIL = new String[]{"案件进度表", "审限信息", "当事人信息", "诉讼信息", "审判组织信息", "庭审情况", 
		"回避情况", "财产安全情况", "鉴定|评估|审计信息", "上抗诉信息", "结案信息", "送达信息"};
	
	/** 执行详情 */
	public static final String[] CSTRS_IMP_DETAIL = new String[]{"案件进度表", "立案信息", "执行信息", "执行过程", "执行变更", "结案信息", "执行文书"};
	
	/** 案件查询详情 */
	public static final String[] CSTRS_AJCX_DETAIL = new String[]{"案件信息", "当事人信息","材料信息", "开庭信息", "办案期限", "流程信息"};
	
	/** 执行查询详情 */
	public static final String[] CSTRS_ZXCX_DETAIL = new String[]{"查明财产", "强制措施", "财产处置"};
	
	/**
	 * 取得每个item的最小宽度
	 * @param context Activity
	 * @param maxtextlen item内最长字长
	 * @return 单位长度
	 */
	public static int getMinWidth(Context context, int maxtextlen) {
		// 取得屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Only the display density is used from these metrics; the screen width itself comes from
		// ViewUtil.
		windowManager.getDefaultDisplay().getMetrics(metric);
		// A quarter of the screen width is the floor, so at most about four items share one screen
		// row.
		float width = ViewUtil.getScreenWidth(context) / 4.0f;
		// 按照最长字长计算宽度
		float textWidth;
		// Labels shorter than three characters get a fixed 40 dp, and longer ones get 20 dp per
		// character; for example, density 3 with maxtextlen 5 gives 5 * 20 * 3 = 300 px.
		if (maxtextlen < 3) {
			textWidth = 40.0f * metric.density;
		} else {
			textWidth = maxtextlen * 20 * metric.density;
		}
		// The larger of the two wins, truncated to int. On a 1080 px screen the floor is 270, so
		// 300 is returned for maxtextlen 5, while maxtextlen 2 gives 120 px and 270 is returned.
		if (textWidth < width) {
			return (int) width;
		} else {
			return (int) textWidth;
		}
	}

	/**
	 * 得到当前区域已经被选择的
	 * @param mAreas 所有区域取得的数据信息，<code>ArrayList<AreasVO></code>
	 * @param mNowSelAreaVO 当前选项
	 * @param avo 区域信息对象<code>AreasVO</code>
	 */
	public static void setDefArea(ArrayList<AreasVO> mAreas,
			AreasVO mNowSelAreaVO, AreasVO avo) {
		if (avo == null) {
			if (mAreas == null || mAreas.isEmpty()) {
				return;
			} else {
				avo = mAreas.get(0);
			}
		}
		if (mNowSelAreaVO != null && mNowSelAreaVO.getId() == avo.getAid()) {
			return;
		}
	}
	
	/**
	 * 控制控件是否显示<br>
	 * @param view1 view1
	 * @param view2 view2
	 */
	public static void setViewGone(View view1, View view2) {
		// Both views must be non-null, or setVisibility throws a NullPointerException.
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
	}
	
	/**
	 * 控制控件是否显示<br>
	 * @param view1 view1
	 * @param view2 view2
	 */
	public static void setViewVisible(View view1, View view2) {
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 控制控件是否显示<br>
	 * @param view1 view1
	 * @param view2 view2
	 */
	public static void setViewGoneAndVisible(View view1, View view2) {
		// Shows view1 and hides view2, so one view of a pair takes the other's place.
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.GONE);
	}
	
	/**
	 * 将案件查询类型名称转换为案件类型代码
	 * @param value 案件查询类型名称
	 * @return 案件类型代码，未匹配时为空字符串
	 */
	public static String getStringFromAJLX(String value){
		String ajlx = "";
		// value must be non-null, or equals throws. Each index of CSTRS_CASE_SEARCH_TYPE maps to a
		// fixed code, and the codes are not consecutive; for example, index 6 ("行政一审") gives "11".
		// Reordering the array changes which code each label gets.
		if(value.equals(CSTRS_CASE_SEARCH_TYPE[0])){
			ajlx = "1";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[1])){
			ajlx = "2";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[2])){
			ajlx = "4";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[3])){
			ajlx = "6";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[4])){
			ajlx = "7";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[5])){
			ajlx = "8";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[6])){
			ajlx = "11";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[7])){
			ajlx = "12";
		}else if(value.equals(CSTRS_CASE_SEARCH_TYPE[8])){
			ajlx = "13";
		}
		// Any label not in the array, including CSTR_CHANNEL_TYPE_ALL, yields the empty string.
		return ajlx;
	}
	
	/**
	 * 设置侧边栏默认属性
	 * @param mHelper
	 */
	public static void initDefSlidingSetting(SlidingActivityHelper mHelper) {

		// Every setting goes to the SlidingMenu returned by the helper, so the helper must already
		// hold its menu. The shadow width and behind offset are read from dimension resources, not
		// fixed pixel values.
		mHelper.getSlidingMenu().setTouchModeAbove(0);
		// show the shadow
		mHelper.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		mHelper.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// set the slide in menu alpha
		mHelper.getSlidingMenu().setFadeDegree(0.35f);
		// right menu shadow
		mHelper.getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

	}
	
	/**
	 * Builds an HTML fragment that reads "(注：加“*”的为必填项）" with only the asterisk in red, for use by
	 * a view that renders font tags.
	 */
	public static String getWebFriendlyHint() {
		StringBuilder hintBuilder = new StringBuilder();

		hintBuilder.append("<font color='black'>");
		hintBuilder.append("(注：加“");
		hintBuilder.append("</font>");

		hintBuilder.append("<font color= 'red'>");
		hintBuilder.append("*");
		hintBuilder.append("</font>");

		hintBuilder.append("<font color= 'black'>");
		hintBuilder.append("”的为必填项");
		hintBuilder.append("）</font>");
		return hintBuilder.toString();
	}
}
