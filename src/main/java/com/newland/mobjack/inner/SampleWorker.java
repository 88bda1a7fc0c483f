package com.newland.mobjack.inner;

/**
 * The recording loop that WorkerTask runs on its own thread.
 */
interface SampleWorker {
	/**
	 * In MobileMSRImpl, this returns once the thread stops being the worker or recording fails.
	 */
	void work();
}
