// Stand-in for the Newland reader SDK (not available here): the tracks and account read from a card.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
	private final byte[] secondTrack;
	private final byte[] thirdTrack;
	private final Account account;

	public SwipResult(byte[] secondTrack, byte[] thirdTrack, Account account) {
		this.secondTrack = secondTrack;
		this.thirdTrack = thirdTrack;
		this.account = account;
	}

	/**
	 * Always SUCCESS here; the SDK reports each read's outcome.
	 */
	public SwipResultType getRsltType() {
		return SwipResultType.SUCCESS;
	}

	public byte[] getSecondTrackData() {
		return secondTrack;
	}

	public byte[] getThirdTrackData() {
		return thirdTrack;
	}

	public Account getAccount() {
		return account;
	}

	public static class Account {
		private final String acctNo;

		public Account(String acctNo) {
			this.acctNo = acctNo;
		}

		public String getAcctNo() {
			return acctNo;
		}

		// The reader's handle on the account for the PIN keypad; plain here: the account number.
		public String getAcctHashId() {
			return acctNo;
		}
	}
}
