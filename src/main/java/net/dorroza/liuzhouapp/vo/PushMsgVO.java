/*
 * Carries a push message check: a list of MovementVO entries and the check time as text.
 */
package net.dorroza.liuzhouapp.vo;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * 推送消息VO
 *
 */
public class PushMsgVO extends BaseVO {


	private static final long serialVersionUID = -5735800939756957877L;

	private List<MovementVO> movementInfo;
	private String checktime;

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up here; null
	 * stays null.
	 */
	public ArrayList<MovementVO> getMovementInfo() {
		return movementInfo == null ? null :(ArrayList<MovementVO>) movementInfo;
	}

	public void setMovementInfo(List<MovementVO> movementInfo) {
		this.movementInfo = movementInfo;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

}
