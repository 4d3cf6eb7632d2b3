package com.evvalia.djplayer;

/**
 * Parks a thread in doWait() until another thread calls doNotify(). A doNotify() that comes
 * before the doWait() is kept, so the next doWait() returns at once.
 */
public class WaitNotify {
	private final MonitorObject monitor = new MonitorObject();
	private boolean signalled = false;

	public void doWait() {
		synchronized (monitor) {
			while (!signalled) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			signalled = false;
		}
	}

	public void doNotify() {
		synchronized (monitor) {
			signalled = true;
			monitor.notify();
		}
	}
}
