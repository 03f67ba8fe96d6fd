/*
 * A JFace label provider for the connection tree that supplies text, styled text, icons,
 * foreground colours and fonts. Each instance loads its icons once when it is constructed. A
 * static block registers three colours in the shared JFace ColorRegistry and creates stylers keyed
 * to them. getText sends TreeItems through getStyledText, so plain and styled labels match.
 * getImage picks an icon by the first matching type test, and placeholder nodes get no icon.
 */
package t3.utils.tree;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

import t3.utils.AppContext;
import app.utils.AppFeature;
import app.utils.OperatingSystem;
import t3.utils.RegexTranslator;
import t3.utils.gui.FontLookup;
import t3.utils.gui.PreferenceKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.layout.LayoutUtils;
import t3.utils.tree.node.TreeNode;
import t3.utils.users.model.PrincipalType;

public class TreeLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

    /**
     * The icons are fetched once per provider instance, when the fields are initialised.
     */
    private final Image connectionImage = IconLoader.getImage(IconName.OpenConnectionsTreeConnection);
	private final Image lockedConnectionImage = IconLoader.getImage(IconName.OpenConnectionsTreeConnectionLock);
	private final Image databaseImage = IconLoader.getImage(IconName.OpenConnectionsTreeDatabase);
	private final Image collectionImage = IconLoader.getImage(IconName.OpenConnectionsTreeCollection);
	private final Image timeSeriesImage = IconLoader.getImage(IconName.OpenConnectionsTreeCollectionTimeSeries);
	private final Image clusteredImage = IconLoader.getImage(IconName.OpenConnectionsTreeCollectionClustered);
	private final Image viewImage = IconLoader.getImage(IconName.OpenConnectionsTreeView);
	private final Image codeImage = IconLoader.getImage(IconName.Code);
	private final Image gridFsImage = IconLoader.getImage(IconName.OpenConnectionsTreeGridFsBucket);
	private final Image usersImage = IconLoader.getImage(IconName.OpenConnectionsTreeUsers);
	private final Image rolesImage = IconLoader.getImage(IconName.OpenConnectionsTreeRoles);
	private final Image userRoleImage = IconLoader.getImage(IconName.OpenConnectionsTreeUserRole);
	private final Image indexImage = IconLoader.getImage(IconName.OpenConnectionsTreeIndex);
	private final Image sessionImage = IconLoader.getImage(IconName.Session);
	private final Image replicaSetImage = IconLoader.getImage(IconName.ReplicaSet);
	private final Image serverPrimaryImage = IconLoader.getImage(IconName.ServerPrimary);
	private final Image serverSecondaryImage = IconLoader.getImage(IconName.ServerSecondary);
	private final Image folderMacImage = IconLoader.getImage(IconName.OpenConnectionsTreeFolder);
	private final Image folderImage = IconLoader.getImage(IconName.OpenConnectionsTreeFolder);
	private final Image favoriteImage = IconLoader.getImage(IconName.FavoriteSelected);

	private static final String NORMAL_COLOR_KEY = "__stack__viewer_normal_color";
	private static final String PALE_COLOR_KEY = "__stack__viewer_pale_color";
	private static final String ACCENT_COLOR_KEY = "__stack__viewer_accent_color";
	private static final Styler NORMAL_STYLER;
	private static final Styler PALE_STYLER;
	private static final Styler ACCENT_STYLER;

	static {
		// The colours are registered under fixed keys in the shared registry, and the stylers
		// refer to them by key. put replaces any earlier value for a key.
		final ColorRegistry registry = JFaceResources.getColorRegistry();
		registry.put(NORMAL_COLOR_KEY, new RGB(0, 0, 0));
		registry.put(PALE_COLOR_KEY, new RGB(112, 112, 112));
		registry.put(ACCENT_COLOR_KEY, new RGB(0, 0, 128));
		NORMAL_STYLER = StyledString.createColorRegistryStyler(NORMAL_COLOR_KEY, null);
		PALE_STYLER = StyledString.createColorRegistryStyler(PALE_COLOR_KEY, null);
		ACCENT_STYLER = StyledString.createColorRegistryStyler(ACCENT_COLOR_KEY, null);
	}

	public TreeLabelProvider() {
		super();
	}

	@Override
	public String getText(final Object element) {
		String str = null;
		if (element instanceof TreeItem) {
			// Taking the string of the styled text keeps the plain label identical to the styled
			// one.
			str = getStyledText(element).toString();
		} else {
			str = RegexTranslator.toText(element);
		}
        return str;
    }

	@Override
	public StyledString getStyledText(final Object element) {
		StyledString text = null;
		if (element instanceof ImportRequest) {
			final ImportRequest r = (ImportRequest) element;
			// Request labels get an " (on: source)" suffix, e.g. "v (on: orders)".
			text = RegexTranslator.toStyledText(r.getName() + " (on: " + RegexTranslator.toText(r.definition.source) + ")", r.getLabelStyle());
		} else if (element instanceof TreeItem) {
			final TreeItem item = (TreeItem) element;
			text = RegexTranslator.toStyledText(item.getName(), item.getLabelStyle());
		} else {
			// Elements that are not tree items fall back to toString.
			text = new StyledString(element.toString());
		}
		return text;
	}

	@Override
	public Image getImage(final Object element) {
		Image i = null;
		// The branches are tested in order and the first match wins, so the order decides the icon
		// for any element that matches more than one type.
		if (element instanceof FavoriteNode) {
			i = favoriteImage;
		} else if (element instanceof LicenseVisitor) {
			// Uses the icon of the owning connection node by calling this method again with that
			// node.
			i = getImage(((LicenseVisitor) element).getConnectionNode());
		} else if (element instanceof ExportOption) {
			final ExportOption connectionNode = (ExportOption) element;
			// The lock icon needs both the READ_ONLY_LOCK feature and a read-only profile;
			// otherwise the plain connection icon is used.
			if (AppContext.hasFeature(AppFeature.READ_ONLY_LOCK) && connectionNode.getConnection().getConnectionId().isReadOnly())
				i = lockedConnectionImage;
			else
				i = connectionImage;
        } else if (element instanceof ImportJob) {
            i = databaseImage;
        } else if (element instanceof ReplicaSetNode) {
        	i = replicaSetImage;
		} else if (element instanceof ServerNode) {
			// Any server whose description is not primary gets the secondary icon.
			if (((ServerNode) element).getServer().getDescription().isPrimary())
				i = serverPrimaryImage;
			else
				i = serverSecondaryImage;
		} else if (element instanceof ImportRequest) {
        	ImportRequest request = (ImportRequest) element;
			// A null image means placeholder rows are drawn without an icon.
			if (request.isPlaceholder())
				i = null;
			else
				i = viewImage;
        } else if (element instanceof TreeNode) {
            i = OperatingSystem.isMac() ? folderMacImage : folderImage;
        } else if (element instanceof BucketItem) {
            i = gridFsImage;
        } else if (element instanceof HistoryNode) {
            i = IconLoader.getImage(IconName.CollectionHistory);
        } else if (element instanceof IndexNode) {
            i = indexImage;
        } else if (element instanceof CollectionNode) {
        	CollectionNode collection = (CollectionNode) element;
			// The flags are checked in a fixed order and the first true one wins. isTimeSeries is
			// compared with Boolean.TRUE, so null counts as not time series.
			if (collection.isPlaceholder())
				i = null;
			else if (collection.isCodeNode())
				i = codeImage;
			else if (collection.isUsersNode())
				i = usersImage;
			else if (collection.isRolesNode())
				i = rolesImage;
			else if (collection.isIndexesNode())
				i = indexImage;
			else if (collection.isSessionsNode())
				i = sessionImage;
			else if (Boolean.TRUE.equals(collection.isTimeSeries()))
				i = timeSeriesImage;
			else
				i = collectionImage;
		} else if (element instanceof ExportRequest) {
        	ExportRequest exportRequest = (ExportRequest) element;
			// Time series is checked before clustered, so a collection with both flags shows the
			// time-series icon.
			if (exportRequest.isPlaceholder())
				i = null;
			else if (Boolean.TRUE.equals(exportRequest.isTimeSeries()))
				i = timeSeriesImage;
			else if (Boolean.TRUE.equals(exportRequest.isClustered()))
				i = clusteredImage;
			else
				i = collectionImage;
		} else if (element instanceof ConnectionManagerDialog) {
			if (((ConnectionManagerDialog) element).isPlaceholder())
				i = null;
			else
				i = indexImage;
		} else if (element instanceof FunctionItem) {
			if (((FunctionItem) element).isPlaceholder())
				i = null;
			else
				i = codeImage;
		} else if (element instanceof UserItem) {
			if (((UserItem) element).isPlaceholder())
				i = null;
			else
				i = usersImage;
		} else if (element instanceof UserNode) {
			UserNode userNode = (UserNode) element;
			if (userNode.isPlaceholder())
				i = null;
			else if (userNode.getUser().getPrincipalType() == PrincipalType.USER)
				i = userRoleImage;
			else
				i = rolesImage;
        } else {
            // Any unmatched type gets the base provider's image.
            i = super.getImage(element);
        }
        return i;
    }

	@Override
	public Color getForeground(Object element) {
		Color c = null;
		// With CONNECTION_COLORING enabled, tree items use their own colour; otherwise the default
		// foreground is used.
		if (element instanceof TreeItem && AppContext.hasFeature(AppFeature.CONNECTION_COLORING))
			c = ((TreeItem) element).getColor();
		else
			c = super.getForeground(element);
		return c;
	}

	@Override
	public Font getFont(Object element) {
		Font font;

		if (element instanceof ExportOption) {
			// Connection nodes use the font from the DIALOG_TITLE_MAIN_FONT preference on the
			// current display; all other nodes use the default font.
			font = FontLookup.getFont(PreferenceKeys.DIALOG_TITLE_MAIN_FONT, LayoutUtils.getDisplay());
		} else {
			font = super.getFont(element);
		}
		return font;

	}
}
