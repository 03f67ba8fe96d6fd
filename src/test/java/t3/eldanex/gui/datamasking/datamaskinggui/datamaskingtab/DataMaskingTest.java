package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static app.eldanex.gui.GuiTestSupport.all;
import static app.eldanex.gui.GuiTestSupport.answer;
import static app.eldanex.gui.GuiTestSupport.close;
import static app.eldanex.gui.GuiTestSupport.connect;
import static app.eldanex.gui.GuiTestSupport.find;
import static app.eldanex.gui.GuiTestSupport.loaded;
import static app.eldanex.gui.GuiTestSupport.press;
import static app.eldanex.gui.GuiTestSupport.uri;
import static app.eldanex.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.GuiTestSupport;
import app.utils.ToolbarFeature;
import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.AddChildAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.AddSiblingFieldAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.ChangeTargetCollectionAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.Command;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MaskInPlaceAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MoveDownAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MoveUpAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.SourceChangeAction;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialog;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.connman.Connection2;
import t3.utils.jobs.CodeResult;
import t3.utils.tree.ImportJob;

/**
 * The Data Masking tab from the tree's collection: without a licence with Data Masking the toolbar
 * entry, each action and the run ask for it; behind that check (each action's step as it runs once
 * the licence lets it) the source is scanned and changed, the commands edit the unit, are undone
 * and redone and write the change log, and a run masks the masked fields into the target.
 */
class DataMaskingTest {

	private MongoServer server;
	/**
	 * Client outside the application, used to seed the data and to read what a run wrote.
	 */
	private Connection2 direct;
	private Display display;
	private AppWindow window;
	private AppController controller;
	/**
	 * The shop database's node in the navigator tree, from which collections and the view are
	 * opened.
	 */
	private ImportJob shop;
	private DataMaskingTab tab;

