/*
 * Shows a modal dialog over a list of conflict pairs, each holding two ConflictResource objects.
 * The constructor works out a unique fallback name for every pair's second resource;
 * createDialogArea then builds a detailed layout for one conflict or, for several, radio buttons
 * plus an optional per-resource choice tree. On OK, okPressed turns the selected option into
 * folder remaps, saved-copy names or removals of second-resource UUIDs from the resources list.
 * Callers read those results through getFolderRemaps and getSavedCopies after open returns.
 */
package app.sharing.conflicts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.history.BookmarkPane;
import t3.eldanex.gui.history.HistoryItemType;
import t3.eldanex.gui.items.DocumentSnapshot;
import t3.sharing.conflicts.nodes.ConflictFolder;
import t3.sharing.conflicts.nodes.ConflictResource;
import app.utils.NameGenerator;
import t3.utils.RegexTranslator;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.sharing.ProxyProvider;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.icons.IconLoader;
import t3.sharing.ConnectionKey;
import t3.sharing.ResourceRecord;
import t3.sharing.ResourceType;

/** Lets the user choose how to resolve name conflicts between copied resources
 * and the resources already present in the target folder.
 */
public class ConflictResolveDialog extends BaseDialog {
	
	/**
	 * Raw list of Pair objects holding two ConflictResource values; each use casts the elements.
	 */
	private final List conflicts;
	/**
	 * First resources already handled by an overwrite; a later pair with the same first resource
	 * is saved as a copy instead of being remapped a second time.
	 */
	private Set processed = new HashSet();
	private final List resources;
	/**
	 * Keyed by the UUID of each pair's second resource and filled once in the constructor, so the
	 * single-conflict label and okPressed read the same name.
	 */
	private final Map newNames = new HashMap();
	/**
	 * Maps the second resource's UUID string to the first resource's UUID string for each
	 * overwrite.
	 */
	private final Map folderRemaps = new HashMap();
	/**
	 * Maps the second resource's UUID to the unique name it is saved under as a copy.
	 */
	private final Map savedCopies = new HashMap();
	/**
	 * chooseButton and resolutionTree are only created in the multi-conflict layout, which is why
	 * okPressed checks them for null.
	 */
	private Button 
		keepButton, overwriteButton, 
		copyButton, chooseButton;
	private ConflictChoiceTree resolutionTree;
	
	/** 0 means continue/OK, 1 means cancel. */
	private int result = 1;
	
