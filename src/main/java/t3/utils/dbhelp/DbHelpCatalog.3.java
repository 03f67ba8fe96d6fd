package t3.utils.dbhelp;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import t3.utils.HelpEntry;

/**
 *	This class is used to keep the Tab Complete helper Metadata
 */
public class DbHelpCatalog {
	
	/**
	 * Time hashtag suggestions, each tagged with the kind "hashtag", in the order they are
	 * offered. Some pairs share a description, such as #thisweek and #thiscalweek, because both
	 * cover the current calendar week. The plain forms (#lastweek, #lastmonth, #lastyear) are
	 * rolling periods measured back from now, while the "cal" forms are whole calendar periods.
	 * ImmutableList.of rejects null elements, so an entry whose description is null would stop the
	 * class from initializing.
	 */
	public static final ImmutableList<HelpEntry> timeHashtags = ImmutableList.of(
			new HelpEntry("#nexthour", "hashtag",descriptionDocument("Within the next hour.")),
			new HelpEntry("#lasthour", "hashtag",descriptionDocument("Within the last hour.")),
			new HelpEntry("#nextminute", "hashtag",descriptionDocument("Within the next minute.")),
			new HelpEntry("#lastminute", "hashtag",descriptionDocument("Within the last minute.")),
			new HelpEntry("#uptonow", "hashtag",descriptionDocument("Any time before now (in the past).")),
			new HelpEntry("#fromnow", "hashtag",descriptionDocument("Any time from now (in the future).")),
			new HelpEntry("#aftertoday", "hashtag",descriptionDocument("Any time after today.")),
			new HelpEntry("#beforetoday", "hashtag",descriptionDocument("Any time before today.")),
			new HelpEntry("#today", "hashtag",descriptionDocument("Any time today.")),
			new HelpEntry("#tomorrow", "hashtag",descriptionDocument("Any time tomorrow.")),
			new HelpEntry("#yesterday", "hashtag",descriptionDocument("Any time yesterday.")),
			new HelpEntry("#lastweek", "hashtag",descriptionDocument("The last seven days.")),
			new HelpEntry("#lastcalweek", "hashtag",descriptionDocument("The calendar week before the current calendar week.")),
			new HelpEntry("#nextweek", "hashtag",descriptionDocument("The next week (the rest of today plus the next 7 calendar days).")),
			new HelpEntry("#nextcalweek", "hashtag",descriptionDocument("The next calendar week following the current calendar week.")),
			new HelpEntry("#thisweek", "hashtag",descriptionDocument("The current calendar week (Monday to Sunday).")),
			new HelpEntry("#thiscalweek", "hashtag",descriptionDocument("The current calendar week (Monday to Sunday).")),
			new HelpEntry("#lastmonth", "hashtag",descriptionDocument("The last month leading up to and including the start of today until now.")),
			new HelpEntry("#lastcalmonth", "hashtag",descriptionDocument("The last calendar month before the current month.")),
			new HelpEntry("#nextmonth", "hashtag",descriptionDocument("The next month from today including the rest of today.")),
			new HelpEntry("#nextcalmonth", "hashtag",descriptionDocument("The next calendar month following the current month.")),
			new HelpEntry("#thismonth", "hashtag",descriptionDocument("The current calendar month.")),
			new HelpEntry("#thiscalmonth", "hashtag",descriptionDocument("The current calendar month.")),
			new HelpEntry("#lastyear", "hashtag",descriptionDocument("The last year up to and including the start of today until now.")),
			new HelpEntry("#lastcalyear", "hashtag",descriptionDocument("The last calendar year before this year.")),
			new HelpEntry("#nextyear", "hashtag",descriptionDocument("The next year from now including the rest of today.")),
			new HelpEntry("#nextcalyear", "hashtag",descriptionDocument("The next calendar year after this year.")),
			new HelpEntry("#thisyear", "hashtag",descriptionDocument("The current calendar year.")),
			new HelpEntry("#thiscalyear", "hashtag",descriptionDocument("The current calendar year."))
	);
	
	

	
	/**
	 * Maps an object kind to the methods callable on it, and each method to the kinds its result
	 * belongs to, so completion can follow a chain of calls. For example, "database" ->
	 * getCollection gives "collection", then find gives "query-cursor", whose methods are offered
	 * next. A result kind with no key of its own here, such as "prettyable", "planCache" or
	 * "bulk_find_upsert", yields no further method suggestions from this map.
	 * ImmutableMap.Builder.build() throws IllegalArgumentException on a duplicate key, so adding
	 * an entry under an existing kind or method name fails when the class is initialized rather
	 * than overwriting it. Every query-cursor modifier returns "query-cursor" again, which is what
	 * allows calls such as sort and limit to be chained in any order and any number of times. The
	 * nested maps keep insertion order, so candidates are listed in the order written unless the
	 * consumer sorts them.
	 */
	public static final ImmutableMap<String, ImmutableMap<String, ImmutableSet<String>>> mongoCompletions = 
			ImmutableMap.<String, ImmutableMap<String, ImmutableSet<String>>>builder()
			.put("collection",  ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("find",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("aggregate",  ImmutableSet.<String>of("command-cursor","prettyable"))
					.put("explain",  ImmutableSet.<String>of("collection_explain"))
					.put("getPlanCache",  ImmutableSet.<String>of("planCache"))
					.put("initializeOrderedBulkOp",  ImmutableSet.<String>of("bulk"))
					.put("initializeUnorderedBulkOp",  ImmutableSet.<String>of("bulk"))
					.build())
			.put("query-cursor",  ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("_addSpecial",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("addOption",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("batchSize",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("collation",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("hint",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("limit",  			ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("max",  			ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("maxScan",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("maxTimeMS",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("min",  			ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("noCursorTimeout",  ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("readConcern",  	ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("readPref",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("returnKey",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("showDiskLoc",  	ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("showRecordId",  	ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("skip",  			ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("snapshot",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("sort",  			ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("pretty",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("tailable",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("allowPartialResults",  		ImmutableSet.<String>of("query-cursor","prettyable"))
					.put("allowDiskUse",  	ImmutableSet.<String>of("query-cursor","prettyable"))
					.build())
	
			.put("bulk",  ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("find",  ImmutableSet.<String>of("bulk_find"))
					.build())
			.put("bulk_find",  ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("upsert",  ImmutableSet.<String>of("bulk_find_upsert"))
					.build())		
			.put("database",  ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("getMongo",  ImmutableSet.<String>of("connection"))
					.put("getSiblingDB",  ImmutableSet.<String>of("database"))
					.put("getSisterDB",  ImmutableSet.<String>of("database"))
					.put("getCollection",  ImmutableSet.<String>of("collection"))
					.build())
			.put("connection", ImmutableMap.<String, ImmutableSet<String>>builder()
					.put("getDB",  ImmutableSet.<String>of("database"))
					.build())
			.build();
}
