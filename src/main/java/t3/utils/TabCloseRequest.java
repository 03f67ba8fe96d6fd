package t3.utils;

/**
 * The answers gathered while tabs are asked whether they may close: with several tabs,
 * discardAll set by one tab skips the questions of the others.
 */
public class TabCloseRequest {
	/** The title of the question; none gives the question of a single closing tab. */
	public String title;
	public boolean cancelled;
	/**
	 * Once one tab sets it, the other tabs close without asking.
	 */
	public boolean discardAll;
	public boolean multipleTabs;
	/**
	 * 1 unless several tabs close together.
	 */
	public int tabCount = 1;
}
