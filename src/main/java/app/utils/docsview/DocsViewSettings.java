/*
 * Property store under "docsview.settings" that turns stored strings into DocsTableViewState and
 * derives storage keys from table column keys.
 */
package app.utils.docsview;

import java.util.Optional;

import t3.utils.docsview.tableview.ColumnKey;
import t3.utils.document.RowSet;

public class DocsViewSettings extends AbstractDocsPropertyStore {
   DocsViewSettings() {
      super("docsview.settings");
   }

   /**
    * A key exists only for a RowSet input with a source name. Example: prefix "p.", source
    * "orders" and nested key "items" give "p.orders:items"; without a nested path the result is
    * "p.orders". Other inputs give empty.
    */
   protected Optional keyFor(Job job, ColumnKey key) {
      Object input = key.getInput();
      if(input instanceof RowSet) {
         Optional sourceName = ((RowSet)input).getSourceName();
         if(sourceName.isPresent()) {
            if(key.getNestedPath().isPresent()) {
               return Optional.of(job.getPrefix() + (String)sourceName.get() + ":" + key.getNestedPathKey());
            } else {
               return Optional.of(job.getPrefix() + (String)sourceName.get());
            }
         } else {
            return sourceName;
         }
      } else {
         return Optional.empty();
      }
   }

   protected DocsTableViewState toState(String s) {
      return DocsTableViewState.parse(s);
   }

   @Override
   protected ViewState parseValue(String s) {
      return this.toState(s);
   }

   @Override
   protected Optional findKey(Job job, Object key) {
      // The cast is unchecked, so any key that is not a ColumnKey throws ClassCastException.
      return this.keyFor(job, (ColumnKey)key);
   }
}
