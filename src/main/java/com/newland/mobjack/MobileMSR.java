/*
 * Abstract entry point for a card-swiper reader. newInstance keeps one shared implementation,
 * built on the first call from the given context and listener. Later calls reuse it, and if the
 * listener differs they stop the reader and swap in the new listener. deleteCSwiper stops the
 * reader and clears the shared instance, so the next newInstance builds a fresh one.
 */
package com.newland.mobjack;

import android.content.Context;

import com.newland.cswiper.CSwiperController;
import com.newland.mobjack.inner.MobileMSRImpl;

public abstract class MobileMSR 
{
	public static final String NLMSR_SDK_VERSION = "3.2.1";
	public static final int ERROR = -1;
	public static final int ERROR_FAIL_TO_START = -2;
	public static final int ERROR_FAIL_TO_GET_KSN = -3;
	
	private CSwiperController.CSwiperStateChangedListener delegate;
	protected CSwiperController.CSwiperStateChangedListener getDelegate() {
		return delegate;
	}
	protected void setDelegate(CSwiperController.CSwiperStateChangedListener delegate) { this.delegate = delegate; }
	
	public abstract void startCSwiper();
	public abstract void stopCSwiper();
	public abstract String getCSwiperKsn();
	public abstract boolean isDevicePresent();
	public abstract boolean detectDeviceChange();
	public abstract void setDetectDeviceChange(boolean flag);
	public abstract CSwiperController.CSwiperControllerState getCSwiperState();

	private static MobileMSR instance = null;
	
	public static MobileMSR newInstance (Context context, CSwiperController.CSwiperStateChangedListener delegate)
	{
		if(instance == null) {
			synchronized (MobileMSR.class) {
				if(instance == null) {
					instance = new MobileMSRImpl(context, delegate);
				}
			}
		} else {
			// Listeners are compared with equals; the context passed to later calls is ignored.
			if(!instance.getDelegate().equals(delegate)) {
				instance.stopCSwiper();
				instance.setDelegate(delegate);
			}
		}
		return instance;
	}
	
	public void deleteCSwiper() {
		stopCSwiper();
		// Clears the static reference, so the next newInstance builds a new implementation.
		instance = null;
	}
}
