/*
 * Maps user actions to SWT accelerators and dispatches key presses to them. getShortcut serves
 * menu labels, and bind adds a key listener to one control. That listener matches the pressed keys
 * against the fixed table and runs the first matching action that the control's UiEvent holds and
 * can run.
 */
package t3.utils.actions;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Keyboard shortcuts of the user actions.
 */
public final class KeyBindings {

	/** The shortcut (SWT accelerator) of each action that has one. */
	private static final Map<SupportedFeature, Integer> SHORTCUTS = new EnumMap<>(SupportedFeature.class);

	static {
		// Each value is SWT modifier bits ORed with a lowercase key character or an SWT key code;
		// MOD1 is the platform's main command modifier.
		SHORTCUTS.put(SupportedFeature.GENERAL_UNDO, SWT.MOD1 | 'z');
		SHORTCUTS.put(SupportedFeature.GENERAL_REDO, SWT.MOD1 | 'y');
		SHORTCUTS.put(SupportedFeature.GENERAL_SELECT_ALL, SWT.MOD1 | 'a');
		SHORTCUTS.put(SupportedFeature.CODE_EDITORS_CUT, SWT.MOD1 | 'x');
		SHORTCUTS.put(SupportedFeature.CODE_EDITORS_COPY, SWT.MOD1 | 'c');
		SHORTCUTS.put(SupportedFeature.CODE_EDITORS_PASTE, SWT.MOD1 | 'v');
		SHORTCUTS.put(SupportedFeature.FIND_REPLACE_OPEN_FIND, SWT.MOD1 | 'f');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT, SWT.MOD1 | SWT.MOD2 | 'w');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_VIEW_REFRESH_VIEW, SWT.F5);
		// This has the same accelerator as CODE_EDITORS_COPY. bind tries entries in enum
		// declaration order and moves on when an action is absent or does not run, so the
		// control's UiEvent decides which copy runs.
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT, SWT.MOD1 | 'c');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE, SWT.MOD1 | SWT.MOD3 | 'c');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_EDIT_COPY_FIELD, SWT.MOD1 | SWT.MOD2 | 'c');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_EDIT_COPY_PATH, SWT.MOD1 | SWT.MOD2 | SWT.MOD3 | 'c');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT, SWT.MOD1 | 'd');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT, SWT.MOD1 | 'e');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT, SWT.MOD1 | 'o');
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_COLLECTION_INSERT_DOCUMENT, SWT.MOD1 | 'i');
		// SWT.DEL is a char, so the cast is needed for it to box to Integer.
		SHORTCUTS.put(SupportedFeature.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT, (int) SWT.DEL);
		SHORTCUTS.put(SupportedFeature.AGGREGATION_MOVE_STAGE_UP, SWT.MOD1 | SWT.MOD2 | SWT.ARROW_UP);
		SHORTCUTS.put(SupportedFeature.AGGREGATION_MOVE_STAGE_DOWN, SWT.MOD1 | SWT.MOD2 | SWT.ARROW_DOWN);
		SHORTCUTS.put(SupportedFeature.AGGREGATION_SHOW_INPUT_TO_STAGE, SWT.MOD1 | SWT.MOD2 | 'i');
		SHORTCUTS.put(SupportedFeature.AGGREGATION_SHOW_OUTPUT_FROM_STAGE, SWT.MOD1 | SWT.MOD2 | 'o');
	}

	private KeyBindings() {
	}

	/**
	 * Runs the action of a pressed shortcut while the control has focus, if the action is
	 * enabled; the key is then consumed.
	 */
	/**
	 * The accelerator of the action (SWT modifier bits | key), or null when it has no shortcut.
	 */
	public static Integer getShortcut(SupportedFeature feature) {
		return SHORTCUTS.get(feature);
	}

	public static void bind(Control control, UiEvent actions) {
		control.addListener(SWT.KeyDown, event -> {
			// Only modifier bits are kept from the state mask, and the key code is lowercased to
			// match the table, e.g. Ctrl+Shift+C gives MOD1|MOD2|'c', which is COPY_FIELD.
			int accelerator = (event.stateMask & SWT.MODIFIER_MASK) | Character.toLowerCase(event.keyCode);
			for (Map.Entry<SupportedFeature, Integer> shortcut : SHORTCUTS.entrySet()) {
				UiEvent.Action action = actions.get(shortcut.getKey());
				// A match whose action is absent, has no runnable or is disabled falls through to
				// the next entry; the first action that runs sets doit false so the key goes no
				// further.
				if (shortcut.getValue() == accelerator && action != null && action.run()) {
					event.doit = false;
					return;
				}
			}
		});
	}
}
