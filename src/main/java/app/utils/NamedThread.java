package app.utils;

import java.util.concurrent.ThreadFactory;

/**
 * A thread that carries a name telling what it works on.
 */
public class NamedThread extends Thread {

	public NamedThread(Runnable task, String name) {
		super(task, name);
	}

	/**
	 * Makes NamedThreads that all carry the given name.
	 */
	public static ThreadFactory factory(String name) {
		// Every thread from this factory carries the same name.
		return task -> new NamedThread(task, name);
	}
}
