/*
 * Records one user navigation step: the channel and its parent channel by name and id, plus an
 * interval value. The constructor sets id to the creation time, so records are keyed by when they
 * were made.
 */
package net.dorroza.liuzhouapp.vo;

import java.util.Date;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 操作信息
 * 
 * 
 */
public class OperateVO extends BaseVO {
	private static final long serialVersionUID = 685564921514988537L;

	/** 时间间隔 **/
	private long interval;

	/** 父栏目名称 **/
	private String fatherChannelName;

	/** 父栏目id **/
	private long fatherChannelId;

	/** 栏目名称 **/
	private String channelName;

	/** 栏目id **/
	private long channelId;

	/**
	 * Milliseconds since the epoch; two objects made within the same millisecond share an id.
	 */
	public OperateVO() {
		super();
		id = (new Date()).getTime();
	}

	public long getFatherChannelId() {
		return fatherChannelId;
	}

	public void setFatherChannelId(long fatherChannelId) {
		this.fatherChannelId = fatherChannelId;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public String getFatherChannelName() {
		return fatherChannelName;
	}

	public void setFatherChannelName(String fatherChannelName) {
		this.fatherChannelName = fatherChannelName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

}
