package com.newland.mobjack.inner;

/**
 * Starts and stops the decoding of the recorded samples.
 */
interface ReaderControl {
	/**
	 * MobileMSRImpl.work calls start once recording runs, and stop in its finally block.
	 */
	void start();

	void stop();
}
