// Stand-in for the Newland reader SDK (not available here): the ME11's read: the kind of card and, for a swipe, its tracks.
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;

public class ME11SwipResult extends SwipResult {
	private final ModuleType[] readModels;

	public ME11SwipResult(ModuleType[] readModels, byte[] secondTrack, byte[] thirdTrack, Account account) {
		super(secondTrack, thirdTrack, account);
		this.readModels = readModels;
	}

	public ModuleType[] getReadModels() {
		return readModels;
	}
}
