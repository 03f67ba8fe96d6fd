/*
 * Immutable holder for one export option: a name, an export target format and whether the option
 * is enabled, along with the window it was made for.
 */
package app.eldanex.gui;

import t3.utils.export.ExportTarget;

class ExportRequest {

    private final String name;

    private final ExportTarget format;

    private final boolean enabled;
    final AppWindow window;

    public ExportRequest(AppWindow window, final String name, final ExportTarget format,
                         final boolean enabled) {
        this.window = window;
        this.name = name;
        this.format = format;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ExportTarget getFormat() {
        return this.format;
    }

    public String getName() {
        return this.name;
    }

}
