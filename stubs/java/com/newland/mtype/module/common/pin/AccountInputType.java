// Stand-in for the Newland reader SDK (not available here): how the PIN keypad gets the account.
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
	USE_ACCT_HASH
}
