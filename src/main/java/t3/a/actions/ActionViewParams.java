/*
 * Bundles everything needed to show one action: preview and conflict diff inputs with their
 * comparison spec, the action's detail, ticket and type, the owning collection view, a callback
 * run at start and a consumer fed the result. The constructor only copies its arguments into final
 * fields, so each value is fixed once the object is built.
 */
package t3.a.actions;

import java.util.function.Consumer;

import t3.a.ActionDetail;
import app.capture.ActionType;
import app.capture.NanoTicket;
import app.comparison.ComparisonConfigData;
import app.comparison.DiffInput;

class ActionViewParams
{
    final DiffInput previewInput;
    final DiffInput conflictInput;
    final ComparisonConfigData diffSpec;
    final ActionDetail actionDetail;
    final Runnable onStart;
    final Consumer onResult;
    final NanoTicket actionId;
    final ActionType actionOptions;
    final CollectionView tab;

    public ActionViewParams(
        CollectionView tab,
        DiffInput previewInput,
        DiffInput conflictInput,
        ComparisonConfigData diffSpec,
        ActionDetail actionDetail,
        Runnable onStart,
        Consumer onResult,
        NanoTicket actionId,
        ActionType actionOptions
    )
    {
        this.tab = tab;
        this.previewInput = previewInput;
        this.conflictInput = conflictInput;
        this.diffSpec = diffSpec;
        this.actionDetail = actionDetail;
        this.onStart = onStart;
        this.onResult = onResult;
        this.actionId = actionId;
        this.actionOptions = actionOptions;
    }
}
