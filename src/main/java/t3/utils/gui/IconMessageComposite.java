/*
 * Builds a panel that fills its parent and shows an optional image beside a large message label,
 * with icon spacing that depends on the platform. The message font is created here and disposed
 * with the label. After the default styling is applied, the caller's consumer receives the inner
 * row composite so it can add its own widgets there.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import app.utils.OperatingSystem;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;

public class IconMessageComposite extends Composite {
    public IconMessageComposite(final Composite parent, final Image image, final String message, final boolean border, final Consumer<Composite> addGUIModifications) {
        super(parent, border ? SWT.BORDER : 0);
        final GridData gridData = GridDataBuilder.create().grab(true, true).build();
        this.setLayoutData(gridData);
        this.setLayout(LayoutBuilder.createGrid().columns(1).margins(5, 5).build());

        final Composite topComp = new Composite(this, 0);
        topComp.setLayout(LayoutBuilder.createRow().columns(2).equalWidth(false).build());
        topComp.setLayoutData(GridDataBuilder.createSized().hint(500, -1).align(16777216, 16777216).grab(true, true).build());

        final Composite iconComp = new Composite(topComp, 0);
        // The icon margin is 12 on Windows, 8 on Linux and 3 on other platforms such as macOS.
        int margin = 3;
        if (OperatingSystem.isWindows()) {
            margin = 12;
        } else if (OperatingSystem.isLinux()) {
            margin = 8;
        }
        iconComp.setLayout(LayoutBuilder.createRow().margins(0, margin).build());
        // Spans 10 rows, centred and top-aligned. iconOffset adds a platform shift on top of the
        // margins.
        iconComp.setLayoutData(GridDataBuilder.createSized().indent(0, this.iconOffset()).span(1, 10).align(16777216, 128).build());
        final Label iconLabel = new Label(iconComp, 0);
        // With a null image the label still exists but stays empty.
        if (image != null) {
            iconLabel.setImage(image);
        }

        final Label messageLabel = new Label(topComp, 0);
        messageLabel.setText(message);
        final FontData[] fontData = topComp.getFont().getFontData();
        // Only the face name of the first FontData entry is used. The size is 21 on macOS and 18
        // everywhere else.
        final Font messageFont = new Font(Display.getDefault(), fontData[0].getName(), OperatingSystem.isMac() ? 21 : 18, 0);
        messageLabel.setFont(messageFont);
        // A font made with new Font holds a native resource, so it is released when the label is
        // disposed and does not leak with each panel.
        messageLabel.addDisposeListener(e -> messageFont.dispose());
        // Dark themes use the theme's text-alternate colour, and light themes use a fixed dark
        // grey of 66, 66, 66.
        messageLabel.setForeground((ThemeManager.current.isDark()) ? Theme.getColor("text-alternate") : ColorFactory.rgb(66, 66, 66));
        LayoutUtils.applyCompositeDefaults(topComp);
        // The consumer runs last, so a null consumer throws only after every widget above has been
        // created.
        addGUIModifications.accept(topComp);
    }

    /**
     * Returns -4 on Windows and Linux and 0 elsewhere. On Windows the icon therefore gets a margin
     * of 12 and an indent of -4.
     */
    private int iconOffset() {
        if (OperatingSystem.isWindows()) {
            return -4;
        }
        if (OperatingSystem.isLinux()) {
            return -4;
        }
        return 0;
    }
}
