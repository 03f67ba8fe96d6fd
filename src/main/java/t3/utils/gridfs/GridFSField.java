/*
 * Maps each constant to a GridFS files-collection field name; toString returns that name and
 * isPredefinedField matches against it.
 */
package t3.utils.gridfs;

public enum GridFSField
{

  ID("_id"), NAME("filename"), SIZE("length"), CHUNK_SIZE("chunkSize"), UPLOAD_DATE("uploadDate"), ALIASES("aliases"), METADATA("metadata");

  private String fieldName;

  private GridFSField(String fieldName)
  {
    this.fieldName = fieldName;
  }

  public String toString()
  {
    return fieldName;
  }

  /**
   * Scans all seven constants by exact, case-sensitive equality; a null argument returns false.
   */
  public static boolean isPredefinedField(String fieldName)
  {
    for(GridFSField field : values()){
      if(field.fieldName.equals(fieldName)){
        return true;
      }
    }
    return false;
  }
}
