/*
 * Modal dialog for editing a java.util.regex Pattern: a multi-line text box holds the pattern
 * source, and a group of checkboxes maps to Pattern flag bits. setInitialValue must be called
 * before open, because createDialogArea copies the initial pattern and its flags into the widgets
 * as it builds them. On OK the visible checked flags are OR-ed together and the pattern is
 * compiled. A failure shows an error and keeps the dialog open. Success stores the Pattern that
 * getResult returns; until then getResult returns null.
 */
package t3.utils.docsview.editors;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.FieldRules;
import t3.utils.gui.dialogs.ErrorDialogs;

public class RegexEditorDialog
  extends AbstractEditorDialog {

  Text patternText;
  Pattern compiledPattern;
  Pattern initialPattern;
  private static final int flagMask = Pattern.UNICODE_CHARACTER_CLASS;
  /**
   * Maps each flag bit to its checkbox. The map is filled as createDialogArea builds the buttons,
   * and both the initial selection and okPressed walk it.
   */
  private final Map flagButtons = new HashMap();
  // Buttons of flags mapped to false are hidden and never applied.
  private final Map flagSupported = new HashMap();


  public
  RegexEditorDialog(
    final Shell parentShell,
    final FieldRules settings
    ) {
    super(parentShell, settings);

    // Only the case insensitive, multiline, dotall and comments buttons stay visible.
    // UNICODE_CHARACTER_CLASS is marked supported but has no button here.
    flagSupported.put(Pattern.UNIX_LINES, false);
    flagSupported.put(Pattern.CASE_INSENSITIVE, true);
    flagSupported.put(Pattern.LITERAL, false);
    flagSupported.put(Pattern.MULTILINE, true);
    flagSupported.put(Pattern.DOTALL, true);
    flagSupported.put(Pattern.UNICODE_CASE, false);
    flagSupported.put(Pattern.CANON_EQ, false);
    flagSupported.put(Pattern.UNICODE_CHARACTER_CLASS, true);
    flagSupported.put(Pattern.COMMENTS, true);
  }


  @Override
  protected boolean
  isResizable() {
    return true;
  }


  @Override
  protected void
  initializeBounds() {
    super.initializeBounds();
    // Pinning the minimum to the first computed size lets the resizable dialog grow but never
    // shrink below its initial layout.
    getShell().setMinimumSize(getShell().getSize());
  }


  @Override
  protected void
  configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Editor: Regular Expression");
  }


  @Override
  protected Control
  createDialogArea(final Composite parent) {
    final Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(LayoutBuilder.builder()
                          .columns(1)
                          .equalWidth(false)
                          .margins(10, 10)
                          .spacing(10, 10)
                          .build());

    patternText = new Text(container, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
    // The height hint of five scaled line heights leaves room for several lines before scrolling;
    // width -1 (SWT.DEFAULT) is left to the layout.
    patternText.setLayoutData(GridDataBuilder.builder()
                                .align(SWT.FILL, SWT.FILL)
                                .grab(true, true)
                                .hint(-1,
                                    LayoutUtils.scaleHeight(patternText.getLineHeight()) * 5)
                                .build());

    final Group group = new Group(container, SWT.NONE);
    group.setLayout(LayoutBuilder.builder().columns(2).equalWidth(true).margins(15, 5).build());
    group.setLayoutData(GridDataBuilder.builder()
                          .align(SWT.FILL, SWT.FILL)
                          .grab(true, false)
                          .build());
    group.setText("Options");

    final Button caseButton = new Button(group, SWT.CHECK);
    caseButton.setText("Case insensitive matching (i)");
    caseButton.setToolTipText(String.format(
      "By default, case-insensitive matching assumes that only characters%n" +
      "in the US-ASCII charset are being matched. Unicode-aware%n" +
      "case-insensitive matching can be enabled by activating the%n" +
      "Unicode flag (u) in conjunction with this flag."
      ));
    flagButtons.put(Pattern.CASE_INSENSITIVE, caseButton);

    final Button commentsButton = new Button(group, SWT.CHECK);
    commentsButton.setText("Permit whitespace and comments in pattern (x)");
    commentsButton.setToolTipText(String.format(
      "In this mode, whitespace is ignored, and embedded comments starting%n" +
      "with # are ignored until the end of a line."
      ));
    flagButtons.put(Pattern.COMMENTS, commentsButton);

    final Button multiLineButton = new Button(group, SWT.CHECK);
    multiLineButton.setText("Enable multiline mode (m)");
    multiLineButton.setToolTipText(String.format(
      "In multiline mode the expressions ^ and $ match%n" +
      "just after or just before, respectively, a line terminator or the end of%n" +
      "the input sequence.  By default these expressions only match at the%n" +
      "beginning and the end of the entire input sequence."
      ));
    flagButtons.put(Pattern.MULTILINE, multiLineButton);

    final Button dotAllButton = new Button(group, SWT.CHECK);
    dotAllButton.setText("Enable dotall mode (s)");
    dotAllButton.setToolTipText(String.format(
      "In dotall mode, the expression . matches any character,%n" +
      "including a line terminator.  By default this expression does not match%n" +
      "line terminators."
      ));
    flagButtons.put(Pattern.DOTALL, dotAllButton);

    final Button unicodeButton = new Button(group, SWT.CHECK);
    unicodeButton.setText("Enable Unicode-aware case folding (u)");
    unicodeButton.setToolTipText(String.format(
      "When this flag is specified then case-insensitive matching, when%n" +
      "enabled by the (u) flag, is done in a manner consistent with the Unicode Standard.%n" +
      "By default, case-insensitive matching assumes that only characters%n" +
      "in the US-ASCII charset are being matched."
      ));
    flagButtons.put(Pattern.UNICODE_CASE, unicodeButton);

    final Button unixButton = new Button(group, SWT.CHECK);
    unixButton.setText("Enable Unix lines mode (d)");
    unixButton.setToolTipText(String.format(
      "In this mode, only the \\n line terminator is recognized%n" +
      "in the behavior of . ^ and $"
      ));
    flagButtons.put(Pattern.UNIX_LINES, unixButton);

    final Button canonicalButton = new Button(group, SWT.CHECK);
    canonicalButton.setText("Enable canonical equivalence (c)");
    canonicalButton.setToolTipText(String.format(
      "When this flag is specified then two characters will be considered%n" +
      "to match if, and only if, their full canonical decompositions match."
      ));
    flagButtons.put(Pattern.CANON_EQ, canonicalButton);

    final Button literalButton = new Button(group, SWT.CHECK);
    literalButton.setText("Enable literal parsing of the pattern (t)");
    literalButton.setToolTipText(String.format(
      "When this flag is specified then the input string that specifies%n" +
      "the pattern is treated as a sequence of literal characters.%n" +
      "Metacharacters or escape sequences in the input sequence will be%n" +
      "given no special meaning."
      ));
    flagButtons.put(Pattern.LITERAL, literalButton);

    // Every button key is present in flagSupported, so this lookup never yields null. Unsupported
    // buttons get a trailing * and are hidden.
    for (Map.Entry entry : (Set<Map.Entry>) flagButtons.entrySet()) {
      if (!(Boolean) flagSupported.get(entry.getKey())) {
        final Button button = (Button) entry.getValue();
        button.setText(button.getText() + "*");
        button.setVisible(false);
      }
    }

    // Hidden buttons are also checked from the initial flags, but okPressed skips hidden buttons,
    // so unsupported flags of the starting pattern are dropped on OK. For example, initial flags
    // UNIX_LINES|CASE_INSENSITIVE (1|2 = 3) come back as 2.
    if (null != initialPattern) {
      patternText.setText(initialPattern.pattern());
      final int flags = initialPattern.flags();
      // Pattern flag constants are single positive bits, so a non-zero AND means that flag is set.
      for (Map.Entry entry : (Set<Map.Entry>) flagButtons.entrySet()) {
        ((Button) entry.getValue()).setSelection((flags & (int) entry.getKey()) > 0);
      }
    }

    return container;
  }


  @Override
  protected void
  createButtonsForButtonBar(final Composite parent) {
    createButton(parent, Window.OK, IDialogConstants.OK_LABEL, true);
    createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
  }


  @Override
  public void
  setInitialValue(final Object value) {
    // The value is cast without a check, so it must be a Pattern or null. It only takes effect if
    // set before createDialogArea runs.
    initialPattern = (Pattern) value;
  }


  @Override
  protected void
  okPressed() {
    final String pattern = patternText.getText();
    // For example, case insensitive (2) and multiline (8) both checked give flags 10; a checked
    // but hidden button adds nothing.
    int flags = 0;
    Button button;
    for (Map.Entry entry : (Set<Map.Entry>) flagButtons.entrySet()) {
      button = (Button) entry.getValue();
      if (button.getSelection() && button.isVisible()) {
        flags |= (int) entry.getKey();
      }
    }

    // PatternSyntaxException extends IllegalArgumentException, so the syntax-error catch has to
    // come first for bad patterns to get the pattern message rather than the flags message.
    try {
      // compiledPattern is assigned only on success, so a failed attempt leaves any earlier result
      // untouched.
      compiledPattern = Pattern.compile(pattern, flags);
    } catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
      ErrorDialogs.showError(getShell(), "Parse Error",
                      "The provided pattern is not valid", e);
      // Returning without super.okPressed keeps the dialog open so the pattern can be corrected.
      return;
    } catch (IllegalArgumentException e) {
      // Reached for other IllegalArgumentExceptions from Pattern.compile, such as flag bits it
      // does not define.
      ErrorDialogs.showError(getShell(), "Parse Error",
                      "Selected flags can't be processed.", e);
      return;
    }

    super.okPressed();
  }


  public Pattern
  getCompiledPattern() {
    return compiledPattern;
  }


  @Override
  public Object
  getResult() {
    // This is null unless OK succeeded; the returned Pattern carries both the source and the
    // flags.
    return getCompiledPattern();
  }

}
