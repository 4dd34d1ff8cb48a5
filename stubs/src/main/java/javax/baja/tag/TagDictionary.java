// Stand-in for the host framework's tag dictionary: a namespace and the tags it defines (the framework core is absent).
package javax.baja.tag;

import java.util.Iterator;

public interface TagDictionary
{
  String getNamespace();
  Iterator<TagInfo> getTags();
  default boolean getEnabled() { return true; }
  default Iterator<TagGroupInfo> getTagGroups() { return java.util.Collections.emptyIterator(); }
}
