/*
 * Runnable that hands a thread over to the worker's work method.
 */
package com.newland.mobjack.inner;

class WorkerTask implements Runnable {
	final SampleWorker worker;

	WorkerTask(SampleWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		worker.work();
	}
}
