package com.netease.microblog.framework.net.http;

import java.util.Vector;

/**
 * Vector-backed FIFO; all compound operations lock on mQueue and put/clear wake any waiter.
 */
public class LinkedBlockingQueue {

	private Vector mQueue = new Vector();

	/**
	 * blocked when the queue is empty
	 * 
	 * @return first Object of the queue
	 */
	public Object take() {
		synchronized (mQueue) {
			if (mQueue.size() > 0) {
				return poll();
			}
			try {
				// Waits only once, so a wake from interrupt(), clear() or a spurious wakeup makes
				// take() return null.
				mQueue.wait();
			} catch (Exception ex) {
			}
			return poll();

		}
	}

	/**
	 * return the first object of the queue and remove it from the queue
	 * 
	 * @return null when the queue is empty
	 */
	public Object poll() {
		synchronized (mQueue) {
			Object ret = null;
			if (mQueue.size() > 0) {
				ret = mQueue.elementAt(0);
				mQueue.removeElementAt(0);
			}
			return ret;
		}
	}

	/**
	 * return the first object of the queue
	 * 
	 * @return null when the queue is empty
	 */
	public Object peek() {
		synchronized (mQueue) {
			Object ret = null;
			if (mQueue.size() > 0) {
				ret = mQueue.elementAt(0);
			}
			return ret;
		}
	}

	/**
	 * put object into the end of the queue
	 * 
	 * @param o
	 */
	public void put(Object o) {
		// Null is dropped, which keeps a null from take() or poll() meaning "nothing available".
		if (o != null) {
			synchronized (mQueue) {
				mQueue.addElement(o);
				mQueue.notifyAll();
			}
		}

	}

	/**
	 * remove the specify Object
	 * 
	 * @param o
	 * @return true when the queue contains the Object o
	 */
	public boolean remove(Object o) {
		synchronized (mQueue) {
			return mQueue.removeElement(o);
		}
	}

	/**
	 * get the Object number
	 * 
	 * @return the number of Object
	 */
	public int getSize() {
		return mQueue.size();
	}

	/**
	 * interrupt when blocking on take()
	 */
	public void interrupt() {
		synchronized (mQueue) {
			mQueue.notifyAll();
		}
	}

	/**
	 * @param elem
	 * @return true if elem is in the queue, false not
	 */
	public boolean contains(Object elem) {
		synchronized (mQueue) {
			return mQueue.contains(elem);
		}
	}

	/**
	 * clear the entire queue
	 */
	public void clear() {
		synchronized (mQueue) {
			mQueue.removeAllElements();
			mQueue.notifyAll();
		}
	}

	/**
	 * waiting for elements added
	 */
	public void block() {
		synchronized (mQueue) {
			try {
				// Returns on any notify, including one from put, clear or interrupt; the caller
				// must recheck the queue.
				mQueue.wait();
			} catch (Exception ex) {
			}
		}
	}
}
