// Stand-in for the host framework's station root component (the framework core is absent).
package javax.baja.sys;

public class BStation
  extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);
  public static final Property Services = newProperty(0, new BServiceContainer(), null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }
  public BServiceContainer getServices() { return (BServiceContainer)get(Services); }

  /** Starts the services first, then the rest of the tree. */
  public void start()
  {
    if (isRunning()) return;
    getServices().startTree();
    startTree();
    descendantsStartedTree();
    for (BComponent c : getChildComponents()) stationStarted(c);
    for (BComponent c : getChildComponents()) atSteadyState(c);
  }

  /** The station is at steady state: each component is told, services first. */
  private static void atSteadyState(BComponent c)
  {
    try { c.atSteadyState(); }
    catch (Exception e) { java.util.logging.Logger.getLogger("sys").warning("atSteadyState failed in " + c + ": " + e); }
    for (BComponent k : c.getChildComponents()) atSteadyState(k);
  }

  private static void stationStarted(BComponent c)
  {
    try { c.stationStarted(); }
    catch (Exception e) { java.util.logging.Logger.getLogger("sys").warning("stationStarted failed in " + c + ": " + e); }
    for (BComponent k : c.getChildComponents()) stationStarted(k);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);
}
