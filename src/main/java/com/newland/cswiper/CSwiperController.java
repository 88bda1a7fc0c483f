package com.newland.cswiper;

import android.content.Context;

import com.newland.mobjack.MobileMSR;

/**
 * All calls go to one static MobileMSR; building a second controller replaces the instance the
 * first one uses.
 */
public final class CSwiperController extends MobileMSR {
	private static MobileMSR sharedInstance = null;

	public CSwiperController(Context paramContext, CSwiperController$CSwiperStateChangedListener paramCSwiperStateChangedListener) {
		sharedInstance = MobileMSR.newInstance(paramContext, paramCSwiperStateChangedListener);
	}

	@Override
	public void deleteCSwiper() {
		if (sharedInstance != null)
			sharedInstance.deleteCSwiper();
		// Cleared even when it was already null, so every other method throws NullPointerException
		// until a new controller is built.
		sharedInstance = null;
	}

	@Override
	public boolean detectDeviceChange() {
		// Throws NullPointerException after deleteCSwiper or before any controller was built.
		return sharedInstance.detectDeviceChange();
	}

	@Override
	public String getCSwiperKsn() {
		return sharedInstance.getCSwiperKsn();
	}

	@Override
	public CSwiperController$CSwiperControllerState getCSwiperState() {
		return sharedInstance.getCSwiperState();
	}

	@Override
	public boolean isDevicePresent() {
		return sharedInstance.isDevicePresent();
	}

	@Override
	public void setDetectDeviceChange(boolean paramBoolean) {
		sharedInstance.setDetectDeviceChange(paramBoolean);
	}

	@Override
	public void startCSwiper() {
		sharedInstance.startCSwiper();
	}

	@Override
	public void stopCSwiper() {
		sharedInstance.stopCSwiper();
	}
}
