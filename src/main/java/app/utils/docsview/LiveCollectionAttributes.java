/*
 * Attribute source linked to a live collection view; it reports its type as the fixed name
 * "LiveCollectionView".
 */
package app.utils.docsview;

import t3.utils.attributes.BasicAttributeSource;

class LiveCollectionAttributes extends BasicAttributeSource {
   final LiveCollectionView owner;

   LiveCollectionAttributes(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public String getType() {
      return "LiveCollectionView";
   }
}
