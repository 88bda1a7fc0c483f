// Stand-in for the Newland reader SDK (not available here): the state of a chip card slot.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState {
	NO_CARD, CARD_INSERTED, CARD_POWERED
}
