// Stand-in for the host framework's relation of an entity to an endpoint entity (the framework core is absent).
package javax.baja.tag;

public interface Relation
{
  Id getId();
  Entity getEndpoint();
}
