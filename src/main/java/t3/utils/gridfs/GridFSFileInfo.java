/*
 * Turns a driver GridFSFile into a record of id, name, length, upload date and converted metadata
 * for display. Instances are built only through fromGridFSFile, because the constructor is
 * private. If metadata conversion throws, the record is still returned: metadata stays null, the
 * invalid flag is set and the error text is kept. Callers should therefore check isMetadataInvalid
 * before relying on getMetadata.
 */
package t3.utils.gridfs;

import com.google.common.base.Strings;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.util.Date;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

public class GridFSFileInfo
{

  private Object id;
  private String name;
  private long length;
  private Date uploadDate;
  private BsonEntry metadata;
  private boolean metadataInvalid = false;
  /**
   * Stays empty unless metadata conversion failed.
   */
  private String metadataError = "";

  private GridFSFileInfo(Object id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public static GridFSFileInfo fromGridFSFile(GridFSFile file)
  {
    GridFSFileInfo info = new GridFSFileInfo(file.getId(), file.getFilename());
    info.setLength(file.getLength());
    info.setUploadDate(file.getUploadDate());
    try
    {
      // A null metadata document is stored as null without calling the converter.
      info.setMetadata(file.getMetadata() == null ? null : DocumentConverter.convert(file.getMetadata()));
    }
    catch(Exception e)
    {
      info.setMetadataInvalid(true);
      info.setMetadataError("Invalid meta data value/type: " + e.getMessage());
    }
    return info;
  }

  public long getLength()
  {
    return length;
  }

  public void setLength(long length)
  {
    this.length = length;
  }

  public Date getUploadDate()
  {
    return uploadDate;
  }

  private void setUploadDate(Date uploadDate)
  {
    this.uploadDate = uploadDate;
  }

  public String getName()
  {
    // A null name comes back as an empty string, so name comparisons need no null check.
    return Strings.nullToEmpty(name);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Object getId()
  {
    return id;
  }

  public BsonEntry getMetadata()
  {
    return metadata;
  }

  public void setMetadata(BsonEntry metadata)
  {
    this.metadata = metadata;
  }

  public boolean isMetadataInvalid()
  {
    return metadataInvalid;
  }

  public void setMetadataInvalid(boolean metadataInvalid)
  {
    this.metadataInvalid = metadataInvalid;
  }

  private void setMetadataError(String metadataError)
  {
    this.metadataError = metadataError;
  }

  public String getMetadataError()
  {
    return metadataError;
  }
}
