// Stand-in for the host framework's topic kept as a property value (the framework core is absent): names the type of its events.
package javax.baja.sys;

public abstract class BTopic
  extends BStruct
{
  public abstract Type getEventType();

  public static final Type TYPE = Sys.loadType(BTopic.class);
}
