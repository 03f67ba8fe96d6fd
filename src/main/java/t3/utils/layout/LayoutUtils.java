package t3.utils.layout;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Layout, drawing, DPI-scaling and Display-thread helpers for SWT widgets.
 */
public final class LayoutUtils {
    /**
     * Values are given for this DPI; for example, at 144 DPI a value of 10 scales to 10 * 144 / 96
     * = 15.
     */
    private static final int BASE_DPI = 96;

    private LayoutUtils() {
    }

    // --- Display thread ---

    /** The Display of the calling UI thread, else the default Display. */
    public static Display getDisplay() {
        // getCurrent is non-null only on a UI thread. Every other thread gets the default Display.
        final Display current = Display.getCurrent();
        return current != null ? current : Display.getDefault();
    }

    /** Queues the runnable on the Display thread. */
    public static void asyncExec(final Runnable runnable) {
        final Display display = getDisplay();
        // Queuing on a disposed Display would throw, so the runnable is dropped silently instead.
        if (!display.isDisposed()) {
            display.asyncExec(runnable);
        }
    }

    /** Queues the runnable on the Display thread; it is skipped if the widget is disposed by then. */
    public static void asyncExec(final Widget widget, final Runnable runnable) {
        asyncExec(() -> {
            // The check runs on the Display thread when the runnable comes up, not when it is
            // queued. A widget disposed in between, or a null widget, skips it.
            if (!isNullOrDisposed(widget)) {
                runnable.run();
            }
        });
    }

    public static void runAsync(final Runnable runnable) {
        asyncExec(runnable);
    }

    public static void runLater(final Runnable runnable) {
        asyncExec(runnable);
    }

    public static void runOnUi(final Runnable runnable) {
        asyncExec(runnable);
    }

    /** Runs at once on the Display thread, else queues it there. */
    public static void run(final Runnable runnable) {
        // On the UI thread the runnable has finished before this returns. From any other thread it
        // runs later, in queue order.
        if (Display.getCurrent() != null) {
            runnable.run();
        } else {
            asyncExec(runnable);
        }
    }

    public static void runOnUiThread(final Runnable runnable) {
        run(runnable);
    }

    /** As runOnUiThread; skipped when the owner is a disposed widget. */
    public static void runOnUiThread(final Object owner, final Runnable runnable) {
        run(() -> {
            // An owner that is not a widget, null included, never stops the runnable.
            if (!(owner instanceof Widget) || !((Widget) owner).isDisposed()) {
                runnable.run();
            }
        });
    }

    /** Runs on the Display thread and waits for it to finish. */
    public static void runSync(final Runnable runnable) {
        // The calling thread blocks until the runnable has run on the Display thread.
        if (Display.getCurrent() != null) {
            runnable.run();
        } else {
            getDisplay().syncExec(runnable);
        }
    }

    /** Computes the value on the Display thread and waits for it. */
    public static <T> T callSync(final Supplier<T> supplier) {
        // Carries the result from the Display thread back to the caller. A supplier returning null
        // gives null.
        final AtomicReference<T> result = new AtomicReference<>();
        runSync(() -> result.set(supplier.get()));
        return result.get();
    }

    // --- state ---

    public static boolean isNullOrDisposed(final Widget widget) {
        return widget == null || widget.isDisposed();
    }

    public static boolean isDisposed(final Widget widget) {
        return isNullOrDisposed(widget);
    }

    /** True when the shell is the active shell of its Display. */
    public static boolean isActive(final Shell shell) {
        // A null or disposed shell counts as inactive.
        return !isNullOrDisposed(shell) && shell.getDisplay().getActiveShell() == shell;
    }

    /** Gives the focus back to the shell, if it is still there. */
    public static void restoreFocus(final Shell shell) {
        if (!isNullOrDisposed(shell)) {
            shell.setFocus();
        }
    }

    // --- scaling ---

    public static int scale(final int value) {
        return scaleX(value);
    }

    public static int scaleX(final int value) {
        // Integer arithmetic multiplies first, then truncates. For example, 5 at 120 DPI gives 600
        // / 96 = 6.
        return value * getDisplay().getDPI().x / BASE_DPI;
    }

    public static int scaleY(final int value) {
        return value * getDisplay().getDPI().y / BASE_DPI;
    }

    public static int scaleWidth(final int value) {
        return scaleX(value);
    }

    public static int scaleHeight(final int value) {
        return scaleY(value);
    }

    // --- layout ---

    /**
     * Gives every child without layout data its default GridData; a composite without a layout gets a
     * GridLayout with no margins.
     */
    public static void applyDefaults(final Composite composite) {
        // generateLayout also gives the children GridData, so the loop below only serves
        // composites that already had a layout.
        if (composite.getLayout() == null) {
            GridLayoutFactory.fillDefaults().generateLayout(composite);
            return;
        }
        for (final Control child : composite.getChildren()) {
            // Existing layout data is kept, even when it is not GridData.
            if (child.getLayoutData() == null) {
                GridDataFactory.defaultsFor(child).applyTo(child);
            }
        }
    }

