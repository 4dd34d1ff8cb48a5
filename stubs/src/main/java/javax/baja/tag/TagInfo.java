// Stand-in for the host framework's definition of a tag in a tag dictionary (the framework core is absent).
package javax.baja.tag;

import javax.baja.data.BIDataValue;

public interface TagInfo
{
  String getName();
  Id getTagId();
  BIDataValue getDefaultValue();
}
