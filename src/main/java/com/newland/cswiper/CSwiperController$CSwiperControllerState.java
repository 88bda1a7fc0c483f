package com.newland.cswiper;

public enum CSwiperController$CSwiperControllerState {
	/**
	 * Codes run from 1 to 4; getState returns the number, not the ordinal.
	 */
	STATE_IDLE(1), STATE_WAITING_FOR_DEVICE(2), STATE_RECORDING(3), STATE_DECODING(4);
	private int state;

	private CSwiperController$CSwiperControllerState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
