// Stand-in for the Newland reader SDK (not available here): the outcome of a swipe read.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
	SUCCESS
}
