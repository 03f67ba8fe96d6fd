/*
 * Assembles the preferences category tree, creating each node's panel on the given host, and
 * returns a CategoryIndex over the top-level nodes. Group nodes get a DocumentFinalizer panel that
 * receives the same child list as the node, plus the selection handler. Leaf nodes get their own
 * settings panel. Deferred panel initialization and search indexing are queued on the display
 * thread after build returns, so the returned index finds nothing by text until that runnable has
 * run.
 */
package t3.utils.gui.preferences.categories;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.utils.AppContext;
import app.utils.FeatureFlags;
import t3.utils.document.FieldType;
import t3.utils.props.ResultSourceRegistry;
import t3.eldanex.gui.ssh.config.profiles.EditorHost;
import t3.eldanex.gui.ssh.config.profiles.SshProfileRegistry;
import t3.eldanex.gui.ssh.panel.SshProfilesPanel;
import t3.utils.gui.preferences.dialog.panels.AiHelperPanel;
import t3.utils.gui.preferences.dialog.panels.AppearancePanel;
import t3.utils.gui.preferences.dialog.panels.BackgroundOperationsPanel;
import t3.utils.gui.preferences.dialog.panels.BehaviorPanel;
import t3.utils.gui.preferences.dialog.panels.CollectionHistoryPanel;
import t3.utils.gui.preferences.dialog.panels.IntelliShellPanel;
import t3.utils.gui.preferences.dialog.panels.JdbcDriversPanel;
import t3.utils.gui.preferences.dialog.panels.KeymapPanel;
import t3.utils.gui.preferences.dialog.panels.LegacyUuidPanel;
import t3.utils.gui.preferences.dialog.panels.MongoToolsPanel;
import t3.utils.gui.preferences.dialog.panels.NetworkPanel;
import t3.utils.gui.preferences.dialog.panels.NotificationsPanel;
import t3.utils.gui.preferences.dialog.panels.OnlinePanel;
import t3.utils.gui.preferences.dialog.panels.SecurityPanel;
import t3.utils.gui.preferences.dialog.panels.TableViewPanel;
import t3.utils.gui.preferences.dialog.panels.TeamSharingPanel;
import t3.utils.gui.preferences.dialog.panels.colors.DataTypeSelection;
import t3.utils.gui.preferences.dialog.panels.colors.JsonEditorType;
import t3.utils.gui.preferences.dialog.panels.colors.ViewReference;

public class PreferencesBuilder {

    public static CategoryIndex build(Composite host, Consumer<CategoryNode> selectionHandler, Consumer<Runnable> applyListener){

        // The insertion-ordered set keeps top-level categories in the order they are added here,
        // and getCategories hands back that same set.
        Set<CategoryNode> topLevel = new LinkedHashSet<>();
        topLevel.add(buildAppearanceCategory(host, selectionHandler));
        topLevel.add(buildToolsCategory(host, selectionHandler));
        topLevel.add(buildExternalToolsCategory(host, selectionHandler, applyListener));
        // Team sharing appears only when its feature flag reports enabled, so there are eight or
        // nine top-level nodes.
        if(FeatureFlags.TEAM_SHARING.isEnabled(true)) {
        	topLevel.add(new CategoryNode(SettingsCategory.TEAM_SHARING, new TeamSharingPanel(host)));
        }
        topLevel.add(new CategoryNode(SettingsCategory.COLLECTION_HISTORY, new CollectionHistoryPanel(host)));
        topLevel.add(new CategoryNode(SettingsCategory.BACKGROUND_OPERATIONS, new BackgroundOperationsPanel(host)));
        topLevel.add(new CategoryNode(SettingsCategory.KEYMAP, new KeymapPanel(host)));
        topLevel.add(new CategoryNode(SettingsCategory.ONLINE, new OnlinePanel(host)));
        topLevel.add(buildAdvancedSettings(host, selectionHandler));

        CategoryIndex index = new CategoryIndex(topLevel);
        //deferred panel initialization and search indexing
        host.getShell().getDisplay().asyncExec(() -> {
        	// push puts children at the head, so the walk is depth-first and takes siblings in
        	// reverse. For example, after the appearance group, colors comes before notifications,
        	// and inside colors the tree view comes before the table view.
        	Deque<CategoryNode> stack = new ArrayDeque<>(topLevel);
            while(!stack.isEmpty()){
                CategoryNode node = stack.pop();
                // Each node is indexed only under its lowercased name, which pairs with search
                // lowercasing the query. When indexing is disabled, panels are still initialized.
                if(!AppContext.getInstance().isSearchIndexDisabled()) {
            		index.addToIndex(node, node.getName().toLowerCase());
            	}
                node.getPanel().initializeDeferred();
                // No null check is needed because every node built in this class is given a list,
                // possibly empty.
                for(CategoryNode child : node.getChildren()) {
                	stack.push(child);
                }
            }
        });

        return index;
    }

