/*
 * Each constant wraps a function that builds one kind of control under a given parent; create
 * applies it, and createText and createToolBar only call create, so the control made depends on
 * the instance and not the method name (TREE.createText still makes a tree). The private
 * constructor limits instances to the constants.
 */
package t3.utils.layout;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates one kind of control with its usual style; trees and text fields through JFace's widget
 * factories.
 */
public class WidgetFactory {
    /**
     * The three tree kinds differ only in border and check boxes; all allow multiple selection,
     * select full rows and scroll both ways.
     */
    public static final WidgetFactory TREE = new WidgetFactory(p -> org.eclipse.jface.widgets.WidgetFactory
            .tree(SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL).create(p));
    public static final WidgetFactory TREE_PLAIN = new WidgetFactory(p -> org.eclipse.jface.widgets.WidgetFactory
            .tree(SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL).create(p));
    public static final WidgetFactory TREE_CHECKABLE = new WidgetFactory(p -> org.eclipse.jface.widgets.WidgetFactory
            .tree(SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL).create(p));
    /**
     * Read-only: the user picks from the list but cannot type a value.
     */
    public static final WidgetFactory COMBO = new WidgetFactory(p -> new org.eclipse.swt.widgets.Combo(p, SWT.READ_ONLY | SWT.DROP_DOWN));
    public static final WidgetFactory TEXT_FIELD = new WidgetFactory(p -> org.eclipse.jface.widgets.WidgetFactory
            .text(SWT.BORDER | SWT.SINGLE).create(p));
    public static final WidgetFactory TOOLBAR = new WidgetFactory(p -> new org.eclipse.swt.widgets.ToolBar(p, SWT.FLAT | SWT.RIGHT));
    /**
     * Three more names for the same toolbar instance, not separate factories.
     */
    public static final WidgetFactory TOOL_BAR = TOOLBAR;
    public static final WidgetFactory toolBarFactory = TOOLBAR;
    public static final WidgetFactory factory = TOOLBAR;

    private final Function<Composite, Control> creator;

    private WidgetFactory(final Function<Composite, Control> creator) {
        this.creator = creator;
    }

    public Control create(final Composite parent) {
        return this.creator.apply(parent);
    }

    public Control createText(final Composite parent) {
        return create(parent);
    }

    public Control createToolBar(final Composite parent) {
        return create(parent);
    }
}
