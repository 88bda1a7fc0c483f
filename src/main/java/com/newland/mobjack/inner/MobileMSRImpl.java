/*
 * startCSwiper moves from idle to waiting for the device and starts a worker thread whose work
 * loop pushes 50 ms microphone chunks into a SampleBuffer, while the decoding started through the
 * reader reports back through onSyncFound and onDecoded. The reader's wake answer moves on to
 * recording, a sync run to decoding, and a frame with tracks ends the session in idle. The
 * volatile worker field is the stop signal: a recording thread loops only while it is the worker,
 * so stopCSwiper or a newer record() ends it.
 */
package com.newland.mobjack.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.newland.cswiper.CSwiperController;
import com.newland.cswiper.CSwiperController.CSwiperControllerState;
import com.newland.mobjack.MobileMSR;

import java.util.Arrays;

/**
 * The audio-jack reader. It is present while a headset with a microphone is plugged in; recording
 * wakes it and it answers with a frame holding its KSN and no tracks, and a swipe sends a frame with
 * the tracks. A frame's payload is a format byte, then the KSN, a random number and tracks 1 to 3,
 * each as a count of hex digits and the digits two to a byte (a track's '=' is sent as D). The
 * delegate is called on the main thread.
 */
public final class MobileMSRImpl extends MobileMSR implements SampleSource, SampleWorker {
	// 2205 samples at 44100 Hz are the 50 ms that DecodeTask takes per pass.
	private static final int RATE = 44100, CHUNK = 2205;
	/**
	 * The device wait counts from startCSwiper; the swipe wait restarts on each return to
	 * recording, including after a failed decode.
	 */
	private static final long DEVICE_WAIT = 3000, SWIPE_WAIT = 30000;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Present only when the broadcast reports both a connection and a microphone, so
			// headphones without one count as absent.
			boolean now = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
			// Repeated broadcasts with unchanged presence are ignored, so callbacks fire only on a
			// change.
			if (now == present)
				return;
			present = now;
			if (!now) {
				// The KSN belonged to the unplugged reader, so the next getCSwiperKsn asks again;
				// a running session ends with onInterrupted.
				ksn = null;
				if (state != CSwiperControllerState.STATE_IDLE) {
					stopCSwiper();
					main.post(() -> getDelegate().onInterrupted());
				}
			}
			// Only the plug callbacks depend on detect; presence tracking and the interruption
			// above happen regardless.
			if (detect)
				main.post(now ? () -> getDelegate().onDevicePlugged() : () -> getDelegate().onDeviceUnplugged());
		}
	};
	private volatile CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
	private volatile boolean present, detect = true;
	private volatile String ksn;
	private volatile Thread worker;
	private volatile long since;

	public MobileMSRImpl(Context context, CSwiperController.CSwiperStateChangedListener delegate) {
		this.context = context;
		setDelegate(delegate);
		context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public synchronized void startCSwiper() {
		if (!present) {
			main.post(() -> getDelegate().onNoDeviceDetected());
			return;
		}
		enter(CSwiperControllerState.STATE_WAITING_FOR_DEVICE);
		main.post(() -> getDelegate().onWaitingForDevice());
		record();
	}

	@Override
	public void stopCSwiper() {
		// Clearing worker makes the recording loop exit at its next check; the thread is not
		// joined.
		worker = null;
		state = CSwiperControllerState.STATE_IDLE;
	}

	/** Asks the reader by recording until it answers; the KSN is kept until it is unplugged. */
	@Override
	public synchronized String getCSwiperKsn() {
		// The probe keeps the state idle, so work applies no timeout, onSyncFound ignores syncs
		// and only onDecoded's KSN assignment matters.
		if (present && ksn == null && state == CSwiperControllerState.STATE_IDLE) {
			Thread session = record();
			try {
				// Polls every 50 ms for at most 3000 ms, stopping early on an answer or an unplug;
				// startCSwiper is also synchronized, so it waits for the probe.
				for (long end = System.currentTimeMillis() + DEVICE_WAIT; ksn == null && present && System.currentTimeMillis() < end;)
					Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Ends the probe only if its thread is still the worker.
			if (worker == session)
				worker = null;
			// An unplug during the wait is not reported here; the result may be null.
			if (ksn == null && present)
				main.post(() -> getDelegate().onError(ERROR_FAIL_TO_GET_KSN, "no answer from the reader"));
		}
		return ksn;
	}

	@Override
	public boolean isDevicePresent() {
		return present;
	}

	@Override
	public boolean detectDeviceChange() {
		return detect;
	}

	@Override
	public void setDetectDeviceChange(boolean flag) {
		detect = flag;
	}

	@Override
	public CSwiperControllerState getCSwiperState() {
		return state;
	}

	@Override
	public void deleteCSwiper() {
		context.unregisterReceiver(plugReceiver);
		super.deleteCSwiper();
	}

	@Override
	public void onSyncFound() {
		// Only a sync seen while waiting for a swipe starts decoding. state is set without enter,
		// and work never times out decoding, so the decode itself is unbounded. Both calls share
		// one post so they run in order.
		if (state == CSwiperControllerState.STATE_RECORDING) {
			state = CSwiperControllerState.STATE_DECODING;
			main.post(() -> {
				getDelegate().onCardSwipeDetected();
				getDelegate().onDecodingStart();
			});
		}
	}

	@Override
	public boolean isDebug() {
		return SignalDecoder.debugEnabled;
	}

	@Override
	public void onDecoded(DecodeResult result) {
		byte[] frame = result.getFrame(0);
		if (frame == null) {
			if (state == CSwiperControllerState.STATE_DECODING) {
				// Back to recording through enter, so the 30 s swipe wait starts again after each
				// failed decode.
				enter(CSwiperControllerState.STATE_RECORDING);
				int s = result.getStatus();
				main.post(() -> getDelegate().onDecodeError(s == -3 ? CSwiperController.DecodeResult.DECODE_CRC_ERROR
						: s == -5 ? CSwiperController.DecodeResult.DECODE_COMM_ERROR
								: s == -4 ? CSwiperController.DecodeResult.DECODE_SWIPE_FAIL : CSwiperController.DecodeResult.DECODE_UNKNOWN_ERROR));
			}
			return;
		}
		String[] field = new String[5];
		// Fields start after the format byte at index 3. Each is a digit count, then (count + 1) /
		// 2 bytes, high nibble first: count 3 with bytes 0x12 0x3F gives "123", and at advances by
		// 1 + 2.
		for (int i = 0, at = 4; i < field.length; i++) {
			int digits = frame[at++] & 0xFF;
			StringBuilder text = new StringBuilder();
			for (int d = 0; d < digits; d++)
				text.append(Character.toUpperCase(Character.forDigit(frame[at + d / 2] >> (d % 2 == 0 ? 4 : 0) & 0xF, 16)));
			field[i] = text.toString();
			at += (digits + 1) / 2;
		}
		// Any decoded frame, in any state, refreshes the KSN; this is what lets a getCSwiperKsn
		// probe succeed.
		ksn = field[0];
		String tracks = field[2] + field[3] + field[4];
		if (tracks.isEmpty()) {
			if (state == CSwiperControllerState.STATE_WAITING_FOR_DEVICE) {
				enter(CSwiperControllerState.STATE_RECORDING);
				main.post(() -> getDelegate().onWaitingForCardSwipe());
			}
		} else if (state == CSwiperControllerState.STATE_DECODING) {
			// Stopped before posting, so the state is already idle when onDecodeCompleted runs.
			stopCSwiper();
			String format = String.format("%02X", frame[3]);
			main.post(() -> getDelegate().onDecodeCompleted(format, field[0], tracks, field[2].length(), field[3].length(),
					field[4].length(), field[1], field[2], field[3], field[4]));
		}
	}

	/** Records while this thread is the worker, and times out the wait for the reader or the swipe. */
	@Override
	public void work() {
		SampleBuffer buffer = new SampleBuffer();
		ReaderControl reader = new SampleReader(this, buffer);
		AudioRecord record = null;
		// Failures before recording is confirmed report ERROR_FAIL_TO_START; later ones report
		// ERROR.
		int error = ERROR_FAIL_TO_START;
		try {
			// The buffer of CHUNK * 4 bytes holds 4410 16-bit samples, 100 ms, or two reads.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, CHUNK * 4);
			record.startRecording();
			if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
				throw new IllegalStateException("microphone busy");
			error = ERROR;
			reader.start();
			while (worker == Thread.currentThread()) {
				short[] chunk = new short[CHUNK];
				int n = record.read(chunk, 0, CHUNK);
				if (n < 0)
					throw new IllegalStateException("AudioRecord.read " + n);
				if (n > 0)
					buffer.push(n == CHUNK ? chunk : Arrays.copyOf(chunk, n));
				// Checked once per read, about every 50 ms, against the last enter; idle and
				// decoding are never timed out.
				long waited = System.currentTimeMillis() - since;
				if (state == CSwiperControllerState.STATE_WAITING_FOR_DEVICE && waited > DEVICE_WAIT) {
					stopCSwiper();
					main.post(() -> getDelegate().onNoDeviceDetected());
				} else if (state == CSwiperControllerState.STATE_RECORDING && waited > SWIPE_WAIT) {
					stopCSwiper();
					main.post(() -> getDelegate().onTimeout());
				}
			}
		} catch (RuntimeException e) {
			// Only the current, non-idle session reports an error; a stopped recording or a KSN
			// probe ends silently, the probe's failure being reported by getCSwiperKsn.
			if (worker == Thread.currentThread() && state != CSwiperControllerState.STATE_IDLE) {
				stopCSwiper();
				int code = error;
				main.post(() -> getDelegate().onError(code, e.toString()));
			}
		} finally {
			reader.stop();
			if (record != null)
				record.release();
		}
	}

	private Thread record() {
		Thread thread = new Thread(new WorkerTask(this));
		// Set before start so the new thread's first loop check passes; an older worker sees the
		// change and ends.
		worker = thread;
		thread.start();
		return thread;
	}

	private void enter(CSwiperControllerState next) {
		since = System.currentTimeMillis();
		state = next;
	}
}