    /**
     * Single-child group; List.of gives an immutable list that the node and its group panel share.
     */
    private static CategoryNode buildToolsCategory(Composite parent, Consumer<CategoryNode> selectionHandler){
        List<CategoryNode> children = List.of(
			new CategoryNode(SettingsCategory.INTELLISHELL, new IntelliShellPanel(parent))
		);

        return new CategoryNode(
			SettingsCategory.TOOLS,
			new DocumentFinalizer(parent, "Customize the main tools available in " + AppContext.getAppName() + ", and tailor their features to suit your workflow and needs.", selectionHandler, children),
			children
		);
    }

    private static CategoryNode buildExternalToolsCategory(Composite parent, Consumer<CategoryNode> selectionHandler, Consumer<Runnable> applyListener){

        CategoryNode mongoTools = new CategoryNode(SettingsCategory.MONGODB_TOOLS, new MongoToolsPanel(parent));
        CategoryNode aiHelper = new CategoryNode(SettingsCategory.AIHELPER, new AiHelperPanel(parent));
        CategoryNode jdbcDrivers = new CategoryNode(SettingsCategory.JDBC_DRIVERS, new JdbcDriversPanel(parent));

        List<CategoryNode> children;
        // With the ROBO flag off, the group lists aiHelper, mongoTools and jdbcDrivers in that
        // order; with it on, only mongoTools is listed.
        if(!FeatureFlags.ROBO.isEnabled()) {
        	children = new ArrayList<CategoryNode>(Arrays.asList(aiHelper, mongoTools, jdbcDrivers));
        } else {
        	children = new ArrayList<CategoryNode>(Arrays.asList(mongoTools));
        }

       // In this builder, only this group's panel receives applyListener, the callback passed to
       // build.
       return new CategoryNode(
        	SettingsCategory.EXTERNAL_TOOLS,
            new DocumentFinalizer(
					parent,
					"Integrate external applications and services to enhance functionality and leverage cutting-edge technologies.",
					selectionHandler,
					children,
					applyListener
				),
            children
        );
    }


    private static CategoryNode buildAdvancedSettings(Composite parent, Consumer<CategoryNode> selectionHandler){

        CategoryNode networkNode = new CategoryNode(SettingsCategory.NETWORK, new NetworkPanel(parent));

        CategoryNode securityNode = new CategoryNode(SettingsCategory.SECURITY, new SecurityPanel(parent));

        // SSH profiles are offered only when the registry supplies an editor host, and that node
        // is then the last child.
        CategoryNode sshProfiles = null;
        Optional<EditorHost> sshEditorHost = SshProfileRegistry.findEditorHost();
        if(sshEditorHost.isPresent()) {
        	sshProfiles = new CategoryNode(SettingsCategory.SSH, new SshProfilesPanel(parent, sshEditorHost.get()));
        }

        CategoryNode legacyNode = new CategoryNode(SettingsCategory.LEGACY_UUID, new LegacyUuidPanel(parent));

        // Arrays.asList gives a fixed-size list, shared by the node and its group panel.
        List<CategoryNode> children = sshProfiles != null? Arrays.asList(networkNode, securityNode, legacyNode, sshProfiles): Arrays.asList(networkNode, securityNode, legacyNode);
        return new CategoryNode(
			SettingsCategory.ADVANCED_SETTINGS,
			new DocumentFinalizer(
					parent,
					"Enhance data security through authentication protocols, encryption methods, and access controls, while enabling compatibility with older systems using legacy UUID support.",
					selectionHandler,
					children
			),
			children
		);
    }

