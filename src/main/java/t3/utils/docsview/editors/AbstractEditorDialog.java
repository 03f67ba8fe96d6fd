/*
 * Base for modal JFace dialogs that edit one field value. Subclasses take a starting value through
 * setInitialValue and return the edited one through getResult. Focus returns to the parent shell
 * once the dialog closes.
 */
package t3.utils.docsview.editors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.FieldRules;

public abstract class AbstractEditorDialog
  extends Dialog {

  protected final FieldRules settings;
  protected final Shell parentShell;


  protected
  AbstractEditorDialog(
    final Shell parentShell,
    final FieldRules settings
    ) {
    super(parentShell);

    this.settings = settings;
    this.parentShell = parentShell;
  }


  @Override
  public int
  open() {
    int rc = super.open();
    LayoutUtils.restoreFocus(parentShell);
    return rc;
  }


  public abstract void
  setInitialValue(Object value);


  public abstract Object
  getResult();


  /**
   * The parent must use a GridLayout, or the casts below fail. Adding a column with unequal widths
   * lets the grabbing empty label absorb the spare horizontal space.
   */
  protected void
  addSpacer(final Composite parent) {
    ((GridLayout) parent.getLayout()).numColumns++;
    ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
    final Label label = new Label(parent, SWT.NONE);
    label.setLayoutData(GridDataBuilder.builder()
                          .align(SWT.FILL, SWT.FILL)
                          .grab(true, false)
                          .build());
  }

}
