/*
 * Wraps a MobileMSR made by MobileMSR.newInstance and forwards each swiper call to it. It also
 * declares the state enum, the decode-result enum and the listener interface that callers use. The
 * delegate sits in a static field, so building a second controller replaces the delegate that
 * every existing controller forwards to. deleteCSwiper should be the last call, because the other
 * forwarding methods dereference the field directly and it is null afterwards.
 */
package com.newland.cswiper;

import android.content.Context;

import com.newland.mobjack.MobileMSR;

public final class CSwiperController extends MobileMSR {
	/**
	 * Static, so one delegate is shared by all CSwiperController objects; each constructor call
	 * overwrites it.
	 */
	private static MobileMSR sharedInstance = null;

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		sharedInstance = MobileMSR.newInstance(context, listener);
	}

	@Override
	public void deleteCSwiper() {
		// The null check makes a second deleteCSwiper call harmless: it only sets the field to
		// null again.
		if (sharedInstance != null)
			sharedInstance.deleteCSwiper();
		sharedInstance = null;
	}

	@Override
	public boolean detectDeviceChange() {
		return sharedInstance.detectDeviceChange();
	}

	@Override
	public String getCSwiperKsn() {
		return sharedInstance.getCSwiperKsn();
	}

	@Override
	public CSwiperControllerState getCSwiperState() {
		return sharedInstance.getCSwiperState();
	}

	@Override
	public boolean isDevicePresent() {
		return sharedInstance.isDevicePresent();
	}

	@Override
	public void setDetectDeviceChange(boolean flag) {
		sharedInstance.setDetectDeviceChange(flag);
	}

	@Override
	public void startCSwiper() {
		sharedInstance.startCSwiper();
	}

	@Override
	public void stopCSwiper() {
		sharedInstance.stopCSwiper();
	}

	public enum CSwiperControllerState {
		/**
		 * getState returns these numeric codes, 1 to 4, in declaration order.
		 */
		STATE_IDLE(1), STATE_WAITING_FOR_DEVICE(2), STATE_RECORDING(3), STATE_DECODING(4);
		private int state;

		private CSwiperControllerState(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	/**
	 * Callbacks for the delegate; the constructor passes the listener straight to
	 * MobileMSR.newInstance.
	 */
	public interface CSwiperStateChangedListener {

		public abstract void onCardSwipeDetected();

		public abstract void onDecodeCompleted(String formatId, String ksn, String tracks,
				int track1Length, int track2Length, int track3Length, String randomNumber, String track1, String track2,
				String track3);

		public abstract void onDecodeError(DecodeResult result);

		public abstract void onDecodingStart();

		public abstract void onDevicePlugged();

		public abstract void onDeviceUnplugged();

		public abstract void onError(int errorCode, String message);

		public abstract void onInterrupted();

		public abstract void onNoDeviceDetected();

		public abstract void onTimeout();

		public abstract void onWaitingForCardSwipe();

		public abstract void onWaitingForDevice();

	}

	public enum DecodeResult {
		/**
		 * getDecode returns codes 1 to 4, so a caller can report an error as a number.
		 */
		DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(4);
		private int decode;

		private DecodeResult(int decode) {
			this.decode = decode;
		}

		public int getDecode() {
			return decode;
		}
	}
}
