/*
 * Holds one picture of a picture-news item: the large image's address in bigImage and its caption
 * in imagedesc, both plain strings that stay null until set.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 图片新闻中的一张图片
 */
public class ImageVO extends BaseVO {
    private static final long serialVersionUID = -2270534598795148577L;

    private String bigImage;
    private String imagedesc;

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getImagedesc() {
        return imagedesc;
    }

    public void setImagedesc(String imagedesc) {
        this.imagedesc = imagedesc;
    }
}