	@SuppressWarnings("unchecked")
	public ConflictResolveDialog(Shell shell, List resources, List conflicts) {
		super(shell);
		setSize(470, -1);
		this.resources = resources;		
		this.conflicts = conflicts;
		conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) conflict -> 
			newNames.put(toResourceUuid(conflict.getSecond()), buildUniqueName(conflict)));
		setTitle(RegexTranslator.pluralize("Resolve copy conflict", conflicts.size()));
	}
	@Override protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);		
		// Exactly one conflict gets the detailed layout; an empty list never gets here because
		// open returns before building the dialog.
		if (this.conflicts.size() == 1) addSingleConflictControls(area);
		else addMultiConflictControls(area);
		return area;
	}
	private void addMultiConflictControls(Composite parent) {
		addNoteText(parent, String.format("The target folder already contains %s resources with the same name. "
				+ "What would you like to do? \n", this.conflicts.size()));
		this.keepButton = new Button(parent, SWT.RADIO);
		this.keepButton.setText(ConflictResolution.KEEP_EXISTING.getTextToDisplayMultiple());
		this.keepButton.setSelection(true);
		this.overwriteButton = new Button(parent, SWT.RADIO);
		this.overwriteButton.setText(ConflictResolution.OVERWRITE_ALL.getTextToDisplayMultiple());
		this.copyButton = new Button(parent, SWT.RADIO);
		this.copyButton.setText(ConflictResolution.SAVE_AS_COPIES.getTextToDisplayMultiple());
		this.chooseButton = new Button(parent, SWT.RADIO);
		this.chooseButton.setText("Let me choose for each resource");
		Composite comp = createSection(parent, true);
		this.resolutionTree = new ConflictChoiceTree(comp, this.conflicts);
		// The tree starts disabled because keepButton is preselected; the listener re-reads
		// chooseButton's state on each selection event so the tree follows it.
		this.resolutionTree.setEnabled(this.chooseButton.getSelection());
		this.chooseButton.addListener(SWT.Selection, e -> {
			this.resolutionTree.setEnabled(this.chooseButton.getSelection());
		});
	}
	private void addSingleConflictControls(Composite parent) {
		Pair single = (Pair) this.conflicts.get(0);
		// join waits for both records to load before any widget is built, so the dialog area
		// cannot appear with partial data.
		ResourceRecord subject = (ResourceRecord) ((ConflictResource) single.getFirst()).getRecordFuture().join();
		ResourceRecord target = (ResourceRecord) ((ConflictResource) single.getSecond()).getRecordFuture().join();
		Label l = new Label(parent, SWT.WRAP);
		l.setText("The target folder already contains a resource called " 
				+ subject.getName() + ". What would you like to do? \n");
		l.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		this.keepButton = new Button(parent, SWT.RADIO);
		this.keepButton.setText(ConflictResolution.KEEP_EXISTING.getTextToDisplay());
		this.keepButton.setSelection(true);
		// Each of the first two radios is followed by a bordered row for one resource: keep is
		// followed by the first resource, overwrite by the second.
		addConflictRow(parent, subject);
		this.overwriteButton = new Button(parent, SWT.RADIO);
		this.overwriteButton.setText(subject.isFolder() ? ConflictResolution.OVERWRITE_ALL.getTextToDisplayFolder() :
			ConflictResolution.OVERWRITE_ALL.getTextToDisplay());
		addConflictRow(parent, target);
		this.copyButton = new Button(parent, SWT.RADIO);
		this.copyButton.setText(ConflictResolution.SAVE_AS_COPIES.getTextToDisplay());
		Composite comp = createSection(parent, false);
		l = new Label(comp, SWT.WRAP);
		// Shows the name computed in the constructor, the same one okPressed stores for a copy.
		l.setText("Your version will be saved as " + this.newNames.get(toRecordUuid(target)));
		l.setLayoutData(GridDataBuilder.create().grab(true, false).build());
	}
	private UUID toResourceUuid(ConflictResource input) { return UUID.fromString(input.getUuid()); }
	private UUID toRecordUuid(ResourceRecord input) { return UUID.fromString(input.getUuid()); }
	/**
	 * vertical decides whether the section also takes spare height, true for conflict rows and the
	 * tree, false for the one-line copy note.
	 */
	private Composite createSection(Composite parent, boolean vertical) {
		Composite rc = new Composite(parent, SWT.NONE);
		rc.setLayoutData(GridDataBuilder.create().grab(true, vertical).build());
		rc.setLayout(LayoutBuilder.create().margins(22, 0, 0, 0).build());
		return rc;
	}
	private void addConflictRow(Composite parent, ResourceRecord subject) {
		Composite c1 = createSection(parent, true);
		Composite c2 = new Composite(c1, SWT.BORDER);
		c2.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		c2.setLayout(LayoutBuilder.create().build());
		Composite c3 = new Composite(c2, SWT.NONE);
		c3.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		c3.setLayout(LayoutBuilder.create().spacing(10, 10).columns(2).build());
		Label l1 = new Label(c3, SWT.NONE);
		l1.setLayoutData(GridDataBuilder.create().align(SWT.LEFT, SWT.TOP).build());
		l1.setImage(IconLoader.load(subject.getIcon()));
		Composite c4 = new Composite(c3, SWT.NONE);
		c4.setLayoutData(GridDataBuilder.create().build());
		c4.setLayout(LayoutBuilder.create().build());
		// Each string passed to c becomes a note line in the text column beside the icon.
		Consumer<String> c = s -> addNoteText(c4, s);
		{
			String lastModified = subject.getLastModified();
			// An empty timestamp is printed as unknown in the connection details.
			if (lastModified.isEmpty()) lastModified = "unknown";
			// Folders and bookmarks get a type line and a last-modified line; a DocumentSnapshot
			// reports its history item type and anything else is labelled a connection folder.
			if (subject.isFolder() || subject.getType() == ResourceType.BOOKMARK) {
				c.accept("Type: " + (subject instanceof DocumentSnapshot ?
						HistoryItemType.fromAbstractHistoryItemType(((DocumentSnapshot) subject).getHistoryItemType()).getDescription() :
						"Connection folder"));
				c.accept("Last Modified: " + subject.getLastModified());
			}
			// Folders stop after those two lines, so the type switch below only handles other
			// resources.
			if (subject.isFolder()) return;
			switch (subject.getType()) {
			case MONGODB_CONNECTION:
			case SQL_CONNECTION:
				// Server and security lines appear only when the record also implements
				// ProxyProvider; an empty security string is shown as none.
				if (subject instanceof ProxyProvider) {
					ProxyProvider pp = (ProxyProvider) subject;
					String security = pp.getSecurity();
					c.accept("DB Server: " + pp.getServer());
					c.accept("Security: " + (security.isEmpty() ? "none" : security));
					c.accept("Last Modified: " + lastModified);
				}
				break;
			case BOOKMARK:
				// The bookmark preview goes into c2, below the icon-and-text row, so it spans the
				// full bordered width.
				Composite c5 = new Composite(c2, SWT.NONE);
				c5.setLayoutData(GridDataBuilder.create().grab(true, true).build());
				c5.setLayout(LayoutBuilder.create().build());
				new BookmarkPane(c5).show(((DocumentSnapshot) subject));
				break;
			default:
				return;	
			}
		}
	}
	@Override public int open() {
		// With no conflicts the dialog is never shown and OK is returned at once.
		if (this.conflicts.isEmpty()) return Window.OK;
		super.open();
		// Returns result instead of the window's return code, so closing without a handled OK
		// gives 1.
		return this.result;
	}
	@SuppressWarnings("unchecked")
	@Override protected void okPressed() {
		// Each selected option sets result to OK. Keep removes the incoming UUIDs from resources,
		// so those resources are not copied.
		if (this.overwriteButton.getSelection()) {
			this.result = Window.OK;
			this.conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) n ->  {
				if (this.processed.contains(n.getFirst())) {
					UUID subjectUuid = toResourceUuid(n.getSecond());
					this.savedCopies.put(subjectUuid, this.newNames.get(subjectUuid));
				} else {
					this.folderRemaps.put(n.getSecond().getUuid(), n.getFirst().getUuid());
				}
				this.processed.add(n.getFirst());
			});
		} else if (this.copyButton.getSelection()) {
			this.result = Window.OK;
			this.conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) n ->  {
				UUID subjectUuid = toResourceUuid(n.getSecond());
				this.savedCopies.put(subjectUuid, this.newNames.get(subjectUuid));
			});
		} else if (this.chooseButton != null && 
				this.chooseButton.getSelection() && 
				this.resolutionTree != null) {
			this.result = Window.OK;
			// Entries are looked up by the first resource's UUID string; a missing entry counts as
			// keep, and any choice other than overwrite or copy removes the second resource's UUID
			// from resources.
			Map choices = this.resolutionTree.getChoices();
			this.conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) n -> {
				UUID subjectUuid = toResourceUuid(n.getSecond());
				String targetUuid = n.getFirst().getUuid();
				ConflictResolution choice = (ConflictResolution) choices.getOrDefault(targetUuid, ConflictResolution.KEEP_EXISTING);
				switch (choice) {
				case OVERWRITE_ALL:
					if (this.processed.contains(n.getFirst())) {
						UUID saveUuid = toResourceUuid(n.getSecond());
						this.savedCopies.put(saveUuid, this.newNames.get(saveUuid));
					} else {
						this.folderRemaps.put(n.getSecond().getUuid(), targetUuid);
					}
					this.processed.add(n.getFirst());
					break;
				case SAVE_AS_COPIES:
					this.savedCopies.put(subjectUuid, this.newNames.get(subjectUuid));
					break;
				default: 
					this.resources.remove(subjectUuid);
				}
			});
		} else if (this.keepButton.getSelection()) {
			this.result = Window.OK;
			this.conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) n ->
				this.resources.remove(toResourceUuid(n.getSecond())));
		}
		// Closes the dialog in every case; if no branch matched, result stays 1.
		super.okPressed();
	}
	/**
	 * Collects names of children in the first resource's parent folder that have a sync resource
	 * with the same connection key, then asks NameGenerator for a variant of the second resource's
	 * name not among them.
	 */
	private String buildUniqueName(Pair filePair) {
		ConflictFolder parent = ((ConflictResource) filePair.getFirst()).getParentFolder();
		String original = ((ConflictResource) filePair.getSecond()).getName();
		ConnectionKey key = ((ConflictResource) filePair.getFirst()).getMetadata().getConnectionKey();
		List currentNames = parent.getChildResources().stream().filter(n -> {
			if (!(n instanceof ConflictResource)) return false;
			ConflictResource r = (ConflictResource) n;
			SyncResource sr = r.getSyncResource();
			if (sr == null) return false;
			return sr.getMetadata().getConnectionKey().equals(key);
		}).map(ConflictFolder::getName).toList();
		return NameGenerator.makeUnique(original, currentNames);
	}
	public Map getFolderRemaps() {
		return this.folderRemaps;
	}
	public Map getSavedCopies() {
		return this.savedCopies;
	}
}
