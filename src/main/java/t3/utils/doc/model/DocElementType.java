package t3.utils.doc.model;

/**
 * The kind of an element of a help document: a text that describes, or an example to show as code.
 */
public enum DocElementType {
	DESCRIPTION,
	EXAMPLE
}
