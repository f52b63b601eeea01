/*
 * Models one row of a news list. Besides its plain fields, it derives the path of the post's
 * cached detail file from channelID and newsInfoID. It also builds the share text, reading the app
 * name from resources through the Context passed in.
 */
package net.dorroza.liuzhouapp.vo;

import android.content.Context;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.config.Constants;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 新闻列表项
 */
public class PostVO extends BaseVO {
    private static final long serialVersionUID = 1657287380135459470L;

    private long newsInfoID;
    private long channelID;
    /**
     * title, subchannel and publishTime start as "", so string building never prints "null" for
     * them. The other strings start as null.
     */
    private String title = "";
    private String newsSummary;
    private String titlePic;
    private String smallTitlePic;
    private int newsType; // 0 文章, 5 图片新闻
    private String newstypeDesc;
    private boolean headline;
    private String subchannel = "";
    private String publishTime = ""; // yyyy-MM-dd HH:mm:ss
    private int commentnum;

    public long getNewsInfoID() {
        return newsInfoID;
    }

    public void setNewsInfoID(long newsInfoID) {
        this.newsInfoID = newsInfoID;
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsSummary() {
        return newsSummary;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getSmallTitlePic() {
        return smallTitlePic;
    }

    public void setSmallTitlePic(String smallTitlePic) {
        this.smallTitlePic = smallTitlePic;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getNewstypeDesc() {
        return newstypeDesc;
    }

    public void setNewstypeDesc(String newstypeDesc) {
        this.newstypeDesc = newstypeDesc;
    }

    public boolean isHeadline() {
        return headline;
    }

    public void setHeadline(boolean headline) {
        this.headline = headline;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    /**
     * Cached detail of this post, in the detail folder that "clear cache" empties.
     */
    public String getDataFileName() {
        // Both ids go into the name, so the same newsInfoID in two channels gets two files. For
        // example, channelID 101 and newsInfoID 5 give "news_101_5.dat" after the store and detail
        // directories.
        return Constants.getDataStoreDir() + Constants.CSTR_DETAILDIR + "news_" + channelID + "_" + newsInfoID + ".dat";
    }

    public String generateShareText(Context c) {
        // A null or empty summary adds nothing; otherwise a full-width colon joins it. Title "T"
        // with summary "S" gives "【app name】T：S", and with no summary the result is "【app name】T".
        String summary = newsSummary == null || newsSummary.length() == 0 ? "" : "：" + newsSummary;
        return "【" + c.getString(R.string.app_name) + "】" + title + summary;
    }
}
