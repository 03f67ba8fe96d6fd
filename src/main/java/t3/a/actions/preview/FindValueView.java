/*
 * A results view for the action preview whose find-value action ignores the export context and
 * opens the application's value search feature, and whose toolbar item is labelled "Find value".
 */
package t3.a.actions.preview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import app.utils.ToolbarFeature;
import app.utils.docsview.ViewStyle;
import app.utils.docsview.ValueSetter;
import t3.utils.export.ExportContext;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.props.ResultSource;

class FindValueView extends ValueSetter
{
  final ActionPreviewPanel owner;

  FindValueView(
      ActionPreviewPanel owner,
      Composite parent,
      ViewStyle style,
      ConnectionCallbackBase callback,
      ResultSource source,
      int limit
  )
  {
      super( parent, style, callback, source, limit );
      this.owner = owner;
  }

  @Override
  public void onFindValue( ExportContext context  )
  {
    AppWindow.getInstance().openItem(ToolbarFeature.VALUE_SEARCH);
  }

  @Override
  public ToolItem createItem( ToolBar bar )
  {
    // The item is created by the base class so its behaviour is kept; only its text is changed.
    ToolItem item = super.createItem( bar );
    item.setText( "Find value" );
    return item;
  }
}
