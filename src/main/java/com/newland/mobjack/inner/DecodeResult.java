/*
 * Collects decoded frames. Status starts at -1, and setError records an error code only while no
 * frame is stored. Each added non-null frame sets status to 0, so one success outlives later
 * failures.
 */
package com.newland.mobjack.inner;

import java.util.ArrayList;

final class DecodeResult {
	public int status = -1;
	public int mode = 0;

	public ArrayList frames;
	
	public DecodeResult(int mode) {
		this.mode = mode;
		frames = new ArrayList(3);
	}

	public int getStatus() {
		return status;
	}

	public void setError(int status) {

		if (frames.size() > 0)
			return;
		this.status = status;
	}

	public void addFrame(byte[] frame) {
		if (frame != null) {
			frames.add(frame);
			this.status = 0;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public byte[] getFrame(int i) {
		return i < frames.size() ? ((byte[]) frames.get(i)) : null;
	}
}
