// Stand-in for the Newland reader SDK (not available here): the reader's chip card slots.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
	IC1, IC2, IC3, SAM1, SAM2, SAM3
}
