package app.comparison;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.document.DocumentNode;

/**
 * An ordered list of FieldRule entries. Order affects equality, and duplicate rules are allowed.
 */
public class FieldList implements Iterable {
	// looked up by name in registerConverters
	private List ka;

	public FieldList() {
		ka = new ArrayList();
	}

	public FieldList(FieldList copy) {
		this.ka = new ArrayList();
		if (copy == null) {
			return;
		}
		for (FieldRule fr : (Iterable<FieldRule>) copy) {
			this.ka.add(new FieldRule(fr));
		}
	}

	public FieldList(List fieldRules) {
		this.ka = new ArrayList();
		if (fieldRules == null) {
			return;
		}
		for (FieldRule fr : (List<FieldRule>)fieldRules) {
			this.ka.add(new FieldRule(fr));
		}
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List getEntries() {
		return ka;
	}

	public List toMapList() {
		List list = new ArrayList();
		for (FieldRule fr : (List<FieldRule>)ka) {
			list.add(fr.toMap());
		}
		return list;
	}

	/**
	 * A null list throws NullPointerException. Callers rely on this only after the key has been
	 * checked.
	 */
	public static FieldList fromMapList(List list) {
		List<FieldRule> entries = new ArrayList();
		for (Map map : (List<Map>)list) {
			entries.add(FieldRule.fromMap(map));
		}
		return new FieldList(entries);
	}

	public FieldRule get(int i) {
		return (FieldRule) ka.get(i);
	}

	public void removeAt(int i) {
		ka.remove(i);
	}

	public void add(FieldRule fieldRule) {
		ka.add(fieldRule);
	}

	public boolean isEmpty() {
		return ka.isEmpty();
	}

	public int size() {
		return ka.size();
	}

	public void clear() {
		ka.clear();
	}

	/**
	 * Removes by reference, not equals, so only that exact rule object goes, and only its first
	 * occurrence.
	 */
	public void removeIdentity(Object fieldRule) {
		for (int i = 0; i < ka.size(); i++) {
			if (ka.get(i) == fieldRule) {
				ka.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns {@code true} if this field list matches the given {@link DocumentNode},
	 * by checking its {@link DocumentNode#getPath()} path against its list of fields.
	 * <p>
	 * If {@code null} is passed in to this function, it will return {@code false}.
	 * </p>
	 *
	 * @param node The node to check against this field list.
	 * @return {@code true} if this field list contains a rule affecting the given node, {@code false} otherwise.
	 */
	public boolean matches(DocumentNode node) {
		if (node == null) {
			return false;
		}
		return matchesPath(node.getPath());
	}

	/**
	 * Returns {@code true} if this field list matches the given path,
	 * by checking it against its list of fields.<br>
	 * The path will match with a rule, if:
	 * <ul>
	 * <li>MatchType is {@link MatchType#ANY_OCCURRENCE} and the rule occurs in the path,
	 * starting at the path's start or after a '.', and ending at the path's end or before a '.'.
	 * ie. <code>A.B._id</code> will match with <code>A.B._id</code> as well as with
	 * <code>A.B._id.C</code> and also with <code>Inner._id.A.B._id.C</code>,
	 * but not with <code>A.B_id</code> nor with <code>A.B.C._id</code></li>
	 * <li>Otherwise, the rule is equal to the path.</li>
	 * </ul>
	 *
	 * @param path The path to check against this field list.
	 * @return {@code true} if any of the rules of this field list matches, {@code false} otherwise.
	 */
	public boolean matchesPath(String path) {
		// Rules other than ANY_OCCURRENCE, including N_A, require an exact whole-path match.
		for (FieldRule fr : (List<FieldRule>) ka) {
			if (fr.jZ == MatchType.ANY_OCCURRENCE) {
				boolean ok = false;
				int index = -1;
				while (!ok && index < path.length()) {
					// The search restarts one character past the last hit, so a candidate rejected
					// at a segment boundary does not hide a later valid one. For "x_id._id" and
					// "_id", the hit at 1 fails and the hit at 5 matches.
					index = path.indexOf(fr.fieldName, index + 1);
					if (index == -1) {
						break;
					}
					boolean beginOk = index == 0 || path.charAt(index - 1) == '.';
					// At the end of the path, index plus length equals length, which counts as a
					// valid end.
					boolean endOk = index + fr.fieldName.length() >= path.length() || path.charAt(index + fr.fieldName.length()) == '.';
					ok = beginOk && endOk;
				}
				if (ok) {
					return true;
				}
			} else {
				if (fr.fieldName.equals(path)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Iterator iterator() {
		return ka.iterator();
	}

	/**
	 * XStream aliases
	 */
	public static void registerConverters(XStream xStream) {
		try {
			xStream.aliasField("ey", FieldList.class,
					FieldList.class.getDeclaredField("ka").getName());
		} catch (NoSuchFieldException e) {
			Logger.error(e, "Field not found");
		}

	}
}
