/*
 * Models one news comment with its author, channel, text, date, review status and delete flag,
 * parsed from server text by the String setters. A comment can link to the comment it replies to,
 * and getParentCommentLevel walks that chain to give the reply depth.
 */
package net.dorroza.liuzhouapp.vo;

import net.dorroza.mobilelib.utils.JavaLangUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 评论实体VO
 * 
 * 
 */
public class NewsCommentVO extends BaseVO {
	private static final long serialVersionUID = -5472952320116616513L;
	// 评论状态
	/**
	 * 待审核
	 */
	public static final int  CInt_Comment_Status_Wait = 0;
	
	/**
	 * 审核通过，允许显示
	 */
	public static final int  CInt_Comment_Status_Allow = 1;
	
	
	/**
	 * 审核未通过，禁止显示
	 */
	public static final int  CInt_Comment_Status_Forbid = 2;
	
	
	// 评论删除状态
	/**
	 * 评论可删除
	 */
	public static final int CInt_Comment_Delete = 0;
	
	/**
	 * 评论不可删除
	 */
	public static final int CInt_Comment_NoDelete = 1;
	
	private long originalInfoID;
	private String newsCommentContent;
	private long commenterID;
	private String commenterName;
    private int terminaltype;   // 终端类型
	private long channelID;
    private int hideuser;       // 是否隐藏用户名
	private String newsCommentDate;
	/**
	 * Comment this one replies to; null ends the chain and gives level 1.
	 */
	private NewsCommentVO parentComment;
	private int isdelete;// 是否可删除
	private int status;// 评论状态

	/**
	 * 获取回复评论级别（二级  三级  四级...）
	 * @return
	 */
	public int getParentCommentLevel(){
		// Starts at 1 and adds one per ancestor: a reply to a reply of a root comment has two
		// parents and gives 3.
		int result = 1;
		NewsCommentVO pvo = parentComment;
		// Stops only at a null parent, so parent links must not form a cycle.
		while(pvo != null){
			result += 1;
			pvo = pvo.getParentComment();
		}
		return result;
	}


	public long getNewCommentID() {
		return this.id;
	}

	/**
	 * Stored in the inherited id field and read back by getNewCommentID.
	 */
	public void setNewCommentID(String newCommentID) {
		this.id = JavaLangUtil.StrToLong(newCommentID, 0);
	}

	public long getOriginalInfoID() {
		return originalInfoID;
	}

	public void setOriginalInfoID(String originalInfoID) {
		this.originalInfoID = JavaLangUtil.StrToLong(originalInfoID, 0);
	}

	public String getNewsCommentDate() {
		return newsCommentDate;
	}

	public void setNewsCommentDate(String newsCommentDate) {
		this.newsCommentDate = newsCommentDate;
	}

	/**
	 * The getter name differs from setNewsCommentContent, but both use newsCommentContent.
	 */
	public String getNewCommentContent() {
		return newsCommentContent;
	}

	public void setNewsCommentContent(String newsCommentContent) {
		this.newsCommentContent = newsCommentContent;
	}

	public long getCommenterID() {
		return commenterID;
	}

	public void setCommenterID(String commenterid) {
		this.commenterID = JavaLangUtil.StrToLong(commenterid, 0);
	}

	public String getCommenterName() {
		return commenterName;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

    public int getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = JavaLangUtil.StrToInteger(terminaltype, 0);
    }

    public int getHideuser() {
        return hideuser;
    }

    public void setHideuser(String hideuser) {
        this.hideuser = JavaLangUtil.StrToInteger(hideuser, 0);
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = JavaLangUtil.StrToLong(channelID, 0);
    }

    public NewsCommentVO getParentComment() {
		return parentComment;
	}

	public void setParentComment(NewsCommentVO parentComment) {
		this.parentComment = parentComment;
	}

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}


	/**
	 * Passes CInt_Comment_NoDelete (1) as the StrToInteger default, whereas an object never set
	 * keeps the field's default 0, which equals CInt_Comment_Delete.
	 */
	public void setIsdelete(String isdelete) {
		this.isdelete = JavaLangUtil.StrToInteger(isdelete, CInt_Comment_NoDelete);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Passes CInt_Comment_Status_Allow (1) as the default in the same way, while an unset field
	 * stays 0, which equals CInt_Comment_Status_Wait.
	 */
	public void setStatus(String status) {
		this.status = JavaLangUtil.StrToInteger(status, CInt_Comment_Status_Allow);
	}
}
