package app.utils;

/**
 * Three values that can be changed after construction; {@link Triple} is the immutable form.
 */
public class ConvertedDocument {
	/**
	 * Public fields, set without any check and never copied.
	 */
	public Object first;
	public Object second;
	public Object third;

	public ConvertedDocument(Object first, Object second, Object third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
