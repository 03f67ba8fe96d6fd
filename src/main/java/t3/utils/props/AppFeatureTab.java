/*
 * Maps each editor tab kind to its AppFeature and converts it to and from two string forms: a
 * display label through toString and fromString, and a short code through encode and decode. Both
 * lookups scan every constant and fall back to COLLECTION_VIEW when nothing matches.
 */
package t3.utils.props;

import java.util.Arrays;

import app.utils.AppFeature;

/**
 * Features of a tab.
 *
 */
public enum AppFeatureTab {
	COLLECTION_VIEW(AppFeature.COLLECTION_TAB),
	INTELLISHELL(AppFeature.INTELLISHELL),
	SQL(AppFeature.SQL_QUERY),
	AGGREGATION_BUILDER(AppFeature.AGGREGATION_EDITOR);

	private final AppFeature appFeature;

	AppFeatureTab(final AppFeature appFeature)
	{
		this.appFeature = appFeature;
	}

	public AppFeature getAppFeature()
	{
		return appFeature;
	}

	public String toString()
	{
		if (this == COLLECTION_VIEW)
			return "Collection/View Tab";
		else if (this == INTELLISHELL)
			return "IntelliShell";
		else if (this == SQL)
			return "SQL Tab";
		else if (this == AGGREGATION_BUILDER)
			return "Aggregation Editor";
		return super.toString();
	}

	public static AppFeatureTab fromString(final String text)
	{
		return Arrays.stream(AppFeatureTab.values())
				.filter(v -> v.toString().equals(text))
				.findFirst().orElse(AppFeatureTab.COLLECTION_VIEW);
	}

	public String encode()
	{
		if (this == COLLECTION_VIEW)
			return "CV";
		else if (this == INTELLISHELL)
			return "IntelliShell";
		else if (this == SQL)
			return "SQL";
		else if (this == AGGREGATION_BUILDER)
			return "Agg";
		return "";
	}

	public static AppFeatureTab decode(final Object tab)
	{
		// Codes are compared with equals on a String, so a null argument or one of any other type
		// never matches.
		return Arrays.stream(AppFeatureTab.values())
				.filter(v -> v.encode().equals(tab))
				.findFirst().orElse(AppFeatureTab.COLLECTION_VIEW);
	}
}
