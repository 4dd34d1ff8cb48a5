// Stand-in for the host framework's definition of a relation in a tag dictionary (the framework core is absent).
package javax.baja.tag;

public interface RelationInfo
{
  String getName();
}
