// Stand-in for the Newland reader SDK (not available here): the PIN key scheme.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
	MKSK
}
