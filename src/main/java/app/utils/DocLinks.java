/*
 * Builds the program's outgoing web links as DocLinks values that never change once made. Each
 * with… call copies the URI through URIBuilder into a new instance that has one query parameter
 * (mostly utm_* names) or the fragment set, and both constructors make the path end in a slash.
 * The static fields are built once, when the class initialises, in declaration order, and some are
 * derived from fields above them. The string methods then render the URI as plain text or as an
 * HTML anchor.
 */
package app.utils;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class DocLinks {

    /**
     * Each call appends one parameter in call order, giving the /feedback/ path followed by
     * ?utm_source=global-toolbar&utm_medium=button&utm_campaign=inapp&utm_content=feedback.
     */
    public static final DocLinks feedbackLink =
        new DocLinks("https://vendor.example/feedback/")
            .withSource("global-toolbar")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("feedback");

    /**
     * The fragment in the string survives the parameter calls: URIBuilder keeps it and writes it
     * after the query, as in /feedback/?utm_source=help-menu&…#technical-support.
     */
    public static final DocLinks technicalSupportLink =
        new DocLinks("https://vendor.example/feedback/#technical-support")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("contact-support");

    public static final DocLinks featureRequestLink =
        new DocLinks("https://vendor.example/feedback/#feature-request")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("feature-request");

    public static final DocLinks getInTouchLink =
        new DocLinks("https://vendor.example/feedback/#i-just-want-to-get-in-touch")
            .withSource("help-menu")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("get-in-touch");

    /**
     * This and the next link set no utm_content, so only source, medium and campaign reach the
     * query.
     */
    public static final DocLinks aggregationQueriesBlog = new DocLinks("http://vendor-net.example/blog/mongodb-aggregation-queries-easily-mongochef/")
            .withSource("MCHelpAggScreen")
            .withMedium("app")
            .withCampaign("inapp");

    public static final DocLinks intelliShellBlog = new DocLinks("http://vendor-net.example/blog/getting-started-with-mongochef-intellishell/")
            .withSource("MCHelpIntelliShell")
            .withMedium("app")
            .withCampaign("inapp");

    public static final DocLinks legacyUuidLink = new DocLinks(
            "https://vendor.example/knowledge-base/articles/mongodb-best-practices-uuid-data/")
            .withSource("preferences")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("legacy-uuid-tab");

    public static final DocLinks licenseArticleLink = new DocLinks(
        "https://vendor.example/knowledge-base/articles/licenses-and-you/")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("license-setup");

    /**
     * The string has no trailing slash, so the constructor turns the path into /knowledge-base/
     * before the parameters are appended.
     */
    public static final DocLinks knowledgeBaseLink =
        new DocLinks("https://vendor.example/knowledge-base")
            .withSource("help-menu")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("knowledge-base");

    public static final DocLinks gettingStartedLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/getting-started/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("getting-started");

    public static final DocLinks sqlQueryArticleLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/sql-query/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("sql-query");

    public static final DocLinks licenseSiteLink =
        new DocLinks("https://license.vendor.example/");

    /**
     * With no with… call the URL gets no query, and only the path rule applies, so
     * /app/license/upgrade gains a final slash.
     */
    public static final DocLinks upgradeLicenseLink =
        new DocLinks("https://url.vendor-net.example/app/license/upgrade");

    public static final DocLinks renewLicenseLink =
        new DocLinks("https://url.vendor-net.example/app/license/renew");

    public static final DocLinks buyLink =
        new DocLinks("https://vendor.example/buy/");

    public static final DocLinks enterpriseInstallBuyLink
             = new DocLinks("https://vendor.example/buy/")
            .withSource("enterprise-install")
            .withMedium("dialog")
            .withCampaign("in-app");

    public static final DocLinks regularLicenseBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("regular-license");

    /**
     * product is set before the utm values, so it comes first in the query:
     * ?product=pro-project&utm_source=license-expiration&…
     */
    public static final DocLinks projectLicenseBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final DocLinks licenseManagerBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("link");

    public static final DocLinks licenseSetupBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("get-started");

    /**
     * Shares the trial and banner values with the other license-expiration banner links. Only this
     * one and the next carry a product parameter in this group: this one has none, the next has
     * pro-project.
     */
    public static final DocLinks trialBannerBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial");

    public static final DocLinks projectLicenseBannerBuyLink = new DocLinks(
        "https://vendor.example/buy/")
            .withParameter("product", "pro-project")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license");

    public static final DocLinks threeConnectionLimitLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("connection-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("three-connection-limit");

    public static final DocLinks getLicenseLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("get-a-license");

    public static final DocLinks renewYourLicenseLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-your-license");

    public static final DocLinks basicProLink = new DocLinks(
        "https://vendor.example/buy/")
            .withSource("import-export")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("basic-pro");

    /**
     * The product value selects pro here and ultimate in the next link, while the tracking values
     * name the dialog that offered the upgrade.
     */
    public static final DocLinks proFeatureLink = new DocLinks(
        "https://vendor.example/buy/")
            .withParameter("product", "pro")
            .withSource("pro-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("pro-feature-basic-user");

    public static final DocLinks ultimateFeatureLink = new DocLinks(
        "https://vendor.example/buy/")
            .withParameter("product", "ultimate")
            .withSource("ultimate-feature")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("ultimate-feature-basic-pro-user");

    public static final DocLinks salesSupportLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withCampaign("inapp");

    /**
     * Derived from salesSupportLink, which itself stays unchanged. The new instance keeps its
     * utm_campaign=inapp and adds #license-upgrades.
     */
    public static final DocLinks licenseUpgradesLink =
        salesSupportLink.withFragment("license-upgrades");

    /**
     * Built from the bare string rather than from salesSupportLink, so this one has the fragment
     * but no query at all.
     */
    public static final DocLinks licenseRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withFragment("license-renewals");

    /**
     * The fragment is set last, but its place in the chain does not matter: a URI always writes
     * the query before the fragment.
     */
    public static final DocLinks licenseExpirationRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withFragment("license-renewals");

    public static final DocLinks expiredLicenseRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withSource("check-for-updates")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("expired-license")
            .withFragment("license-renewals");

    public static final DocLinks fallbackRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("fallback")
            .withFragment("license-renewals");

    public static final DocLinks trialRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("trial")
            .withFragment("license-renewals");

    public static final DocLinks projectLicenseRenewalsLink =
        new DocLinks("https://vendor.example/sales-support/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("project-license")
            .withFragment("license-renewals");

    /**
     * The three renew links share their tracking values and differ only in the edition path and
     * the utm_content value.
     */
    public static final DocLinks renewBasicLicenseLink = new DocLinks(
        "https://vendor.example/renew/basic/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final DocLinks renewProLicenseLink = new DocLinks(
        "https://vendor.example/renew/pro/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final DocLinks renewUltimateLicenseLink = new DocLinks(
        "https://vendor.example/renew/ultimate/")
            .withSource("license-manager")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    /**
     * The three startup reminders carry identical parameters and differ only in the edition path.
     */
    public static final DocLinks basicRenewalReminderLink = new DocLinks(
        "https://vendor.example/renew/basic/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final DocLinks proRenewalReminderLink = new DocLinks(
        "https://vendor.example/renew/pro/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final DocLinks ultimateRenewalReminderLink = new DocLinks(
        "https://vendor.example/renew/ultimate/")
            .withSource("startup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("renewal-reminder");

    public static final DocLinks quickstartRenewBasicLink = new DocLinks(
        "https://vendor.example/renew/basic/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-basic-license");

    public static final DocLinks quickstartRenewProLink = new DocLinks(
        "https://vendor.example/renew/pro/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-pro-license");

    public static final DocLinks quickstartRenewUltimateLink = new DocLinks(
        "https://vendor.example/renew/ultimate/")
            .withSource("quickstart-tab")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("renew-ultimate-license");

    public static final DocLinks globalToolbarTooltipLink = new DocLinks(
            "https://vendor.example/buy/")
            .withSource("global-toolbar-tooltip")
            .withMedium("link")
            .withCampaign("inapp");

    public static final DocLinks nonCommercialLink = new DocLinks(
        "https://vendor.example/discount/non-commercial/");

    public static final DocLinks nonCommercialRenewLink = new DocLinks(
        "https://vendor.example/discount/non-commercial/")
            .withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("renew");

    public static final DocLinks nonCommercialBannerLink = new DocLinks(
        "https://vendor.example/discount/non-commercial/")
            .withSource("license-expiration")
            .withMedium("banner")
            .withCampaign("inapp")
            .withContent("non-commercial");

    public static final DocLinks noUltimateLicenseLink = new DocLinks(
        "https://vendor.example/upgrade/")
            .withSource("msi-installation")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("no-ultimate-license");

    public static final DocLinks upgradeNowLink = new DocLinks(
        "https://vendor.example/upgrade/")
            .withSource("license-setup")
            .withMedium("button")
            .withCampaign("inapp")
            .withContent("upgrade-now");

    public static final DocLinks ldapKerberosLink = new DocLinks(
        "https://vendor.example/buy/")
            .withParameter("product", "ultimate")
            .withSource("connection-manager")
            .withMedium("authentication-tab")
            .withCampaign("inapp")
            .withContent("ldap-kerberos");

    public static final DocLinks downloadLink = new DocLinks(
        "https://vendor.example/download/");

    public static final DocLinks oldVersionDownloadLink = new DocLinks(
        "https://vendor.example/download/")
            .withSource("license-manager")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("old-version");

    public static final DocLinks atlasSignupLink =
        new DocLinks("https://www.mongodb.com/atlas-signup-from-s3t/")
            .withSource("VendorApp")
            .withMedium("referral")
            .withCampaign("console");

    public static final DocLinks feedbackPageLink =
        new DocLinks("https://vendor.example/feedback/");

    public static final DocLinks homeLink = new DocLinks("https://vendor.example/");

    /**
     * Derived from homeLink, which keeps no parameters, so the result is the root path with
     * source, medium and campaign added.
     */
    public static final DocLinks aboutLink = homeLink
        .withSource("about")
        .withMedium("dialog")
        .withCampaign("inapp");

    public static final DocLinks privacyPolicyLink =
        new DocLinks("https://vendor.example/privacy-policy/");

    /**
     * Starts from privacyPolicyLink, so this query is appended to the privacy-policy path.
     * privacyPolicyLink itself keeps no parameters.
     */
    public static final DocLinks licenseImportLink =
        privacyPolicyLink
            .withSource("license-setup")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("license-import");

    public static final EmailAddress salesEmailAddress =
        new EmailAddress("sales@vendor.example");

    public static final EmailAddress supportEmailAddress =
        new EmailAddress("support@vendor.example");

    public static final EmailAddress privacyEmailAddress =
        new EmailAddress("privacy@vendor.example");

    public static final EmailAddress legacyEmailAddress =
        new EmailAddress("legacy@vendor.example");

    public static final DocLinks telemetryLearnMoreLink =
        new DocLinks("http://inapp.vendor-net.example/app/telemetry/learn-more/");

    public static final DocLinks mapReduceManualLink =
        new DocLinks("http://inapp.vendor-net.example/mongochef/map-reduce/manual/");

    public static final DocLinks shellMethodsReferenceLink =
        new DocLinks("http://inapp.vendor-net.example/mongochef/intellishell/shell-methods-reference/");

    public static final DocLinks sqlTutorialLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/sql-query/")
            .withSource("sql-query")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("3t-sql-tutorial");

    /**
     * Only a fragment is added here, selecting a section of the reference page; no tracking
     * parameters are set.
     */
    public static final DocLinks dnsSeedlistFormatLink =
        new DocLinks("https://docs.mongodb.com/manual/reference/connection-string/")
            .withFragment("dns-seedlist-connection-format");

    public static final DocLinks operatorReferenceLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/mongodb-aggregation-operators-stages/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("operator-quick-reference");

    public static final DocLinks aggregationTutorialLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("aggregation-editor")
            .withMedium("link")
            .withCampaign("inapp")
            .withContent("aggregation-tutorial");

    public static final DocLinks sqlToMongoInstructionsLink =
        new DocLinks("https://vendor.example/knowledge-base/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("sql-to-mongodb-instructions");

    /**
     * The four feature-tour links share source, medium and campaign, differ only in path, and set
     * no utm_content.
     */
    public static final DocLinks collectionsTabLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/collections-tab/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final DocLinks intelliShellFeatureTourLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/mongo-shell-intellishell/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final DocLinks sqlFeatureTourLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/sql-query/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final DocLinks aggregationFeatureTourLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/build-mongodb-aggregation-queries/")
            .withSource("feature-tour")
            .withMedium("link")
            .withCampaign("inapp");

    public static final DocLinks migrationFromSqlLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("help-menu")
            .withMedium("redirect")
            .withCampaign("inapp")
            .withContent("migration-from-sql");

    public static final DocLinks mongoToSqlInstructionsLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/mongodb-to-sql-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("mongodb-to-sql-instructions");

    /**
     * add-import-units is used twice: once as utm_content in the query and once as the fragment
     * after #.
     */
    public static final DocLinks addImportUnitsLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/sql-to-mongodb-migration/")
            .withSource("sql-migration")
            .withMedium("dialog")
            .withCampaign("inapp")
            .withContent("add-import-units")
            .withFragment("add-import-units");

    public static final DocLinks queryMethodReferenceLink =
        new DocLinks("https://docs.mongodb.com/manual/reference/method/");

    public static final DocLinks aggregationOperatorReferenceLink =
        new DocLinks("https://www.mongodb.com/docs/manual/reference/operator/aggregation/");

    /**
     * The host is chosen only once, while the class initialises: the first host when the ROBO flag
     * is enabled, otherwise the second. A later change of the flag does not alter this field. The
     * next field works the same way.
     */
    public static final DocLinks enterpriseResourceLink =
        new DocLinks(FeatureFlags.ROBO.isEnabled() ? "https://er-ce.vendor-net.example/" : "https://er.vendor-net.example/");

    public static final DocLinks learningResourceLink =
        new DocLinks(FeatureFlags.ROBO.isEnabled() ? "https://lr-ce.vendor-net.example/" : "https://lr.vendor-net.example/");

    public static final DocLinks heapSizeLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/increase-memory-heap-size/");

    public static final DocLinks activationTroubleshootLink =
        new DocLinks("https://url.vendor-net.example/activation-troubleshoot");

    public static final DocLinks securityChecklistLink =
        new DocLinks("https://docs.mongodb.com/manual/administration/security-checklist/");

    /**
     * Reads the USE_TEST_RESOURCES environment variable on every call. Only the exact,
     * case-sensitive value test selects the test feed; an unset variable or any other value
     * selects the quickstart feed.
     */
    static final DocLinks welcomeFeedUrl() {
        String E2E_RESOURCES_ENV_VARIABLE = "USE_TEST_RESOURCES";
        String resourceMode = System.getenv(E2E_RESOURCES_ENV_VARIABLE);
        // The null check must come first, because getenv returns null for an unset variable and
        // equals would then throw.
        if (resourceMode != null && resourceMode.equals("test")) {
            // Test feed.
            return new DocLinks("https://welcome-feed-backend.vendor-net.example/whats-new/category/test/feed/");
        } else {
            // Quickstart feed.
            return new DocLinks("https://welcome-feed-backend.vendor-net.example/whats-new/category/quickstart/feed/");
        }
    }

    /**
     * Evaluated once during class initialisation, so the environment is read at that moment.
     * Calling welcomeFeedUrl again reads it anew.
     */
    public static final DocLinks welcomeFeedLink = welcomeFeedUrl();

    public static final DocLinks compareLink =
        new DocLinks("http://vendor.example/compare/");

    public static final DocLinks atlasConnectLink =
        new DocLinks("https://vendor.example/knowledge-base/articles/connect-to-mongodb-atlas/");

    public static final DocLinks connectionStringReferenceLink =
        new DocLinks("https://www.mongodb.com/docs/manual/reference/connection-string/");

    public static final DocLinks shellUpdatesLink =
        new DocLinks("https://url.vendor-net.example/app/mongoshellupdates/");

    public static final DocLinks robomongoLink =
        new DocLinks("https://community-client.example/");

    /**
     * Names under which other parts of the program read some of the links above.
     */
    public static final DocLinks METHOD_REFERENCE = queryMethodReferenceLink;

    /**
     * The aliases refer to the same instances as the fields they name; no copy is made. Static
     * fields initialise in textual order, so an alias moved above its target would not compile, or
     * would read null through a qualified name.
     */
    public static final DocLinks DB_METHODS = queryMethodReferenceLink;

    public static final DocLinks AGGREGATION_REFERENCE = aggregationOperatorReferenceLink;

    public static final DocLinks BUY_LICENSE = buyLink;

    public static final DocLinks COMPARE_EDITIONS = compareLink;

    public static final DocLinks LICENSE_MANAGER = licenseSiteLink;

    /**
     * The technical-support page without the help-menu tracking parameters, so that callers add
     * their own.
     */
    public static final DocLinks SUPPORT = technicalSupportLink.withoutParameters();

    /**
     * Set only through ensureTrailingSlash, by both constructors; every other method reads from
     * it.
     */
    private final URI uri;

    /**
     * Normalises the path here as well, so instances built by the with… methods keep the same
     * form.
     */
    public DocLinks(URI uri) {
        this.uri = ensureTrailingSlash(uri);
    }

    public DocLinks(String uri) {
        try {
            this.uri = ensureTrailingSlash(new URI(uri));
        }
        catch (URISyntaxException e) {
            // A malformed string surfaces as an unchecked exception. For the static fields this
            // happens during class initialisation, which Java reports as
            // ExceptionInInitializerError, after which the class cannot be used.
            throw new RuntimeException(e);
        }
    }

    /**
     * Like the other three utm setters, a second call on the same chain replaces the earlier value
     * instead of adding a second parameter of the same name.
     */
    public DocLinks withSource(String source) {
        return withParameter("utm_source", source);
    }

    public DocLinks withMedium(String medium) {
        return withParameter("utm_medium", medium);
    }

    public DocLinks withCampaign(String campaign) {
        return withParameter("utm_campaign", campaign);
    }

    public DocLinks withContent(String content) {
        return withParameter("utm_content", content);
    }

    /**
     * Short aliases of the four utm setters; each returns a new instance and leaves this one
     * unchanged.
     */
    public DocLinks source(String source) {
        return withSource(source);
    }

    public DocLinks medium(String medium) {
        return withMedium(medium);
    }

    public DocLinks campaign(String campaign) {
        return withCampaign(campaign);
    }

    public DocLinks content(String content) {
        return withContent(content);
    }

    /**
     * Copies the URI into a URIBuilder, sets the parameter and wraps the result in a new instance.
     * setParameter replaces an existing value of that name, so withSource("a").withSource("b")
     * ends with only utm_source=b.
     */
    public DocLinks withParameter(String name, String value) {
        try {
            // The result goes through the URI constructor, so the slash rule runs again. A path
            // that already ends in a slash is left as it is.
            return new DocLinks(new URIBuilder(this.uri)
                .setParameter(name, value)
                .build());
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces any fragment already present; the query parameters are kept.
     */
    public DocLinks withFragment(String fragment) {
        try {
            return new DocLinks(new URIBuilder(this.uri)
                .setFragment(fragment)
                .build());
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops the whole query, including non-utm parameters such as product, but keeps the path and
     * fragment. For the technical-support link this leaves /feedback/#technical-support.
     */
    public DocLinks withoutParameters() {
        try {
            return new DocLinks(new URIBuilder(this.uri)
                .clearParameters()
                .build());
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getUrl, toUrl and toString all return this same string.
     */
    public String getUrl() {
        return this.uri.toString();
    }

    /**
     * Inserts the URL and body as given, with no HTML escaping. escapedAnchor is the variant that
     * escapes both, including the & separators of a query.
     */
    public String anchorTag(String tagBody) {
        return String.format("<a href=\"%s\">%s</a>", getUrl(), tagBody);
    }

    public String toUrl() {
        return getUrl();
    }

    /**
     * The same as anchorTag: an anchor to this link with the given text, as SWT's Link shows it.
     */
    public String toLink(String text) {
        return anchorTag(text);
    }

    /**
     * returns an anchor tag with the url as its body
     *
     * @return String of `<a href="${url}">${url}</a>`
     */
    public String toAnchor() {
        return anchorTag(getUrl());
    }

    /**
     * The href is this link's full URL with its parameters, but the visible text is the URL
     * without them. For feedbackLink the reader sees the bare /feedback/ URL, while the click
     * still carries the utm values.
     */
    public String toCleanAnchor() {
        return anchorTag(withoutParameters().getUrl());
    }

    /**
     * Escaping turns "&" between query parameters into "&amp;", e.g. "?a=1&b=2" becomes
     * "?a=1&amp;b=2". HTML parsers decode this back in attribute values, so the link target is
     * unchanged.
     */
    public String escapedAnchor(String body) {
        // The body is escaped as well, so text such as a < b shows literally rather than being
        // read as markup.
        String escapedUrl = StringEscapeUtils.escapeHtml4(getUrl());
        String escapedBody = StringEscapeUtils.escapeHtml4(body);

        return String.format("<a href=\"%s\">%s</a>", escapedUrl, escapedBody);
    }

    @Override
    public String toString() {
        return this.getUrl();
    }

    /**
     * Appends a slash only when the path lacks one: /knowledge-base becomes /knowledge-base/,
     * /buy/ stays /buy/, and the empty path of a bare host becomes /. URIBuilder carries over the
     * query and fragment unchanged.
     */
    private static URI ensureTrailingSlash(URI uri)  {
        try {
            return new URIBuilder(uri)
                .setPath(StringUtils.appendIfMissing(uri.getPath(), "/"))
                .build();
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
