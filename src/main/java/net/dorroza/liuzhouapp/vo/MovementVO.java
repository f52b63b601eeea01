/*
 * One pushed news update. Setters fill in the channel name, the title and the item's ids and type.
 * toPostVO turns these into the PostVO that the list and detail screens open, and it is the only
 * way the ids and type are read back out.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 推送的一条新闻动态
 */
public class MovementVO extends BaseVO {
    private static final long serialVersionUID = 1966950328992909434L;

    private String channel; // 栏目名称
    private String newstitle;
    private long newsInfoID;
    private long channelID;
    private int newsType;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public void setNewsInfoID(long newsInfoID) {
        this.newsInfoID = newsInfoID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    /**
     * The post to open in the detail screens.
     */
    public PostVO toPostVO() {
        // Only the ids, type and title are copied; channel is dropped. Everything else keeps
        // PostVO's defaults, for example publishTime "" and newsSummary null.
        PostVO vo = new PostVO();
        vo.setId(newsInfoID); // favourites match posts by id
        vo.setNewsInfoID(newsInfoID);
        vo.setChannelID(channelID);
        vo.setNewsType(newsType);
        vo.setTitle(newstitle);
        return vo;
    }
}
