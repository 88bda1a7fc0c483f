/*
 * Builds an LCD menu command from a MenuRoot tree. The constructor first flattens the tree
 * depth-first into entries, each with a digit-string position and an eCode, and records every
 * non-root menu by eCode. It then sets the timeout in seconds and the entry count and serializes
 * all entries into one payload. That order is required: menuNum and serialize both read the
 * container that addMenuEntry fills. getMenuContext hands out a copy of the eCode-to-Menu map.
 */
package com.newland.me.instruction.lcd;

import com.newland.me.instruction.codec.BytesCodec;
import com.newland.me.instruction.codec.NumberCodec;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.InstructionCommand;
import com.newland.mtypex.protocol.InstructionField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@InstructionCommand(code={(byte)-95,(byte)15},responseClass=MenuSpec.class)
public class MenuSerializer extends AbstractCommand
{
	private static final int HASNOCHILD = 0;
	private static final int HASCHILD = 1;
	// Non-root entries in pre-order; this is the order they are written to the payload.
	private List<MenuEntry> container = new ArrayList<MenuEntry>();
	// If two menus share an eCode, the later one replaces the earlier here, while both stay in
	// container.
	private HashMap<String, Menu> menucontext = new HashMap<String, Menu>();
	// One byte on the wire, so the seconds value must fit in one byte.
	@InstructionField(name="超时时间", index=0, maxLen=1, fixedLen=1, codec=NumberCodec.class)
	private int timeout;
	@InstructionField(name="菜单个数", index=1, maxLen=1, fixedLen=1, codec=NumberCodec.class)
	private int menuNum;
	@InstructionField(name="菜单包",index=2,maxLen=1024,codec=BytesCodec.class)
	private byte[] menuPayload;

	public MenuSerializer(MenuRoot menuRoot, long time, TimeUnit unit)
	{
		// The root gets a null position, so its children's positions start at "0", "1" and so on.
		addMenuEntry(new MenuEntry(null, menuRoot));
		// toSeconds truncates: 1500 milliseconds becomes 1.
		timeout = ((int)unit.toSeconds(time));

		menuNum = container.size();
		menuPayload = serialize();
	}

	private void addMenuEntry(MenuEntry entry)
	{
		// The root only contributes its children; it is never written or put in the map.
		if (!entry.menu.isRoot()) {
			container.add(entry);
			menucontext.put(entry.menu.getECode(), entry.menu);
		}
		if (entry.hasChild) {
			int i = 0;
			for (Menu subMenu : entry.menu.getSubMenu())
			{
				// A child's position is its parent's position plus its own ordinal. The first root
				// child's second child becomes "0"+"1" = "01", and ordinals of 10 or more add two
				// digits.
				String childIndex = (entry.index == null ? "" : entry.index) + i;
				addMenuEntry(new MenuEntry(childIndex, subMenu));
				i++;
			}
		}
	}

	// Each entry: BCD position, child flag, BCD length and GBK content, zero-padded eCode
	private byte[] serialize()
	{
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			for (MenuEntry entry : container) {
				// The position is left-padded to 4 digits and packed as BCD, so "01" becomes
				// "0001".
				out.write(ISOUtils.str2bcd(
						ISOUtils.padleft(entry.index, 4, '0'), true));
				out.write(entry.hasChild ? 1 : 0);

				byte[] contentBytes;
				try {
					contentBytes = entry.content.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					throw new DeviceRTException(-100, "not support GBK?", e);
				}
				// The limit counts GBK bytes, not characters; a Chinese character takes 2 bytes,
				// so at most 10 fit.
				if (contentBytes.length > 20)
					throw new DeviceRTException(-105, "conotent length should be below to 20!" + contentBytes.length);

				// The byte length is written as a 4-digit BCD value, so 12 bytes is written as
				// "0012".
				out.write(ISOUtils.intToBCD(contentBytes.length, 4, true));
				out.write(contentBytes);
				if (entry.eCode.length() > 5)
					throw new DeviceRTException(-105, "eCode length be below to 5!" + entry.eCode.length());

				// The eCode is left-padded to 5 characters, so "42" is written as "00042", and is
				// encoded with the platform default charset.
				out.write(ISOUtils.padleft(entry.eCode, 5, '0').getBytes());
			}
			return out.toByteArray();
		} catch (DeviceRTException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceRTException(-105, "failed to serialze menu!", e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}

	public Map<String, Menu> getMenuContext() {
		// A shallow copy: callers can change the map without affecting this command, but the Menu
		// objects are shared.
		return (Map)menucontext.clone();
	}
}
