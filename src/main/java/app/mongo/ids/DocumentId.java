/*
 * Wraps the raw _id value read from a BSON entry, from a Document, or from a string parsed by
 * IdUtil, so ids can serve as keys in hash-based sets and maps. asString formats the value back
 * through IdUtil.
 */
package app.mongo.ids;

import java.util.Objects;

import org.bson.Document;

import t3.utils.document.BsonEntry;
import t3.utils.format.IdUtil;
import t3.utils.json.ConnectionException;

//Wrapper around a document's _id value; equality compares the values' string forms.
public class DocumentId {

    private final Object value;

    private DocumentId(Object value){
        this.value = value;
    }

    public static DocumentId of(Object val){
        return new DocumentId(val);
    }

    public Object getValue(){
        return value;
    }


    @Override
    public boolean equals(Object o){
        if(this == o) return true;
        if(o == null) return false;
        if(getClass() != o.getClass()){
            return toString().equals(o.toString());
        }
        DocumentId rhs = (DocumentId)o;
        // Because the comparison uses text, values of different types with the same text count as
        // equal, such as the Integer 5 and the Long 5. value must be non-null for equals and
        // hashCode.
        return Objects.equals(value.toString(), rhs.value.toString());
    }

    @Override
    public int hashCode(){
        // The hash is built from the same string that equals compares, so equal ids always land in
        // the same bucket.
        return Objects.hash(value.toString());
    }

    public static DocumentId fromEntry(BsonEntry entry){
        return new DocumentId(entry.getIdField().getValue());
    }

    public static DocumentId fromDocument(Document d){
        return new DocumentId(d.get("_id"));
    }

    /**
     * The checked ConnectionException is wrapped in a RuntimeException, so callers do not have to
     * declare it.
     */
    public static DocumentId parse(String str){
        try{
            var data = IdUtil.parseNode(str, true);
            return new DocumentId(data.getValue());
        }catch(ConnectionException ex){
            throw new RuntimeException(ex);
        }
    }

    public String asString(){
        return IdUtil.formatValue(value);
    }

}
