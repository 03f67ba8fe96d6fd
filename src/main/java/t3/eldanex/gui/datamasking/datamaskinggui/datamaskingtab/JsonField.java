package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

/**
 * The masking model of a collection: the dotted paths of the fields to mask.
 */
public class JsonField {

	private final List<String> fields = new ArrayList<>();

	public List<String> getFields() {
		return fields;
	}

	public int getFieldCount() {
		return fields.size();
	}
}
