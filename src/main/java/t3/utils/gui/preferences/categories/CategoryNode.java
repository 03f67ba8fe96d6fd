/*
 * Pairs a category's info with the panel that shows it and links nodes into a tree. The
 * constructor that takes children points each child back at the new node, so parent links are set
 * once as a subtree is built bottom-up.
 */
package t3.utils.gui.preferences.categories;

import java.util.Collections;
import java.util.List;

import t3.utils.gui.preferences.dialog.CategoryContent;

public class CategoryNode {

	private CategoryInfo category;
    private CategoryContent panel;

    private CategoryNode parent;
    private List<CategoryNode> children;

    public CategoryNode(CategoryInfo category, CategoryContent panel){
        // Leaf nodes share an immutable empty list, so adding to the list returned by getChildren
        // on a leaf throws.
        this(category, panel, Collections.emptyList());
    }

    public CategoryNode(CategoryInfo category, CategoryContent panel, List<CategoryNode> children){
        this.category = category;
        this.panel = panel;
        this.parent = null;
        for(CategoryNode child: children) child.setParent(this);
        this.children = children;
    }

    public CategoryInfo getCategory(){
        return this.category;
    }
    
    public String getName() {
    	return category.getCategoryName();
    }
    
    public String getDisplayString() {
       	return category.getDisplayString();
       }
    
    public CategoryContent getPanel(){
        return panel;
    }

    public boolean hasChildren(){
        // The constructor iterates the list before storing it, so a null list fails there rather
        // than reaching this check.
        return (children != null) && !children.isEmpty();
    }

    public List<CategoryNode> getChildren(){
        return children;
    }

    public boolean hasParent(){
        return parent != null;
    }

    public CategoryNode getParent(){
        return parent;
    }

    public void setParent(CategoryNode parent){
        this.parent = parent;
    }


}
