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
	private List<MenuEntry> container = new ArrayList<MenuEntry>();
	private HashMap<String, Menu> menucontext = new HashMap<String, Menu>();
	@InstructionField(name="超时时间", index=0, maxLen=1, fixedLen=1, codec=NumberCodec.class)
	private int timeout;
	@InstructionField(name="菜单个数", index=1, maxLen=1, fixedLen=1, codec=NumberCodec.class)
	private int menuNum;
	@InstructionField(name="菜单包",index=2,maxLen=1024,codec=BytesCodec.class)
	private byte[] menuPayload;

	public MenuSerializer(MenuRoot paramMenuRoot, long paramLong, TimeUnit paramTimeUnit)
	{
		// The root is not sent itself; only its descendants go into container.
		addMenuEntry(new MenuEntry(null, paramMenuRoot));
		// Converted to whole seconds and written as one byte, so values over 255 do not fit.
		timeout = ((int)paramTimeUnit.toSeconds(paramLong));

		// Must be set after addMenuEntry has filled container, or the count is zero.
		menuNum = container.size();
		menuPayload = serialize();
	}

	private void addMenuEntry(MenuEntry paramMenuEntry)
	{
		if (!paramMenuEntry.menu.isRoot()) {
			container.add(paramMenuEntry);
			menucontext.put(paramMenuEntry.menu.getECode(), paramMenuEntry.menu);
		}
		if (paramMenuEntry.hasChild) {
			int i = 0;
			for (Menu localMenu : paramMenuEntry.menu.getSubMenu())
			{
				// Position is the parent's path plus the child's place, e.g. parent "1" and third
				// child give "12"; children of the root start from "".
				String str = (paramMenuEntry.index == null ? "" : paramMenuEntry.index) + i;
				// Depth-first, so a parent is always written before its children.
				addMenuEntry(new MenuEntry(str, localMenu));
				i++;
			}
		}
	}

	// Each entry: BCD position, child flag, BCD length and GBK content, zero-padded eCode
	private byte[] serialize()
	{
		ByteArrayOutputStream localByteArrayOutputStream = null;
		try {
			localByteArrayOutputStream = new ByteArrayOutputStream();
			for (MenuEntry localMenuEntry : container) {
				// A position is padded to 4 digits and packed as BCD, e.g. "12" becomes "0012".
				localByteArrayOutputStream.write(ISOUtils.str2bcd(
						ISOUtils.padleft(localMenuEntry.index, 4, '0'), true));
				localByteArrayOutputStream.write(localMenuEntry.hasChild ? 1 : 0);

				byte[] arrayOfByte;
				try {
					arrayOfByte = localMenuEntry.content.getBytes("GBK");
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
					throw new DeviceRTException(-100, "not support GBK?", localUnsupportedEncodingException);
				}
				// Counted in GBK bytes, so a text of ten Chinese characters, 20 bytes, is the most
				// allowed.
				if (arrayOfByte.length > 20)
					throw new DeviceRTException(-105, "conotent length should be below to 20!" + arrayOfByte.length);

				// The byte length is written as 4-digit BCD before the text.
				localByteArrayOutputStream.write(ISOUtils.intToBCD(arrayOfByte.length, 4, true));
				localByteArrayOutputStream.write(arrayOfByte);
				if (localMenuEntry.eCode.length() > 5)
					throw new DeviceRTException(-105, "eCode length be below to 5!" + localMenuEntry.eCode.length());

				// Padded to 5 characters, e.g. "7" becomes "00007", written in the platform's
				// default charset.
				localByteArrayOutputStream.write(ISOUtils.padleft(localMenuEntry.eCode, 5, '0').getBytes());
			}
			byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
			return arrayOfByte;
		} catch (DeviceRTException localDeviceRTException) {
			// Re-thrown as is so the size checks keep their own code and message.
			throw localDeviceRTException;
		} catch (Exception localException) {
			throw new DeviceRTException(-105, "failed to serialze menu!", localException);
		} finally {
			if (localByteArrayOutputStream != null)
				try {
					localByteArrayOutputStream.close();
				} catch (IOException localIOException) {
				}
		}
	}

	public Map<String, Menu> getMenuContext() {
		// Returns a shallow copy, so callers can change the map but the Menu objects are shared.
		return (Map)menucontext.clone();
	}
}
