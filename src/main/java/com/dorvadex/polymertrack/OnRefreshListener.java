package com.dorvadex.polymertrack;

/**
 * Called when the refresh item of the options menu is chosen.
 */
public interface OnRefreshListener {

	public void onRefresh();
}
