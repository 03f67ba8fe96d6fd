/*
 * Builds the fixed, non-resizable body of an upgrade dialog. It shows a centered title, a two-line
 * intro, then one bordered section per edition listing that edition's features as icon tiles in a
 * single row. Subclasses supply all wording through four abstract hooks, which createDialogArea
 * calls while building, so the hooks must already return final text at that point. Section headers
 * come from getEditionText, called for CORE, PRO and ENTERPRISE in that order. The feature lists
 * and icons are fixed here, and addFeatureSection lays out each section and places one
 * FeatureItemComposite per entry.
 */
package t3.common.licensing.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.Edition;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import t3.utils.layout.LayoutUtils;
import t3.utils.gui.FontLookup;
import t3.utils.gui.PreferenceKeys;
import t3.utils.gui.dialogs.DocsEditor;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

public abstract class AbstractUpgradeDialog extends DocsEditor {

    public AbstractUpgradeDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected boolean isResizable() {
        // The window is sized to fixed content, so the user cannot resize it.
        return false;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // This is the root of everything built below and is the value returned. Its margins are 14
        // px left and right, 10 px at the top and 20 px at the bottom.
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(GridLayoutFactory
                .fillDefaults()
                .extendedMargins(14, 14, 10, 20)
                .create());

        // title

        final Composite titlePanel = new Composite(container, SWT.NONE);
        titlePanel.setLayout(GridLayoutFactory
                .fillDefaults()
                .margins(0, 10)
                .create());
        titlePanel.setLayoutData(GridDataFactory
                .fillDefaults()
                .align(SWT.CENTER, 4)
                .create());

        final Label title = new Label(titlePanel, SWT.NONE);

        // The title is read from the subclass once, during construction, so a later change in what
        // getTitle returns does not update the label.
        title.setText(getTitle());
        title.setFont(FontLookup.getFont(PreferenceKeys.DIALOG_SWITCH_TO_FREE_TITLE_FONT, LayoutUtils.getDisplay()));

        // At this point container holds only the title panel. The intro and feature widgets are
        // added afterwards, and a second styling call at the end targets parent.
        LayoutUtils.applyDialogStyle(container);

        // intro

        final Composite upsellInfo = new Composite(container, SWT.NONE);
        upsellInfo.setLayout(GridLayoutFactory
                .fillDefaults()
                .extendedMargins(0, 0, 5, 10)
                .spacing(0, 0)
                .create());
        upsellInfo.setLayoutData(GridDataFactory
                .fillDefaults()
                .align(SWT.CENTER, 4)
                .create());

        // The intro is split across two labels stacked with zero spacing, so getIntroText and
        // getSubscriptionText each fill one visual line and neither label wraps on its own.
        final Label intro = new Label(upsellInfo, SWT.NONE);
        intro.setText(getIntroText());
        intro.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, 4).create());

        final Label licenseInfo = new Label(upsellInfo, SWT.NONE);
        licenseInfo.setText(getSubscriptionText());
        licenseInfo.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, 4).create());

        // feature items

        final Composite f = new Composite(container, SWT.NONE);
        // The three edition sections sit in one column with 15 px between them.
        f.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 15).create());
        f.setLayoutData(GridDataFactory.fillDefaults().create());

        {
            // CORE features

            final List<FeatureEntry> coreEntries = new ArrayList<>(Arrays.asList(
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarCollection), "Collection viewer"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarVisualQueryBuilder), "Visual Query Builder"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarAggregation), "Aggregation editor"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarImport), "Advanced Import"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarExport), "Advanced Export"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarTasks), "Tasks and scheduler")
            ));

            // Each block builds a new list of icon and caption pairs and passes it to
            // addFeatureSection. The list order is the left-to-right order of the tiles.
            addFeatureSection(f, getEditionText(Edition.CORE), coreEntries);
        }

        {
            // PRO features

            final List<FeatureEntry> coreEntries = new ArrayList<>(Arrays.asList(
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarSQLQuery), "SQL Query"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarSQLImportExport), "SQL Import and Export"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarQueryCode), "Query code"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarSchema), "Schema explorer"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarDCS), "Data Compare and Sync")
            ));

            addFeatureSection(f, getEditionText(Edition.PRO), coreEntries);
        }

        {
            // ENTERPRISE features

            final List<FeatureEntry> coreEntries = new ArrayList<>(Arrays.asList(
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarSQLMigration2), "Migration from SQL"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarSQLMigration), "Migration to SQL"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarDataMasking), "Data Masking"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarReschema), "Reschema"),
                    new FeatureEntry(IconLoader.getImage(IconName.GlobalToolBarKerberos), "Kerberos / LDAP / AWS (IAM)")
            ));

            addFeatureSection(f, getEditionText(Edition.ENTERPRISE), coreEntries);
        }

        // This call runs after every section exists and targets parent rather than container.
        LayoutUtils.applyDialogStyle(parent);

        return container;
    }

    /**
     * Builds one edition block: a blue header strip with white title text above a row of feature
     * tiles. With six entries, for example, the content grid gets six columns, so every tile lands
     * in one row with 15 px gaps and the section never wraps to a second row.
     */
    private static void addFeatureSection(Composite parent, String title, List<FeatureEntry> entries) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(GridLayoutFactory
                .fillDefaults()
                .margins(1, 1)
                .create());
        panel.setLayoutData(GridDataFactory.fillDefaults().create());
        // The one-pixel layout margin leaves an edge of the panel uncovered by its children. This
        // listener paints the border there, in the header's blue, on each repaint.
        panel.addPaintListener(e -> LayoutUtils.drawBorder(e.gc, panel, ColorFactory.getColor(0, 120, 215)));

        // header

        final HeaderComposite header = new HeaderComposite(panel, SWT.NONE);
        header.setLayout(GridLayoutFactory
                .fillDefaults()
                .margins(0, 5)
                .create());
        header.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
        header.setBackground(ColorFactory.getColor(0, 120, 215));

        final Label head = new Label(header, SWT.NONE);
        head.setText(title);
        head.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, 4).grab(true, false).create());
        // The label gets the same blue as its header so the text does not show a different
        // background against the strip.
        head.setBackground(ColorFactory.getColor(0, 120, 215));
        head.setForeground(LayoutUtils.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // content

        final Composite content = new Composite(panel, SWT.NONE);
        content.setLayout(GridLayoutFactory
                .fillDefaults()
                .extendedMargins(5, 5, 10, 15)
                .spacing(15, 0)
                .numColumns(entries.size())
                .create());
        content.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, 4).grab(true, false).create());

        for (FeatureEntry entry : entries) {
            // The tile adds itself to content through its constructor, so the reference is not
            // kept.
            new FeatureItemComposite(content, entry);
        }
    }

    protected abstract String getTitle();

    protected abstract String getIntroText();

    protected abstract String getSubscriptionText();

    /**
     * Called once each for CORE, PRO and ENTERPRISE. The returned string becomes that section's
     * header text.
     */
    protected abstract String getEditionText(final Edition edition);
}
