/*
 * Stand-in for the audio-jack card reader (a device that can't be had here): the signal it gives the
 * phone's microphone, as AudioRecord delivers it (16-bit mono PCM at 44100 Hz, in real time), and its
 * plugging into the headset jack (audio.plugged). Each new recording wakes it and it answers with a
 * frame of its KSN (audio.ksn); after swipe() it sends a frame with the card of the settings
 * (card.track2, card.track3), with one bit flipped when audio.corrupt is true.
 * A frame is A5, the payload length (2 bytes, big-endian), the payload, the XOR of the length and
 * payload bytes, 5A. The payload is a format byte (01), then the KSN, a random number and tracks 1 to
 * 3, each as a count of hex digits and the digits two to a byte ('=' sent as D, an odd count padded
 * with F). Each byte goes out high bit first with an even-parity bit, after 40 zero bits of preamble
 * and before 8 zero bits of tail, Manchester coded: 1 is high then low, 0 low then high, 5 samples a
 * half bit.
 */
package standin;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public final class AudioDongle {
	private static final int RATE = 44100, HALF = 5, LEVEL = 12000, PREAMBLE = 40;
	private static final Random random = new Random();
	private static Object recording;
	private static short[] signal = new short[0];
	private static int at, swipes;

	private AudioDongle() {
	}

	/** Plugs the reader into the headset jack or pulls it out, as the system announces a headset with a microphone. */
	public static void plug(Context context, boolean in) {
		Settings.set("audio.plugged", String.valueOf(in));
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0).putExtra("microphone", 1));
	}

	/** A swipe of the card: its frame follows what the reader is sending now. */
	public static synchronized void swipe() {
		swipes++;
	}

	/** The next len samples of the given recording, taking as long as they last. */
	public static int read(Object recorder, short[] buf, int off, int len) {
		fill(recorder, buf, off, len);
		try {
			Thread.sleep(len * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return len;
	}

	private static synchronized void fill(Object recorder, short[] buf, int off, int len) {
		boolean plugged = Boolean.parseBoolean(Settings.get("audio.plugged"));
		if (recorder != recording) {
			recording = recorder;
			signal = plugged ? frame("", "", false) : new short[0];
			at = -RATE / 10;
		}
		if (plugged && at >= signal.length && swipes > 0) {
			swipes--;
			signal = frame(Settings.get("card.track2"), Settings.get("card.track3"), Boolean.parseBoolean(Settings.get("audio.corrupt")));
			at = -RATE / 10;
		}
		for (int i = 0; i < len; i++, at++)
			buf[off + i] = plugged && at >= 0 && at < signal.length ? signal[at] : 0;
	}

	private static short[] frame(String track2, String track3, boolean corrupt) {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		payload.write(1);
		for (String field : new String[] { Settings.get("audio.ksn"), String.format("%08X", random.nextInt()), "", track2, track3 }) {
			String digits = field.replace('=', 'D');
			payload.write(digits.length());
			for (int i = 0; i < digits.length(); i += 2)
				payload.write(Integer.parseInt(i + 1 < digits.length() ? digits.substring(i, i + 2) : digits.charAt(i) + "F", 16));
		}
		byte[] p = payload.toByteArray(), frame = new byte[p.length + 5];
		frame[0] = (byte) 0xA5;
		frame[1] = (byte) (p.length >> 8);
		frame[2] = (byte) p.length;
		System.arraycopy(p, 0, frame, 3, p.length);
		for (int i = 1; i < p.length + 3; i++)
			frame[p.length + 3] ^= frame[i];
		frame[p.length + 4] = 0x5A;
		byte[] bits = new byte[PREAMBLE + frame.length * 9 + 8];
		for (int i = 0; i < frame.length; i++) {
			for (int b = 0; b < 8; b++) {
				bits[PREAMBLE + i * 9 + b] = (byte) (frame[i] >> 7 - b & 1);
				bits[PREAMBLE + i * 9 + 8] ^= bits[PREAMBLE + i * 9 + b];
			}
		}
		if (corrupt)
			bits[PREAMBLE + 27] ^= 1;
		short[] samples = new short[bits.length * 2 * HALF];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) ((i / HALF % 2 == 0) == (bits[i / (2 * HALF)] == 1) ? LEVEL : -LEVEL);
		return samples;
	}
}
