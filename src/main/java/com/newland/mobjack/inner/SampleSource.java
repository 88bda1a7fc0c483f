package com.newland.mobjack.inner;

/**
 * What DecodeTask reports to: a sync run was found in the samples, and what the collected signal
 * decoded to.
 */
interface SampleSource {
	void onSyncFound();

	boolean isDebug();

	/**
	 * A null getFrame(0) means no frame decoded; getStatus then tells why.
	 */
	void onDecoded(DecodeResult result);
}
