/*
 * Carries one letter or inquiry together with its reply. Title, content, reply and creation time
 * are strings passed through unchanged, and an inquiry leaves the title empty.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 院长信箱信件 / 咨询 (咨询的标题为空)
 */
public class MailInfoVO extends BaseVO {
    private static final long serialVersionUID = -1512569670038354657L;

    private String title;
    private String content;
    private String reply;
    /**
     * Stored as text and never parsed here, so its format is whatever the caller put in.
     */
    private String createtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
