/*
 * Draws a rounded status box holding an icon, a wrapping message and a toolbar, coloured from a
 * StatusStyle. The constructor stores the style and builds the controls. setStyle swaps the style
 * and reapplies colours to the existing children, and the paint listener reads the current style
 * on each repaint. show and hide toggle both visibility and the GridData exclude flag, then
 * relayout the parent so the space is given back or taken.
 */
package t3.eldanex.gui.profiler;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

import t3.eldanex.gui.profiler.model.ProfilingError;
import t3.utils.gui.dialogs.styles.StatusStyle;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.MessageLabel;

/**
 * The status banner is a widget consisting of an icon, a message text and a toolbar.
 */
public class ProfilerStatusBanner extends Composite {
    private StatusStyle style;
    private Label iconLabel;
    private MessageLabel messageText;
    private ToolBar toolBar;

    public ProfilerStatusBanner(Composite parent, StatusStyle style) {
        super(parent, SWT.NONE);
        this.style = style;
        createControls();
    }

    public void createControls() {
        // Three columns hold the icon, the message and the toolbar, in creation order.
        setLayout(
                LayoutBuilder.create()
                        .margins(5, 0)
                        .columns(3)
                        .spacing(5, 3)
                        .build()
        );
        setLayoutData(
                GridDataBuilder.create()
                        .alignment(SWT.FILL, SWT.CENTER)
                        .grab(true, true)
                        .build()
        );

        // fill and outline the shape
        addPaintListener(event -> {
            var size = this.getSize();
            event.gc.setLineStyle(SWT.LINE_SOLID);
            event.gc.setForeground(style.getForegroundColor());
            event.gc.setBackground(style.getBackgroundColor());
            // The fill covers the whole area, while the outline uses size minus one because the
            // last pixel row and column sit at size - 1; for a 200 by 40 banner the outline runs
            // from 0,0 to 199,39. The corner arcs are 5 pixels.
            event.gc.fillRoundRectangle(0, 0, size.x, size.y, 5, 5);
            event.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 5, 5);
        });

        // create the icon
        iconLabel = new Label(this, SWT.NONE);
        iconLabel.setLayoutData(
                GridDataBuilder.create()
                        .alignment(SWT.FILL, SWT.FILL)
                        .grab(false, false)
                        .build()
        );

        iconLabel.setImage(IconLoader.load(style.getIcon()));
        iconLabel.setBackground(style.getBackgroundColor());

        // create the text
        messageText = new MessageLabel(this, SWT.WRAP);
        messageText.setLayoutData(
                GridDataBuilder.create()
                        .alignment(SWT.FILL, SWT.CENTER)
                        .grab(false, true)
                        .build()
        );

        messageText.setForeground(style.getTextColor());
        messageText.setBackground(style.getBackgroundColor());

        // On a dark theme the composite's own background is set to black; the paint listener still
        // fills over it with the style colour.
        if (ThemeManager.current.isDark()) {
            this.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
        }

        // initially empty
        messageText.setText("");

        toolBar = new ToolBar(this, SWT.NONE);
        toolBar.setLayout(LayoutBuilder.create().build());
        toolBar.setLayoutData(
                GridDataBuilder.create()
                        .alignment(SWT.BEGINNING, SWT.CENTER)
                        .grab(true, true)
                        .build()
        );

        LayoutUtils.addMessage(
                toolBar,
                ProfilingError.QUERY_PROFILER_INFO_MESSAGE.getMessage(),
                200
        );
    }

    public void setMessage(StyledString message) {
        messageText.setStyledText(message);
    }

    public void setStyle(StatusStyle style) {
        this.style = style;

        // refresh only the colors, as the controls should not change
        refreshColors();

        // update
        layout(true, true);
        redraw();
    }

    /**
     * Unlike createControls, this also sets the toolbar background.
     */
    private void refreshColors() {

        // update the icon
        iconLabel.setImage(IconLoader.load(style.getIcon()));
        iconLabel.setBackground(style.getBackgroundColor());

        // update the text
        messageText.setForeground(style.getTextColor());
        messageText.setBackground(style.getBackgroundColor());

        // update the toolbar
        toolBar.setBackground(style.getBackgroundColor());
    }

    public void show() {
        // Both show and hide return early when disposed or already in the target state, so
        // repeated calls do not relayout.
        if (LayoutUtils.isDisposed(this) || isVisible()) {
            return;
        }

        // The exclude flag must be cleared before the parent layout, otherwise GridLayout keeps
        // skipping the banner; the cast needs the layout data to be a GridData.
        setVisible(true);
        getParent().update();
        ((GridData) getLayoutData()).exclude = false;
        getParent().layout(true, true);
    }

    public void hide() {
        if (LayoutUtils.isDisposed(this) || !isVisible()) {
            return;
        }

        // Excluding the banner from the layout lets the parent reclaim its space instead of
        // leaving a blank gap.
        setVisible(false);
        ((GridData) getLayoutData()).exclude = true;
        getParent().layout(true, true);
    }

    /**
     * Only visibility changes here; the toolbar is not excluded from the layout, so its column
     * keeps its space.
     */
    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }
}
