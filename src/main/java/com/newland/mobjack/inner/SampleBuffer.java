/*
 * FIFO of sample arrays shared under a lock. push appends, pop removes the oldest array or returns
 * null when empty, and clear drops everything queued.
 */
package com.newland.mobjack.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储音频数据 缓存区
 *
 */
final class SampleBuffer 
{
	private List queue = new ArrayList();
	private Object lock = new Object();

	public synchronized void push(short[] samples) {
		synchronized (lock) {
			queue.add(samples);
		}
	}

	public synchronized short[] pop() {
		short[] samples = null;
		synchronized (lock) {
			if(!queue.isEmpty()) {
				samples = (short[])queue.remove(0);
			}
		}
		return samples;
	}

	public synchronized void clear() {
		synchronized (lock) {
			queue.clear();
		}
	}

	public synchronized int size() {
		return queue != null ? queue.size() : 0;
	}
}
