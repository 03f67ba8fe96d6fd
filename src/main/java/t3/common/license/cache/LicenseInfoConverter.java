/*
 * Lets XStream write and read LicenseInfo by reusing its map converter. Marshalling turns the
 * object into a map through toMap and delegates the writing. Unmarshalling fills a fresh HashMap
 * from the stream and rebuilds the object with fromMap.
 */
package t3.common.license.cache;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.HashMap;

public class LicenseInfoConverter extends MapConverter {

  public LicenseInfoConverter(Mapper mapper) {
    super(mapper);
  }

  @Override
  public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(((LicenseInfo) source).toMap(), writer, context);
  }

  public LicenseInfo readLicenseInfo(HierarchicalStreamReader reader, UnmarshallingContext context) {
    HashMap map = new HashMap<>();
    super.populateMap(reader, context, map);
    return LicenseInfo.fromMap(map);
  }

  @SuppressWarnings("rawtypes")
  @Override
  public boolean canConvert(Class type) {
    // Accepts LicenseInfo and any subclass of it.
    return LicenseInfo.class.isAssignableFrom(type);
  }

  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    return readLicenseInfo(reader, context);
  }

}
