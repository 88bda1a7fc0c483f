// Stand-in for the Newland reader SDK (not available here): the card reader's report of the kind of card presented.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	private final ModuleType[] opened;

	public OpenCardReaderEvent(ModuleType[] opened) {
		super(true);
		this.opened = opened;
	}

	public ModuleType[] getOpenedCardReaders() {
		return opened;
	}
}
