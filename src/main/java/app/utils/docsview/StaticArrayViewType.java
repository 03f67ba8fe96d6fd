/*
 * Attribute source for a StaticArrayView whose type is the fixed string "StaticArrayView"; it
 * holds a reference to its owning view.
 */
package app.utils.docsview;

import t3.utils.attributes.BasicAttributeSource;

class StaticArrayViewType extends BasicAttributeSource {
   final StaticArrayView owner;

   StaticArrayViewType(StaticArrayView view) {
      this.owner = view;
   }

   @Override
   public String getType() {
      return "StaticArrayView";
   }
}
