/*
 * Enumerates the kinds of column value and lets a visitor choose the handling for each kind.
 */
package t3.veltavio.value;

public enum ColumnType {
    STRING,BYTES,TIMESTAMP,BOOL,JSON,DOUBLE,INT32,INT64,DECIMAL;

    /**
     * Calls the one visitor method matching this constant and returns its result; each of the nine
     * constants has its own case, so none of them reaches the default throw.
     */
    public Object visit(ColumnTypeVisitor codec){
       switch(this){
           case BOOL:return codec.visitBool();
           case BYTES:return codec.visitBytes();
           case DECIMAL:return codec.visitDecimal();
           case DOUBLE:return codec.visitDouble();
           case INT32:return codec.visitInt32();
           case INT64:return codec.visitInt64();
           case JSON:return codec.visitJson();
           case STRING:return codec.visitString();
           case TIMESTAMP:return codec.visitTimestamp();
           default:throw new IllegalArgumentException();
       }
    }
}
