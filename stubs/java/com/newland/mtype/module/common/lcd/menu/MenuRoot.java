// Stand-in for the Newland reader SDK (not available here): the root of a reader menu.
package com.newland.mtype.module.common.lcd.menu;

public class MenuRoot extends Menu {
	public MenuRoot() {
		super("", "");
	}

	@Override
	public boolean isRoot() {
		return true;
	}
}
