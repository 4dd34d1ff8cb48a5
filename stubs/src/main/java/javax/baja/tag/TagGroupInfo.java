// Stand-in for the host framework's mark of a tag group of a tag dictionary (the framework core is absent).
package javax.baja.tag;

public interface TagGroupInfo
{
  String getName();
  default Id getGroupId() { return Id.newId(getName()); }
}
