package t3.common.licensing.dialogs;

import org.eclipse.swt.widgets.Composite;

/**
 * Section header strip of the upgrade dialog. It exists as its own type so the header can be told
 * apart from other composites. Subclassing is allowed because Composite permits it and
 * checkSubclass needs no override.
 */
public class HeaderComposite extends Composite {
  /**
   * Constructs a new instance of this class given its parent
   * and a style value describing its behavior and appearance.
   * <p>
   * The style value is either one of the style constants defined in
   * class <code>SWT</code> which is applicable to instances of this
   * class, or must be built by <em>bitwise OR</em>'ing together
   * (that is, using the <code>int</code> "|" operator) two or more
   * of those <code>SWT</code> style constants. The class description
   * lists the style constants that are applicable to the class.
   * Style bits are also inherited from superclasses.
   * </p>
   *
   * @param parent a composite control which will be the parent of the new instance (cannot be null)
   * @param style  the style of control to construct
   * @throws IllegalArgumentException <ul>
   *                                  <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
   *                                  </ul>
   * @throws org.eclipse.swt.SWTException     <ul>
   *                                  <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
   *                                  </ul>
   * @see Widget#checkSubclass()
   * @see Widget#getStyle()
   */
  public HeaderComposite(final Composite parent, final int style) {
    super(parent, style);
  }
}
