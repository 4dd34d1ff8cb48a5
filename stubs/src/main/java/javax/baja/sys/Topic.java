// Stand-in for the host framework's topic slot (the framework core is absent).
package javax.baja.sys;

public class Topic
  extends Slot
{
  Topic(String name, int flags, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
  }

  public boolean isTopic() { return true; }

  public Type getEventType() { return eventType; }

  Type eventType;
}
