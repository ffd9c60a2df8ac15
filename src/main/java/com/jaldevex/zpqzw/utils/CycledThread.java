/*
 * Daemon thread that sleeps for the period, then runs the task, repeating until _stop; the first
 * run comes one period after start.
 */
package com.jaldevex.zpqzw.utils;

/**
 * 每隔一段时间执行一次任务，直到_stop()。
 */
public class CycledThread extends Thread {
	private Runnable mTask;
	private long mPeriod;
	private volatile boolean mStopped;

	public CycledThread(Runnable task, long period) {
		mTask = task;
		mPeriod = period;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!mStopped) {
			try {
				Thread.sleep(mPeriod);
			} catch (InterruptedException e) {
				return;
			}
			// Rechecked after waking, so a stop during the sleep skips the pending run.
			if (!mStopped) {
				mTask.run();
			}
		}
	}

	public void _stop() {
		mStopped = true;
		// Interrupting ends a sleep early; a task already running is left to finish.
		interrupt();
	}
}
