// Stand-in for the Newland reader SDK (not available here): the reader's contactless (qPBOC) module.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QPBOCModule {
	SwipResult startQPBOC(BigDecimal amount, long timeout, TimeUnit unit);
}
