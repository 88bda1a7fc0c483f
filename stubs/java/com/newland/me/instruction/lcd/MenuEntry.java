// Stand-in for the Newland reader SDK (not available here): one entry of a menu sent to the reader.
package com.newland.me.instruction.lcd;

import com.newland.mtype.module.common.lcd.menu.Menu;

class MenuEntry {
	final Menu menu;
	final String index;
	final boolean hasChild;
	final String content;
	final String eCode;

	MenuEntry(String index, Menu menu) {
		this.index = index;
		this.menu = menu;
		hasChild = !menu.getSubMenu().isEmpty();
		content = menu.getContent();
		eCode = menu.getECode();
	}
}
