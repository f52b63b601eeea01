// Stands in for the maker's widget library class net.dorroza.mobilewidget.newquickaction.ActionItem.
package net.dorroza.mobilewidget.newquickaction;

/** One entry of a QuickAction popup. */
public class ActionItem {
	private int mActionId;
	private String mTitle;

	public ActionItem(int actionId, String title) {
		mActionId = actionId;
		mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}
}
