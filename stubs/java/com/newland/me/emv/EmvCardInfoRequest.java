// Stand-in for the Newland reader SDK (not available here): the reader command whose EMV packager the responses share.
package com.newland.me.emv;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.iso.tlv.emv.EmvPackager;

public class EmvCardInfoRequest extends AbstractCommand {
	static final EmvPackager emvpackager = ISOUtils.newEmvPackager();
}
