/*
 * Stand-in support, not part of the app: plugs the audio-jack reader's stand-in (AudioDongle) into
 * Robolectric, so that what AudioRecord reads is the reader's signal and the headset jack is plugged
 * as audio.plugged says.
 */
package standin;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

public final class AudioJack {
	private AudioJack() {
	}

	public static void install() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				return AudioDongle.read(record, buf, off, len);
			}
		});
		AudioDongle.plug(RuntimeEnvironment.getApplication(), Boolean.parseBoolean(Settings.get("audio.plugged")));
	}
}
