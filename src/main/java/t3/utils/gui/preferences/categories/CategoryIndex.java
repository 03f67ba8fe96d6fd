/*
 * Holds the preference category tree and a text index over it, so a category can be found either
 * by its info object or by a search string. The top-level nodes are kept as given, and
 * findCategory walks them and all their descendants. addToIndex and removeFromIndex maintain a map
 * from search string to the nodes registered under it, and search scans that map by substring. The
 * index starts empty and fills only through addToIndex calls.
 */
package t3.utils.gui.preferences.categories;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CategoryIndex {

    /**
     * Each key maps to a non-empty set of nodes, because removeFromIndex drops a key as soon as
     * its set becomes empty.
     */
    private Map<String, Set<CategoryNode>> index;
    private Set<CategoryNode> categories;

    public CategoryIndex(Set<CategoryNode> categories){
        this.index = new HashMap<>();
        this.categories = categories;
    }

    /**
     * The walk is breadth-first: pop takes from the head while addAll appends children at the
     * tail, so every top-level node is checked before any child. It returns the first node whose
     * info equals the argument, or null if none does.
     */
    public CategoryNode findCategory(CategoryInfo category){
        Deque<CategoryNode> stack = new ArrayDeque<>(categories);
        while(!stack.isEmpty()){
            CategoryNode cursor = stack.pop();
            if(cursor.getCategory().equals(category)) return cursor;
            if(cursor.hasChildren()){
                stack.addAll(cursor.getChildren());
            }
        }
        return null;
    }

    public Set<CategoryNode> getCategories(){
        return categories;
    }

    public void addToIndex(CategoryNode category, String... searchStrings){
        for(String searchString : searchStrings){
            // The sets compare nodes by identity, so registering the same node under the same
            // string twice has no effect.
            if(index.containsKey(searchString)) index.get(searchString).add(category);
            else{
                Set<CategoryNode> categoriesWithString = new HashSet<>();
                categoriesWithString.add(category);
                index.put(searchString, categoriesWithString);
            }
        }
    }

    public void removeFromIndex(CategoryNode category, String... searchStrings){
        for(String searchString : searchStrings){
            if(index.containsKey(searchString)){
                Set<CategoryNode> nodesWithString = index.get(searchString);
                nodesWithString.remove(category);
                if(nodesWithString.isEmpty()) index.remove(searchString);
            }
        }
    }

    /**
     * A node matches when an indexed key contains the lowercased query, e.g. "net" finds nodes
     * stored under "network". Keys are not lowercased here, and an empty query matches every key.
     * Results are merged into a new set, so a node under several matching keys appears once.
     */
    public Set<CategoryNode> search(String searchString){
        Set<CategoryNode> results = new HashSet<>();
        for(String indexedString: index.keySet()){
            if(indexedString.contains(searchString.toLowerCase())){
                results.addAll(index.get(indexedString));
            }
        }
        return results;
    }

}
