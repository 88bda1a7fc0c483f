/*
 * One callback per bottom bar button, called when that button is clicked.
 */
package com.ixdevo.mach.android.widget.BottomBar;

public interface BottomBarListener {

	public void onReadCardClick();

	public void onTransactionClick();

	public void onMerchantInfoClick();

	public void onApplicationClick();

}