    public static void applyDefaultLayout(final Composite composite) {
        applyDefaults(composite);
    }

    public static void applyCompositeDefaults(final Composite composite) {
        applyDefaults(composite);
    }

    /** Sets the horizontal (x) and vertical (y) span of the control's GridData. */
    public static void applyGridSpan(final Control control, final Point span) {
        // The other settings of an existing GridData are kept. Layout data of another kind is
        // replaced by a fresh GridData.
        GridData data = control.getLayoutData() instanceof GridData ? (GridData) control.getLayoutData() : new GridData();
        data.horizontalSpan = span.x;
        data.verticalSpan = span.y;
        control.setLayoutData(data);
    }

    public static void applyLayoutData(final Control control, final GridData data) {
        control.setLayoutData(data);
    }

    /** Lays the composite out and returns it. */
    public static Composite layoutContainer(final Composite composite) {
        // changed=true drops cached sizes; all=true lays out every descendant as well.
        composite.layout(true, true);
        return composite;
    }

    /** Re-runs the action each time the control is resized. */
    public static void runOnResize(final Control control, final Runnable action) {
        // The listener is never removed, so the action runs on every resize for the control's
        // whole life.
        control.addListener(SWT.Resize, e -> action.run());
    }

    /** Gives the composite and its children the dialog background. */
    public static void applyDialogStyle(final Composite composite) {
        // Children left with the default background take this composite's background.
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    }

    // --- controls ---

    public static Label createLabel(final Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        // Fills and grabs horizontally only, so the label never takes extra height.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(label);
        return label;
    }

    public static Label addSpacer(final Composite parent) {
        return addSpacer(parent, GridDataFactory.fillDefaults().create());
    }

    public static Label addSpacer(final Composite parent, final GridData data) {
        final Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(data);
        return spacer;
    }

    public static ToolItem addSeparator(final ToolBar toolBar, final int width) {
        final ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
        item.setWidth(width);
        return item;
    }

    /** Adds a wrapping message label of the given width to the tool bar. */
    public static ToolItem addMessage(final ToolBar toolBar, final String message, final int width) {
        // A separator item is the kind of tool item that can hold a control. Its width is the room
        // the wrapping label gets.
        final ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
        final Label label = new Label(toolBar, SWT.WRAP);
        label.setText(message);
        item.setWidth(width);
        item.setControl(label);
        return item;
    }

    public static CTabItem createTab(final CTabFolder folder, final int style) {
        return new CTabItem(folder, style);
    }

    /** Opens the clicked link target in the system browser. */
    public static void addLinkListener(final Link link) {
        link.addListener(SWT.Selection, openLink());
    }

    public static void applyLinkDefaults(final Link link) {
        addLinkListener(link);
    }

    private static Listener openLink() {
        return e -> {
            // A click that carries no target text does nothing.
            if (e.text != null && !e.text.isEmpty()) {
                Program.launch(e.text);
            }
        };
    }

    // --- drawing ---

    /** Draws a one-pixel border around the control's client area. */
    public static void drawBorder(final GC gc, final Control control, final Color color) {
        // Composites use their client area, other controls their bounds. Only the size is used,
        // since drawing starts at the GC origin 0,0.
        final Rectangle r = control instanceof Composite ? ((Composite) control).getClientArea() : control.getBounds();
        gc.setForeground(color);
        // drawRectangle covers width + 1 pixels, so the -1 keeps the line inside. For a 100x20
        // area the lines fall at x 0 and 99, y 0 and 19.
        gc.drawRectangle(0, 0, r.width - 1, r.height - 1);
    }

    /** Draws one-pixel lines on the chosen sides, in the widget border colour. */
    public static void drawBorder(final GC gc, final Control control, final boolean top, final boolean bottom, final boolean left, final boolean right) {
        final Rectangle r = control instanceof Composite ? ((Composite) control).getClientArea() : control.getBounds();
        gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        if (top) {
            gc.drawLine(0, 0, r.width - 1, 0);
        }
        if (bottom) {
            gc.drawLine(0, r.height - 1, r.width - 1, r.height - 1);
        }
        if (left) {
            gc.drawLine(0, 0, 0, r.height - 1);
        }
        if (right) {
            gc.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);
        }
    }

    /** The SWT sort direction for a direction constant: SWT.UP, SWT.DOWN, else SWT.NONE. */
    public static int toSortDirection(final int direction) {
        // Any other value, SWT.NONE included, gives SWT.NONE.
        return direction == SWT.UP || direction == SWT.DOWN ? direction : SWT.NONE;
    }
}
