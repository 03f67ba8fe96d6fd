/*
 * Immutable bundle of the choices for one export: the originating request, target kind, option
 * type, target name, and flags for replacing existing data and for copying indexes and data.
 */
package app.eldanex.gui;

import t3.utils.export.ExportOptionType;
import t3.utils.export.ExportTarget;
import t3.utils.tree.ExportRequest;

class ExportParameters {

    final ExportRequest request;
    final ExportTarget target;
    final ExportOptionType optionType;
    final String targetName;
    final boolean replaceExisting;
    final boolean includeData;
    final boolean includeIndexes;

    /**
     * Parameter order puts includeIndexes before includeData, the reverse of the field
     * declarations, so positional boolean arguments must follow this constructor.
     */
    ExportParameters(ExportRequest request, ExportTarget target, ExportOptionType optionType, String targetName, boolean replaceExisting, boolean includeIndexes, boolean includeData) {
        this.request = request;
        this.target = target;
        this.optionType = optionType;
        this.targetName = targetName;
        this.replaceExisting = replaceExisting;
        this.includeIndexes = includeIndexes;
        this.includeData = includeData;
        if (target == ExportTarget.CREATE_NEW_TARGET) {
            ExportOptionType dummy = ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH;
        } else if (target == ExportTarget.REPLACE_TARGET) {
            ExportOptionType dummy = ExportOptionType.OVERWRITE_EXISTING;
        }
    }
}
