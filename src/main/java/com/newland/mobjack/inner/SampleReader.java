package com.newland.mobjack.inner;

/**
 * Runs decoding on its own thread between start and stop; running keeps start from spawning a
 * second thread.
 */
final class SampleReader implements ReaderControl {
	SampleSource source = null;
	SampleBuffer buffer = null;
	boolean done = false;
	boolean running = false;
	private Thread thread;

	public SampleReader(SampleSource source, SampleBuffer buffer) {
		this.buffer = buffer;
		this.source = source;
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			done = false;
			thread = new Thread(new DecodeTask(this));
			thread.start();
		}
	}

	@Override
	public void stop() {
		try {
			if (running) {
				running = false;
				// Waits until the decode thread has finished, so a later start cannot overlap it.
				thread.join();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
