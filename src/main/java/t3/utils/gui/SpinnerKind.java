package t3.utils.gui;

/**
 * The sizes of the busy spinner.
 */
public enum SpinnerKind {
	Spinner16x16(16);

	/**
	 * Side length in pixels of the square spinner image.
	 */
	final int size;

	SpinnerKind(int size) {
		this.size = size;
	}
}
