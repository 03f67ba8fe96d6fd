package t3.utils;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bson.Document;

import t3.utils.connman.version.ServerVersion;

/**
 * One entry of the shell's help and completion: a name of a kind ("function", "operator",
 * "hashtag", ...), its signature, the template inserted on completion and its help document. The
 * version bounds are pairs of a server version and a shell (mongosh) version; null leaves one open.
 */
public class HelpEntry {

	private final String name;
	private final String kind;
	private final String signature;
	private final String template;
	private final Document document;
	private final Set<String> categories = new LinkedHashSet<>();
	/**
	 * All shells by default; forShells replaces the whole set.
	 */
	private final Set<ShellVariant> shells = EnumSet.allOf(ShellVariant.class);
	/**
	 * Lower bounds are inclusive and upper bounds exclusive (see isAvailable); null leaves that
	 * side open.
	 */
	private ServerVersion minServer;
	private ServerVersion minShell;
	private ServerVersion maxServer;
	private ServerVersion maxShell;
	private ServerVersion deprecatedSince;

	public HelpEntry(String name, String kind, String signature, String template, Document document) {
		this.name = name;
		this.kind = kind;
		this.signature = signature;
		this.template = template;
		this.document = document;
	}

	public HelpEntry(String name, String kind, String signature) {
		this(name, kind, signature, null, null);
	}

	public HelpEntry(String name, String kind, Document document) {
		// The name doubles as the signature.
		this(name, kind, name, null, document);
	}

	public HelpEntry(String name, String kind, String signature, Document document) {
		this(name, kind, signature, null, document);
	}

	public HelpEntry(String name, String kind, String signature, String template) {
		this(name, kind, signature, template, null);
	}

	/** Available from the server version and the shell version on. */
	public HelpEntry minVersion(ServerVersion server, ServerVersion shell) {
		minServer = server;
		minShell = shell;
		return this;
	}

	/** No longer available from the server version or the shell version on. */
	public HelpEntry maxVersion(ServerVersion server, ServerVersion shell) {
		maxServer = server;
		maxShell = shell;
		return this;
	}

	/**
	 * Same as minVersion: only the lower bounds are set.
	 */
	public HelpEntry range(ServerVersion server, ServerVersion shell) {
		return minVersion(server, shell);
	}

	public HelpEntry addedIn(ServerVersion server, ServerVersion shell) {
		return minVersion(server, shell);
	}

	public HelpEntry removedIn(ServerVersion server, ServerVersion shell) {
		return maxVersion(server, shell);
	}

	public HelpEntry availableSince(ServerVersion server) {
		// A null shell bound leaves the shell version unchecked.
		return minVersion(server, null);
	}

	/** Still available, but deprecated from the server version on. */
	public HelpEntry deprecatedSince(ServerVersion server) {
		deprecatedSince = server;
		return this;
	}

	public HelpEntry addCategory(String category) {
		categories.add(category);
		return this;
	}

	/** Only the given shells know the entry. */
	public HelpEntry forShells(ShellVariant... variants) {
		// The set is replaced, not extended; no variants leaves an entry that no shell knows.
		shells.clear();
		// Set.of throws IllegalArgumentException on a repeated variant and NullPointerException on
		// a null one.
		shells.addAll(Set.of(variants));
		return this;
	}

	public HelpEntry onlyIn(ShellVariant[] variants) {
		return forShells(variants);
	}

	/**
	 * Whether the entry applies to a server of the version in the shell of the version; a null
	 * version is not checked, and the shell version bounds are those of mongosh.
	 */
	public boolean isAvailable(ServerVersion server, ShellVariant shell, ServerVersion shellVersion) {
		if (!shells.contains(shell)) {
			return false;
		}
		// A server older than minServer, or at or past maxServer, is out; e.g. a max of 5.0
		// excludes 5.0 itself.
		if (server != null && (minServer != null && server.isOlderThan(minServer) || maxServer != null && !server.isOlderThan(maxServer))) {
			return false;
		}
		// Shell version bounds apply only to mongosh; for the legacy shell, shellVersion plays no
		// part.
		return shell != ShellVariant.MONGOSH || shellVersion == null
				|| !(minShell != null && shellVersion.isOlderThan(minShell) || maxShell != null && !shellVersion.isOlderThan(maxShell));
	}

	public String getName() {
		return name;
	}

	public String getKind() {
		return kind;
	}

	public String getSignature() {
		return signature;
	}

	public String getTemplate() {
		return template;
	}

	/** The help document: its "link" and its "elements" (each a "type" and a "value"). */
	public Document getDocument() {
		return document;
	}

	public Set<String> getCategories() {
		// The live set, so a change to it changes the entry.
		return categories;
	}

	public ServerVersion getDeprecatedSince() {
		return deprecatedSince;
	}

	@Override
	public String toString() {
		return name;
	}
}
