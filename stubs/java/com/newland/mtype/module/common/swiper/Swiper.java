// Stand-in for the Newland reader SDK (not available here): the reader's magnetic stripe module.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper {
	SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String acctSymbol);
}
