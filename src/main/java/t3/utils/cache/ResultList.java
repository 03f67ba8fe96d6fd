/*
 * Collects zero or more result values for one parent row and resolves them into a plain list in
 * insertion order, each element resolved recursively.
 */
package t3.utils.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class ResultList implements ResultValue {
    private final List<ResultValue> items = new ArrayList<>();

    public ResultList() {
    }

    public void add(ResultValue result) {
        this.items.add(result);
    }

    public List collectValues() {
        return (List)this.items.stream().map(ResultValue::resolve).collect(Collectors.toList());
    }

    /**
     * Lets the caller enforce the per-parent item limit.
     */
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isTransient() {
        // An empty list reports neither kind of error.
        return this.items.stream().anyMatch(ResultValue::isTransient);
    }

    @Override
    public boolean isPermanent() {
        return this.items.stream().anyMatch(ResultValue::isPermanent);
    }

    @Override
    public Object resolve() {
        return this.collectValues();
    }
}
