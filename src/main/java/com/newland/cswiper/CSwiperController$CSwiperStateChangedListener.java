package com.newland.cswiper;

public  abstract interface CSwiperController$CSwiperStateChangedListener {

	public abstract void onCardSwipeDetected();

	public abstract void onDecodeCompleted(String paramString1, String paramString2, String paramString3,
			int paramInt1, int paramInt2, int paramInt3, String paramString4, String paramString5, String paramString6,
			String paramString7);

	/**
	 * Called with a DecodeResult that says which stage of the decode failed.
	 */
	public abstract void onDecodeError(CSwiperController$DecodeResult paramDecodeResult);

	public abstract void onDecodingStart();

	public abstract void onDevicePlugged();

	public abstract void onDeviceUnplugged();

	/**
	 * The meaning of the int and the text comes from the MobileMSR layer.
	 */
	public abstract void onError(int paramInt, String paramString);

	public abstract void onInterrupted();

	public abstract void onNoDeviceDetected();

	public abstract void onTimeout();

	public abstract void onWaitingForCardSwipe();

	public abstract void onWaitingForDevice();

}
