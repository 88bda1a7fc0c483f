// Stand-in for the Newland reader SDK (not available here): a menu shown on the reader's screen.
package com.newland.mtype.module.common.lcd.menu;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	private final String content;
	private final String eCode;
	private final List<Menu> subMenu = new ArrayList<Menu>();

	public Menu(String content, String eCode) {
		this.content = content;
		this.eCode = eCode;
	}

	public boolean isRoot() {
		return false;
	}

	public String getContent() {
		return content;
	}

	public String getECode() {
		return eCode;
	}

	public List<Menu> getSubMenu() {
		return subMenu;
	}
}
