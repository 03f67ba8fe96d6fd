package t3.utils.querytab;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;

import app.utils.AppPaths;
import t3.model.ItemContext;
import t3.model.QueryItem;
import t3.utils.query.QueryModel;

/**
 * A find query of a collection tab: filter, projection, sort, skip and limit. A saved query keeps
 * its name and is written as mongo shell code to the "queries" folder of the data directory.
 */
public class QueryDocument implements QueryModel, QueryItem {

	String name;
	/**
	 * A blank filter becomes "{}", so find() always gets an argument.
	 */
	String filter = "{}";
	String projection = "";
	String sort = "";
	String skip = "";
	String limit = "";

	/** A query of the given name (null: an unsaved one). */
	public static QueryDocument named(String name) {
		QueryDocument query = new QueryDocument();
		query.name = name;
		return query;
	}

	/** Sets the parts of the query; null leaves a part empty. */
	public void set(String filter, String projection, String sort, String skip, String limit) {
		// A blank filter becomes "{}"; the other parts read null as empty text and keep blank text
		// as given.
		this.filter = StringUtils.defaultIfBlank(filter, "{}");
		this.projection = StringUtils.defaultString(projection);
		this.sort = StringUtils.defaultString(sort);
		this.skip = StringUtils.defaultString(skip);
		this.limit = StringUtils.defaultString(limit);
	}

	@Override
	public String getQueryName() {
		return name;
	}

	/**
	 * The query as mongo shell code on the collection, e.g.
	 * db.getCollection("c").find({a: 1}).sort({b: -1}).limit(10).
	 */
	public String toShellCode(String collection) {
		// Example: filter "{a: 1}", no projection, sort "{b: -1}" and limit " 10 " give
		// ...find({a: 1}).sort({b: -1}).limit(10).
		StringBuilder code = new StringBuilder("db.getCollection(\"" + collection + "\").find(" + StringUtils.defaultIfBlank(filter, "{}"));
		code.append(StringUtils.isBlank(projection) ? ")" : ", " + projection + ")");
		if (StringUtils.isNotBlank(sort))
			code.append(".sort(").append(sort).append(")");
		// Blank parts are left out; skip and limit are trimmed, but sort is not.
		if (StringUtils.isNotBlank(skip))
			code.append(".skip(").append(skip.trim()).append(")");
		if (StringUtils.isNotBlank(limit))
			code.append(".limit(").append(limit.trim()).append(")");
		return code.toString();
	}

	/** The file a query of the given name is saved to. */
	public static Path getFile(String name) {
		// Example: the name "daily" maps to queries/daily.js in the data directory.
		return AppPaths.getDataDirectory().resolve("queries").resolve(name + ".js");
	}

	void save(String queryName, String text) throws IOException {
		Path file = getFile(queryName);
		// The folder is created first, because the first save may find none.
		Files.createDirectories(file.getParent());
		// Replaces any earlier file of that name; a trailing newline is added.
		Files.writeString(file, text + "\n", StandardCharsets.UTF_8);
		// The name is set only after the write succeeds, so a failed write keeps the old name.
		name = queryName;
	}

	@Override
	public ItemContext toContext() {
		// An unsaved query gives a context with a null name.
		return new ItemContext("query", name);
	}

	/** Who the saved queries are shared with: no team folder is set up here. */
	public static String getTeamSharingInfo() {
		return null;
	}
}
