// Stand-in for the Newland reader SDK (not available here): the reader's screen.
package com.newland.mtype.module.common.lcd;

public interface LCD {
	void clearScreen();
}
