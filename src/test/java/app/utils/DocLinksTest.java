package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DocLinksTest {

	@Test
	void buildsTrackedUrls() {
		// The path gains its trailing slash; a parameter set again keeps only its last value and
		// moves to the end of the query; the fragment stays last whatever the order of the calls.
		DocLinks link = new DocLinks("https://vendor.example/knowledge-base")
				.withSource("a")
				.withFragment("top")
				.withMedium("dialog")
				.withSource("b");
		assertEquals("https://vendor.example/knowledge-base/?utm_medium=dialog&utm_source=b#top", link.getUrl());
		assertEquals("https://vendor.example/knowledge-base/#top", link.withoutParameters().getUrl());
		// In the escaped anchor, & in the href becomes &amp; and < in the text becomes &lt;.
		assertEquals("<a href=\"https://vendor.example/knowledge-base/?utm_medium=dialog&amp;utm_source=b#top\">x &lt; y</a>",
				link.escapedAnchor("x < y"));

		// The licence dialogs' links: the constants above plus their own tracking.
		assertEquals("https://vendor.example/buy/?utm_campaign=freetrialexpire&utm_medium=dialog&utm_source=inapp",
				DocLinks.BUY_LICENSE.campaign("freetrialexpire").medium("dialog").source("inapp").toUrl());
		// With no source set, no utm_source appears; the fragment still follows the query.
		assertEquals("<a href=\"https://vendor.example/feedback/?utm_campaign=license-manager&utm_medium=dialog#technical-support\">team</a>",
				DocLinks.SUPPORT.campaign("license-manager").medium("dialog").toLink("team"));
		// METHOD_REFERENCE ends with a slash, so a method path is appended directly.
		assertEquals("https://docs.mongodb.com/manual/reference/method/cursor.sort/",
				DocLinks.METHOD_REFERENCE.getUrl() + "cursor.sort/");
	}
}
