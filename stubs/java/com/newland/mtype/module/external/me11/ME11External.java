// Stand-in for the Newland reader SDK (not available here): the ME11's own card-reading module ("ME11_EXTERNAL").
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.concurrent.TimeUnit;

public interface ME11External {
	ME11SwipResult openCardReader(ModuleType[] types, long timeout, TimeUnit unit, SwiperReadModel[] models, byte flag, String acctSymbol,
			WorkingKey key, byte[] transTime, byte[] extra1, byte[] extra2);
}
