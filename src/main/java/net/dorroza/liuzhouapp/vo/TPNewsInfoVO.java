/*
 * Extends PostVO with a news item's image list, body text and link address.
 */
package net.dorroza.liuzhouapp.vo;

import java.util.List;

/**
 * 服务器端新闻信息VO
 * 
 * 
 */
public class TPNewsInfoVO extends PostVO {

    private static final long serialVersionUID = 8654988434356820315L;
    private List<ImageVO> photo;// 图片信息集合
    /**
     * Both text fields start as "", so their getters return "" rather than null until set
     * otherwise; the photo list starts as null.
     */
    private String newsContent = "";// 新闻正文内容
    private String linknewsurl = "";// 新闻链接地址

	public List<ImageVO> getPhoto() {
        return photo;
    }

    public void setPhoto(List<ImageVO> photo) {
        this.photo = photo;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getLinknewsurl() {
        return linknewsurl;
    }

    public void setLinknewsurl(String linknewsurl) {
        this.linknewsurl = linknewsurl;
    }

}
