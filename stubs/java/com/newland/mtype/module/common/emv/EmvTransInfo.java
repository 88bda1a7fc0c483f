// Stand-in for the Newland reader SDK (not available here): the EMV data of a chip card transaction (TLV tags) and its online PIN block.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.List;

public class EmvTransInfo {
	private final TLVPackage data;
	private final byte[] onLinePin;

	public EmvTransInfo(TLVPackage data, byte[] onLinePin) {
		this.data = data;
		this.onLinePin = onLinePin;
	}

	public byte[] getTerminalVerificationResults() {
		return data.getValue(0x95);
	}

	public String getCardSequenceNumber() {
		return data.getString(0x5F34);
	}

	public String getCardNo() {
		return ISOUtils.hexString(data.getValue(0x5A)).replace("F", "");
	}

	public byte[] getOnLinePin() {
		return onLinePin;
	}

	public byte[] getTrack_2_eqv_data() {
		return data.getValue(0x57);
	}

	public TLVPackage setExternalInfoPackage(List<Integer> tags) {
		TLVPackage p = new TLVPackage();
		for (int tag : tags) {
			if (data.getValue(tag) != null) {
				p.append(tag, data.getValue(tag));
			}
		}
		return p;
	}
}
