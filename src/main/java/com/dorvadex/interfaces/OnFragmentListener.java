package com.dorvadex.interfaces;

/**
 * Page navigation that a fragment asks of the container that holds it.
 */
public interface OnFragmentListener {

	public void gotoFragment(int index);

	public void gotoParentFragment(int index);

	public void goBack();

	public void gotoFragment(int fragmentContainer, int fragment);
}
