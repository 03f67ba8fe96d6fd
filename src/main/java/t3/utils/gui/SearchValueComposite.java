package t3.utils.gui;

import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * A search field over a list of values: typing searches (once typing has paused) and the list
 * shows the matching values, at most the search limit.
 */
public class SearchValueComposite extends Composite {
    final Text searchField;
    private final org.eclipse.swt.widgets.List valueList;
    private final BiFunction<String, Integer, List<String>> finder;

    /**
     * @param finder gives the values that match a search text, at most the given number
     */
    public SearchValueComposite(final Composite parent, final BiFunction<String, Integer, List<String>> finder) {
        super(parent, SWT.NONE);
        this.finder = finder;
        this.setLayout(LayoutBuilder.create().spacing(0, 5).build());
        // ICON_CANCEL adds a clear button where the platform supports it.
        this.searchField = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
        this.searchField.setMessage("Search");
        this.searchField.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        this.valueList = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        this.valueList.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        this.searchField.addModifyListener(new DelayedSearchListener(this));
    }

    /** Clears the values of the previous search. */
    void prepare() {
        // Call before search, which only appends.
        this.valueList.removeAll();
    }

    /** Shows the values matching the text, at most limit of them. */
    void search(final String text, final int limit) {
        final List<String> values = this.finder.apply(text, limit);
        // The limit is applied again in case the finder returns more; the finder must not return
        // null.
        values.stream().limit(limit).forEach(this.valueList::add);
    }

    public String[] getValues() {
        // The shown values, in list order.
        return this.valueList.getItems();
    }
}
