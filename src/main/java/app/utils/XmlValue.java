/*
 * Keeps an object as XML text and rebuilds the object on the first getValue, caching the result.
 */
package app.utils;

public class XmlValue {
	Object value = null;
	String xmlText;
	
	private XmlValue(String xmlText) {
		this.xmlText = xmlText;
	}
	
	public static XmlValue fromObject(Object obj) {
		return new XmlValue(Serialization.toXML(obj));
	}
	public static XmlValue fromXml(String xmlText) {
		return new XmlValue(xmlText);
	}
	
	public Object getValue() {
		// A null result is not cached, so it is parsed again on every call.
		if (value == null) {
			value = Serialization.fromXML(xmlText);
		}
		return value;
	}
	public String getXml() {
		return xmlText;
	}
}
