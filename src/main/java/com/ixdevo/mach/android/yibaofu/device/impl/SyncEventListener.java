/*
 * Turns one asynchronous device event into a blocking wait: the SDK calls onEvent, which stores
 * the event and wakes the thread blocked in await.
 */
package com.ixdevo.mach.android.yibaofu.device.impl;

import android.os.Handler;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 同步事件监听器
 *
 */
class SyncEventListener<T extends DeviceEvent> implements DeviceEventListener<T> {
	T event;
    private final Object lock;
    private boolean done;
    final ReaderDeviceImpl owner;

	SyncEventListener(ReaderDeviceImpl owner) {
        this.owner = owner;
        this.lock = new Object();
        this.done = false;
	}

    /**
     * 等待事件处理
     */
    void await() throws InterruptedException {
        // Returns at once if the event has already arrived, because done is never reset once set.
        synchronized (this.lock) {
            // Check the flag in a loop so a spurious wakeup waits again until the event is set.
            while (!done)
                lock.wait();
        }
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }

    @Override
    public void onEvent(T event, Handler handler) {
        // The event is written before the lock is taken, and setting done under the lock makes it
        // visible to the thread returning from await.
        this.event = event;
        synchronized (this.lock) {
            this.done = true;
            lock.notify();
        }
    }

}
