// Stand-in for the Newland reader SDK (not available here): the reader's module kinds.
package com.newland.mtype;

public enum ModuleType {
	COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD, COMMON_CARDREADER, COMMON_EMV, COMMON_QPBOC, COMMON_PININPUT, COMMON_LCD, COMMON_ME11EMV
}