	@BeforeEach
	void start() {
		// A new server for each test, so one test's masking runs and target collections never
		// reach the next.
		server = MongoStandInServer.start(0);
		final String uri = uri(server);
		direct = new Connection2(uri);
		// address is an embedded document, so the masking tree shows city as a child of address.
		direct.getDatabase("shop").getCollection("people").insertOne(new Document("_id", 1).append("name", "Ann").append("email", "a@x")
				.append("address", new Document("city", "Oslo")));
		direct.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("item", "pen"));
		// A view over people with an empty pipeline, used to show that a view is not masked in
		// place.
		direct.getDatabase("shop").createView("buyers", "people", List.of());
		display = Display.getDefault();
		window = ClientApp.start(display);
		controller = window.getController();
		shop = loaded(connect(window, uri).findDatabase("shop"));
		// Waits until the navigator lists both the collection and the view before any test opens a
		// tab.
		waitFor(() -> shop.findCollection("people") != null && shop.findView("buyers") != null);
	}

	@AfterEach
	void stop() {
		close(window);
		direct.close();
		server.shutdownNow();
	}

	@Test
	void withoutTheLicenceTheToolbarEntryAndTheActionsAskForIt() {
		select(shop.findCollection("people"));
		// Four prompts are expected: the toolbar entry, AddChildAction's execute, the move down's
		// redo and the tab's run button.
		final List<String> asked = closeDialogs(4);
		window.openItem(ToolbarFeature.DATAMASKING);
		assertEquals(List.of("Unlock More Features"), asked);
		// The refused toolbar entry opened no tab.
		assertEquals(0, window.getTabFolder().getItemCount());

		// Opened directly through the dialogs controller, bypassing the refused toolbar entry.
		tab = controller.getDialogs().open(shop.findCollection("people"));
		tab.getMaskingTree().getViewer().setSelection(new StructuredSelection(field("name")));
		final MoveDownAction moveDown = MoveDownAction.create(tab);
		// step bypasses the licence check, so this move down succeeds and its undo puts the order
		// back.
		assertTrue((Boolean) step(moveDown, "doExecute", List.of()));
		step(moveDown, "doUndo", List.of());
		assertFalse(AddChildAction.create(tab).execute());
		// the move down's redo asks inside its step
		moveDown.redo();
		// The last item of the tab's toolbar at index 1 is the run; without the licence it only
		// asks, so no transfer job is queued.
		List.of(find(tab, ToolBar.class, 1).getItems()).getLast().notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("Unlock More Features", "Unlock More Features", "Unlock More Features", "Unlock More Features"), asked);
		assertTrue(controller.getDataTransfer().getJobs().getJobs().isEmpty());
		// Only the two bypassed steps are logged; the refused calls leave no entry.
		assertEquals(List.of("Move down (field: name)", "Undo: Move down (field: name)"), log());
		assertEquals(List.of("_id", "name", "email", "address"), names(tab.getUnit().getMasking()));
	}

	@Test
	void theSourceIsScannedAndChangedFromTheTreeOrTheDialogAndTheChangeIsUndone() {
		tab = controller.getDialogs().open(shop.findCollection("people"));
		assertEquals("Data Masking: people", window.getTabFolder().getSelection().getText());
		assertEquals(List.of("_id", "name", "email", "address"), names(tab.getUnit().getMasking()));
		assertEquals(List.of("city"), names(field("address")));
		// The default target is the source's name with _masked appended.
		assertEquals("shop.people_masked", tab.getUnit().getTarget().getFullName());

		final SourceChangeAction change = SourceChangeAction.create(tab);
		// from the tree, scanning the new source
		answer(50, "Data Masking: Source Change", "OK", shell -> option(shell, 1));
		// The orders node is passed as the selection; the target follows the source and the fields
		// are rescanned to _id and item.
		assertTrue((Boolean) step(change, "changeSource", List.of(shop.findCollection("orders"))));
		assertEquals("shop.orders", tab.getUnit().getSource().getFullName());
		assertEquals("shop.orders_masked", tab.getUnit().getTarget().getFullName());
		assertEquals(List.of("_id", "item"), names(tab.getUnit().getMasking()));
		assertEquals(List.of("_id", "item"), names(tab.getMaskingTree().getRootField()));
		// from the dialog, keeping the fields
		answer(50, "Data Masking: Source Change", "OK", shell -> { });
		answer(50, "Choose Source Collection", "OK", shell -> combo(shell, 1, "people"));
		assertTrue((Boolean) step(change, "changeSource", List.of()));
		assertEquals("shop.people", tab.getUnit().getSource().getFullName());
		// The masking root takes the new source's name while keeping orders' fields.
		assertEquals("people", tab.getUnit().getMasking().getFrame().getName());
		assertEquals(List.of("_id", "item"), names(tab.getUnit().getMasking()));

		step(change, "undoSourceChange", List.of());
		assertEquals("shop.orders", tab.getUnit().getSource().getFullName());
		assertEquals("shop.orders_masked", tab.getUnit().getTarget().getFullName());
		step(change, "redoSourceChange", List.of());
		assertEquals("shop.people", tab.getUnit().getSource().getFullName());
		assertEquals("shop.people_masked", tab.getUnit().getTarget().getFullName());
		assertEquals(List.of("Changed source collection to: shop.orders", "Changed source collection to: shop.people",
				"Undo: Changed source collection to: shop.orders", "Redo: Changed source collection to: shop.people"), log());
	}

	@Test
	void theCommandsEditTheUnitAndAreUndoneAndRedone() {
		tab = controller.getDialogs().open(shop.findCollection("people"));
		final MaskingTree tree = tab.getMaskingTree();

		tree.getViewer().setSelection(new StructuredSelection(field("address")));
		final AddChildAction addChild = AddChildAction.create(tab);
		// Names the new child zip and presses the mask option, so address.zip becomes a masked
		// field.
		answer(50, "Add Child Field", "OK", shell -> {
			find(shell, Text.class, 0).setText("zip");
			press(shell, "Mask the values (replaced by asterisks)");
		});
		assertTrue((Boolean) step(addChild, "addChildField", List.of()));
		assertEquals(List.of("city", "zip"), names(field("address")));
		// getFields lists only masked paths, so city, which has no masking, is absent.
		assertEquals(List.of("address.zip"), tab.getUnit().getMasking().getFields());
		step(addChild, "undoAddChild", List.of());
		assertEquals(List.of("city"), names(field("address")));
		step(addChild, "redoAddChild", List.of());
		assertEquals(List.of("city", "zip"), names(field("address")));

		tree.getViewer().setSelection(new StructuredSelection(field("email")));
		final AddSiblingFieldAction addSibling = AddSiblingFieldAction.create(tab);
		answer(50, "Add Sibling Field", "OK", shell -> find(shell, Text.class, 0).setText("phone"));
		// The sibling is inserted before the selected email, as the name list shows.
		assertTrue((Boolean) step(addSibling, "doExecute", List.of()));
		assertEquals(List.of("_id", "name", "phone", "email", "address"), names(tab.getUnit().getMasking()));
		assertEquals("phone", tree.getSelectedField().getFrame().getName());
		step(addSibling, "doUndo", List.of());
		step(addSibling, "doRedo", List.of());
		// Selects phone so the move up below acts on it.
		tree.getViewer().setSelection(new StructuredSelection(field("phone")));

		final MoveUpAction moveUp = MoveUpAction.create(tab);
		assertTrue((Boolean) step(moveUp, "doExecute", List.of()));
		assertEquals(List.of("_id", "phone", "name", "email", "address"), names(tab.getUnit().getMasking()));
		step(moveUp, "doUndo", List.of());
		step(moveUp, "doRedo", List.of());
		tree.getViewer().setSelection(new StructuredSelection(field("_id")));
		// _id is already the first field, so moving it up is refused.
		assertFalse((Boolean) step(moveUp, "doExecute", List.of()));

		final ChangeTargetCollectionAction target = ChangeTargetCollectionAction.create(tab);
		assertTrue((Boolean) step(target, "doExecute", List.of(shop.findCollection("orders"))));
		assertEquals("shop.orders", tab.getUnit().getTarget().getFullName());
		// the source itself is no target
		final List<String> refused = closeDialogs(1);
		assertFalse((Boolean) step(target, "doExecute", List.of(shop.findCollection("people"))));
		assertEquals(List.of("Invalid Data Masking Target"), refused);
		step(target, "doUndo", List.of());
		assertEquals("shop.people_masked", tab.getUnit().getTarget().getFullName());
		step(target, "doRedo", List.of());

		final MaskInPlaceAction inPlace = MaskInPlaceAction.create(tab);
		answer(50, "Data Masking", "OK", shell -> { });
		// Masking in place makes the target the source and empties the masked field list; the undo
		// restores both.
		assertTrue((Boolean) step(inPlace, "maskInPlace", List.of()));
		assertEquals(tab.getUnit().getSource(), tab.getUnit().getTarget());
		assertEquals(List.of(), tab.getUnit().getMasking().getFields());
		step(inPlace, "undoMaskInPlace", List.of());
		assertEquals("shop.orders", tab.getUnit().getTarget().getFullName());
		assertEquals(List.of("address.zip"), tab.getUnit().getMasking().getFields());
		step(inPlace, "redoMaskInPlace", List.of());

		assertEquals(List.of("Add child field 'zip' (field: address)", "Undo: Add child field 'zip' (field: address)",
				"Redo: Add child field 'zip' (field: address)", "Add sibling field 'phone' (field: email)",
				"Undo: Add sibling field 'phone' (field: email)", "Redo: Add sibling field 'phone' (field: email)",
				"Move up (field: phone)", "Undo: Move up (field: phone)", "Redo: Move up (field: phone)",
				"Changed target collection to: shop.orders", "Undo: Changed target collection to: shop.orders",
				"Redo: Changed target collection to: shop.orders", "Mask collection in-place", "Undo: Mask collection in-place",
				"Redo: Mask collection in-place"), log());
		// The tab's first SWT list widget shows the same action log.
		assertEquals(log(), List.of(find(tab, org.eclipse.swt.widgets.List.class, 0).getItems()));

		// a view is not masked in place
		tab = controller.getDialogs().open(shop.findView("buyers"));
		final List<String> refusedView = closeDialogs(1);
		assertFalse((Boolean) step(MaskInPlaceAction.create(tab), "maskInPlace", List.of()));
		assertEquals(List.of("Data Masking"), refusedView);
		assertEquals("shop.buyers_masked", tab.getUnit().getTarget().getFullName());
	}

	@Test
	void aRunMasksTheMaskedFieldsIntoTheTargetAndInPlaceIntoTheSource() throws ReflectiveOperationException {
		// Bob's address is an array of two documents, so masking address.city must reach each
		// element.
		direct.getDatabase("shop").getCollection("people").insertOne(new Document("_id", 2).append("name", "Bob").append("email", "b@xy")
				.append("address", List.of(new Document("city", "Rome"), new Document("city", "Bonn"))));
		tab = controller.getDialogs().open(shop.findCollection("people"));
		mask(field("email"));
		// The first child of address is city.
		mask(field("address").getChildren().get(0));
		run();
		// Each masked string becomes asterisks of the same length: "a@x" gives "***", while
		// "b@xy", "Oslo", "Rome" and "Bonn" each give "****".
		assertEquals(List.of(new Document("_id", 1).append("name", "Ann").append("email", "***").append("address", new Document("city", "****")),
				new Document("_id", 2).append("name", "Bob").append("email", "****").append("address",
						List.of(new Document("city", "****"), new Document("city", "****")))), documents("people_masked"));

		answer(50, "Data Masking", "OK", shell -> { });
		// Switching to in place clears the masked fields, so only name is masked on the next run:
		// "Ann" and "Bob" both become "***" while email stays "a@x".
		step(MaskInPlaceAction.create(tab), "maskInPlace", List.of());
		mask(field("name"));
		run();
		assertEquals(List.of("***", "***"), documents("people").stream().map(d -> d.get("name")).toList());
		assertEquals("a@x", documents("people").get(0).get("email"));
	}

	/** Runs the masking as the tab's entry does once the licence check has let it through, and waits for its job. */
	private void run() throws ReflectiveOperationException {
		final Method mask = DataMaskingTab.class.getDeclaredMethod("mask");
		mask.setAccessible(true);
		// mask returns the started job, which the wait polls until it reports finished.
		final CodeResult job = (CodeResult) mask.invoke(tab);
		waitFor(job::isFinished);
	}

	private static void mask(final MaskingField field) {
		// Replaces the field's operations with MASK alone; update then applies the change.
		field.setOperations(Set.of(FieldDialog.MASK), false).update();
	}

	private List<Document> documents(final String collection) {
		return direct.getDatabase("shop").getCollection(collection).find().into(new ArrayList<>());
	}

	/** Runs the action's step as the action does once the licence check has let it through, on the tree nodes given. */
	private Object step(final Command action, final String name, final List<Object> nodes) {
		// Holds the step's return value, since it is set inside the lambda passed to tab.run.
		final AtomicReference<Object> result = new AtomicReference<>();
		try {
			final Method step = action.getClass().getDeclaredMethod(name);
			step.setAccessible(true);
			// The private selection field is where the step looks for its tree nodes, so it is set
			// to the nodes given before the call.
			final Field selection = DataMaskingTab.class.getDeclaredField("selection");
			selection.setAccessible(true);
			selection.set(tab, nodes);
			tab.run(() -> {
				try {
					result.set(step.invoke(action));
				} catch (final ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			// Emptied so a later step does not act on these nodes.
			selection.set(tab, List.of());
		} catch (final ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return result.get();
	}

	private MaskingField field(final String name) {
		// Searches only the root's direct children and throws if no field has that name.
		return tab.getUnit().getMasking().getChildren().stream().filter(f -> name.equals(f.getFrame().getName())).findFirst().orElseThrow();
	}

	private static List<String> names(final MaskingField field) {
		return field.getChildren().stream().map(f -> f.getFrame().getName()).toList();
	}

	private List<String> log() {
		return tab.getActionLog().stream().map(String::valueOf).toList();
	}

	private void select(final Object node) {
		// The path is expanded first so the node is shown in the tree; setSelection's true also
		// reveals it.
		window.getNavigator().expandPath("shop", "people");
		window.getNavigator().getTreeViewer().setSelection(new StructuredSelection(node), true);
	}

	private static void option(final Shell shell, final int index) {
		final List<Button> radios = all(shell, Button.class);
		// Only radio buttons are kept; all are cleared before one is set, and the Selection event
		// is fired by hand because setSelection does not notify listeners.
		radios.removeIf(b -> (b.getStyle() & SWT.RADIO) == 0);
		radios.forEach(b -> b.setSelection(false));
		radios.get(index).setSelection(true);
		radios.get(index).notifyListeners(SWT.Selection, new Event());
	}

	private static void combo(final Shell shell, final int index, final String text) {
		final Combo combo = find(shell, Combo.class, index);
		combo.select(List.of(combo.getItems()).indexOf(text));
	}

	/** Closes the next dialogs that open, as many as given, and lists their titles. */
	private List<String> closeDialogs(final int count) {
		final List<String> titles = new ArrayList<>();
		// A one-slot array lets the timer task schedule itself again, which a lambda cannot do by
		// name.
		final Runnable[] close = new Runnable[1];
		close[0] = () -> {
			GuiTestSupport.closeDialogs(titles);
			if (titles.size() < count) {
				// Re-arms every 50 ms until as many titles as asked for are collected. The
				// returned list fills later, so callers read it only after the dialogs have
				// opened.
				display.timerExec(50, close[0]);
			}
		};
		display.timerExec(50, close[0]);
		return titles;
	}
}
