/*
 * Runs a polling loop that pulls sample chunks from the shared SampleReader buffer. It looks for a
 * preamble in each chunk, and once one is found it gathers chunks into one 55000-sample array. It
 * then hands that array to SignalDecoder.decode when the signal ends or the array nears full. The
 * controller's done flag carries this state between chunks: false while hunting for sync, true
 * while collecting.
 */
package com.newland.mobjack.inner;

class DecodeTask implements Runnable {
	final SampleReader controller;
	DecodeTask( SampleReader controller ) {
		this.controller = controller;
	}
	@Override
	public void run() {
		final short[] result = new short[55000];
		int result_index = 0, preIndex = 0, i;
		short chunk[] = null;
		SyncResult syncResult = new SyncResult();
		while (controller.running) {
			try {
				Thread.sleep(50);
				if (null != (chunk = controller.buffer.pop()) ) {
					if (!controller.done) {
						// syncResult is only replaced while hunting, so the clock level found here
						// is the one later passed to decode.
						syncResult = SignalDecoder.findStart(chunk, 0, chunk.length);
						if (syncResult.startIndex >= 0) {
							if (syncResult.startIndex > 200) {
								result_index = 0;
							}
							controller.source.onSyncFound();
							controller.done = true;
						} else {
							if (preIndex < syncResult.startIndex) {
								preIndex = syncResult.startIndex;
								result_index = 0;
							} else {
								if (syncResult.startIndex >= -3 && preIndex < -50) {
									result_index = 0;
									System.out.println("Perheps DATA");
								}
								if (syncResult.startIndex >= -3) {
									preIndex = 0;
									result_index = 0;
								} else {
									result_index = 0;
								}

							}
						}
					}
					// The chunk holding the preamble is copied whole, from index 0, because done
					// was just set above.
					if (controller.done) {
						System.arraycopy(chunk, 0, result, result_index, chunk.length);
						result_index += chunk.length;

						// findEnd returns -1 while waves still reach the end of the chunk
						i = SignalDecoder.findEnd(chunk, 0, chunk.length);
						// findEnd otherwise returns the chunk length, so any positive value means
						// the waves stopped before the chunk end.
						if (i > 0 || result_index > 52795) {
							try {
								if(controller.source.isDebug()) System.out.printf("To decode %d samples\n", result_index);
								DecodeResult data = SignalDecoder.decode(syncResult.clock, result, result_index);
								if(data != null){
									controller.source.onDecoded(data);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							result_index = 0;
							controller.done = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		controller.running = false;
	}
}