    private static CategoryNode buildAppearanceCategory(Composite parent, Consumer<CategoryNode> selectionHandler){

        CategoryNode appearance = new CategoryNode(SettingsCategory.APPEARANCE, new AppearancePanel(parent));

        CategoryNode behavior = new CategoryNode(SettingsCategory.BEHAVIOR, new BehaviorPanel(parent));
        CategoryNode notifications = new CategoryNode(SettingsCategory.NOTIFICATIONS, new NotificationsPanel(parent));

        CategoryNode colors = buildColorsCategory(parent, selectionHandler);

        List<CategoryNode> children = Arrays.asList(appearance, behavior, notifications, colors);

        return new CategoryNode(
			SettingsCategory.APPEARANCE_AND_BEHAVIOR,
			new DocumentFinalizer(
					parent,
					"Customize " + AppContext.getAppName() + " appearance and behavior to fit your needs: change themes, colors and notifications.",
					selectionHandler,
					children
			),
			children
		);
    }

    /**
     * Builds the colors group from three color-mapping panels. Each panel reads and writes its
     * colors in ResultSourceRegistry through supplier and consumer lambdas. The lambdas look up
     * the registry instance each time they run, not when the panel is built.
     */
    private static CategoryNode buildColorsCategory(Composite parent, Consumer<CategoryNode> selectionHandler){
        // The table and tree panels share the field-type list; the JSON editors panel uses the
        // editor types instead.
        List<FieldType> fieldTypes = List.of(FieldType.getSelectableTypes());
        List<JsonEditorType> editorTypes = List.of(JsonEditorType.values());

		SettingsCategory tableCategory = SettingsCategory.TABLE_VIEW;
        TableViewPanel tableContent = new TableViewPanel(
			parent,
			tableCategory.getCategoryName(),
			DataTypeSelection.fieldTypeDefaults(),
			fieldTypes, 
			() -> ResultSourceRegistry.getInstance().getTableViewColors(),
			value -> ResultSourceRegistry.getInstance().setTableViewColors(value),
			true
		);
        CategoryNode tableNode = new CategoryNode(tableCategory, tableContent);

		SettingsCategory treeCategory = SettingsCategory.TREE_VIEW;
        TableViewPanel treeContent = new TableViewPanel(
			parent,
			treeCategory.getCategoryName(),
			DataTypeSelection.fieldTypeDefaults(),
			fieldTypes,
			() -> ResultSourceRegistry.getInstance().getTreeViewColors(),
			value -> ResultSourceRegistry.getInstance().setTreeViewColors(value),
			true
		);
        CategoryNode treeNode = new CategoryNode(treeCategory, treeContent);
        
        SettingsCategory jsonEditorCategory = SettingsCategory.JSON_VIEW_EDITORS;
        
        TableViewPanel jsonEditorsContent = new TableViewPanel(
			parent,
			jsonEditorCategory.getCategoryName(),
			DataTypeSelection.editorDefaults(),
			editorTypes,
			() -> ResultSourceRegistry.getInstance().getJsonViewColors(),
			value -> ResultSourceRegistry.getInstance().setJsonViewColors(value),
			false
		);
        CategoryNode jsonEditorsNode = new CategoryNode(jsonEditorCategory, jsonEditorsContent);
        
        // The table and tree panels refer to each other's getColorSelection, so the links can only
        // be set once both panels exist. The JSON editors panel gets no linked view.
        tableContent.setLinkedViews(List.of(new ViewReference(treeCategory.getCategoryName(), treeContent::getColorSelection)));
        treeContent.setLinkedViews(List.of(new ViewReference(tableCategory.getCategoryName(), tableContent::getColorSelection)));
        
        // JSON editors come first in the group even though that panel was built last.
        List<CategoryNode> children = Arrays.asList(jsonEditorsNode, tableNode, treeNode);

        return new CategoryNode(
			SettingsCategory.COLORS,
			new DocumentFinalizer(
					parent,
					"Customize the color scheme of selected data types in Studio 3T.\n",
					selectionHandler,
					children
			),
			children
		);
    }




}
