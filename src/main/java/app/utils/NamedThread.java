package app.utils;

/**
 * A thread that carries a name telling what it works on.
 */
public class NamedThread extends Thread {

	public NamedThread(Runnable task, String name) {
		super(task, name);
	}
}
