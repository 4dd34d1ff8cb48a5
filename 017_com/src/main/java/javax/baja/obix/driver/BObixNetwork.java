package javax.baja.obix.driver;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.history.BHistoryNetworkExt;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.obix.driver.export.BObixExportFolder;
import javax.baja.obix.driver.util.BObixThreadPool;
import javax.baja.obix.driver.util.BObixTuningPolicyMap;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BIService;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BObixNetwork is a Network node to represent the oBIX connection.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "alarmSourceInfo",
    type = "BAlarmSourceInfo",
    defaultValue = "new BAlarmSourceInfo()",
    flags = 4,
    override = true
  ),  
  @NiagaraProperty(
    name = "health",
    type = "BPingHealth",
    defaultValue = "new BPingHealth()",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "threadPool",
    type = "BObixThreadPool",
    defaultValue = "new BObixThreadPool()"
  ),
  @NiagaraProperty(
    name = "tuningPolicies",
    type = "BTuningPolicyMap",
    defaultValue = "new BObixTuningPolicyMap()"
  ),
  @NiagaraProperty(
    name = "server",
    type = "BObixServer",
    defaultValue = "new BObixServer()"
  ),
  @NiagaraProperty(
    name = "exports",
    type = "BObixExportFolder",
    defaultValue = "new BObixExportFolder()"
  ),
  @NiagaraProperty(
    name = "historyPolicies",
    type = "BHistoryNetworkExt",
    defaultValue = "new BHistoryNetworkExt()"
  )
})
@NiagaraAction(
  name = "println",
  parameterType = "BString",
  defaultValue = "BString.make(\"\")"
)
public class BObixNetwork
  extends BDeviceNetwork
  implements BIService
{

  //region Property "alarmSourceInfo"

  /**
   * Slot for the {@code alarmSourceInfo} property.
   */
  public static final Property alarmSourceInfo = newProperty(4, new BAlarmSourceInfo(), null);

  
  //endregion Property "alarmSourceInfo"

  //region Property "health"

  /**
   * Slot for the {@code health} property.
   */
  public static final Property health = newProperty(4, new BPingHealth(), null);

  
  //endregion Property "health"

  //region Property "threadPool"

  /**
   * Slot for the {@code threadPool} property.
   * @see #getThreadPool
   * @see #setThreadPool
   */
  public static final Property threadPool = newProperty(0, new BObixThreadPool(), null);

  /**
   * Get the {@code threadPool} property.
   * @see #threadPool
   */
  public BObixThreadPool getThreadPool() { return (BObixThreadPool)get(threadPool); }

  /**
   * Set the {@code threadPool} property.
   * @see #threadPool
   */
  public void setThreadPool(BObixThreadPool v) { set(threadPool, v, null); }

  //endregion Property "threadPool"

  //region Property "tuningPolicies"

  /**
   * Slot for the {@code tuningPolicies} property.
   * @see #getTuningPolicies
   * @see #setTuningPolicies
   */
  public static final Property tuningPolicies = newProperty(0, new BObixTuningPolicyMap(), null);

  /**
   * Get the {@code tuningPolicies} property.
   * @see #tuningPolicies
   */
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  /**
   * Set the {@code tuningPolicies} property.
   * @see #tuningPolicies
   */
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }

  //endregion Property "tuningPolicies"

  //region Property "server"

  /**
   * Slot for the {@code server} property.
   * @see #getServer
   * @see #setServer
   */
  public static final Property server = newProperty(0, new BObixServer(), null);

  /**
   * Get the {@code server} property.
   * @see #server
   */
  public BObixServer getServer() { return (BObixServer)get(server); }

  /**
   * Set the {@code server} property.
   * @see #server
   */
  public void setServer(BObixServer v) { set(server, v, null); }

  //endregion Property "server"

  //region Property "exports"

  /**
   * Slot for the {@code exports} property.
   * @see #getExports
   * @see #setExports
   */
  public static final Property exports = newProperty(0, new BObixExportFolder(), null);

  /**
   * Get the {@code exports} property.
   * @see #exports
   */
  public BObixExportFolder getExports() { return (BObixExportFolder)get(exports); }

  /**
   * Set the {@code exports} property.
   * @see #exports
   */
  public void setExports(BObixExportFolder v) { set(exports, v, null); }

  //endregion Property "exports"

  //region Property "historyPolicies"

  /**
   * Slot for the {@code historyPolicies} property.
   * @see #getHistoryPolicies
   * @see #setHistoryPolicies
   */
  public static final Property historyPolicies = newProperty(0, new BHistoryNetworkExt(), null);

  /**
   * Get the {@code historyPolicies} property.
   * @see #historyPolicies
   */
  public BHistoryNetworkExt getHistoryPolicies() { return (BHistoryNetworkExt)get(historyPolicies); }

  /**
   * Set the {@code historyPolicies} property.
   * @see #historyPolicies
   */
  public void setHistoryPolicies(BHistoryNetworkExt v) { set(historyPolicies, v, null); }

  //endregion Property "historyPolicies"

  //region Action "println"

  /**
   * Slot for the {@code println} action.
   * @see #println(BString parameter)
   */
  public static final Action println = newAction(0, BString.make(""), null);
  
  /**
   * Invoke the {@code println} action.
   * @see #println
   */
  public void println(BString parameter) { invoke(println, parameter, null); }

  //endregion Action "println"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixNetwork.class);

  //endregion Type
  
  //region doPrintln
  
  public final void doPrintln(BString arg)
  {
    // Writes the argument to standard output between asterisk lines. It does not go to the
    // network's logger.
    System.out.println("\n\n********\n" + arg + "\n********\n");
  }
  
  //endregion doPrintln
  
  //region enqueue
  
  public void enqueue(Runnable r)
  {
    getThreadPool().post(r);
  }
  
  //endregion enqueue
  
  //region BDeviceNetwork

  public Type getDeviceFolderType() {return BObixClientFolder.TYPE;}
  public Type getDeviceType()       {return BObixClient.TYPE;}
  public final Feature  getLicenseFeature()
  {
    // Returns the license feature that both the network limit table and BObixServer's "export"
    // check read.
    return Sys.getLicenseManager().getFeature("tridium", "obixDriver");
  }

  @Override
  public BINavNode[] getNavChildren()
  {
    // The exports folder is always the first nav child, ahead of whatever the base class returns.
    // If the base returns null, exports is the only child.
    BINavNode[] kids = super.getNavChildren();
    if (kids == null)
      return new BINavNode[] { getExports() };

    // For example, with three base children the result has four entries: exports at index 0 and
    // the base children at 1 to 3.
    BINavNode[] ret = new BINavNode[kids.length+1];
    ret[0] = getExports();
    System.arraycopy(kids, 0, ret, 1, kids.length);
    return ret;
  }
  //endregion BDeviceNetwork
  
  //region BIService methods
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  // The action runs later on the thread pool. Null is returned, so callers get no future to wait
  // on or read a result from.
  public IFuture post(Action a, BValue arg, Context cx)
  {
    enqueue(new Invocation(this, a, arg, cx));
    return null;
  }

  // The pool is only ever enlarged here, to at least one thread per device. For example, with a
  // maximum of 4 threads and 10 devices the maximum becomes 10. It is never reduced.
  public void serviceStarted()
  {
    int maxThds = getThreadPool().getMaxThreads();
    int devsCnt = getDevices().length;
//  resize threadpool for number of clients
    if (devsCnt > maxThds) getThreadPool().setMaxThreads(devsCnt);
  }

  public void serviceStopped()
  {
  }

  //endregion BIService methods

  //region Spy

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    // The table exists only after checkObixLicense has built the map. A limit of Integer.MAX_VALUE
    // means no limit was set, so it is shown as "none".
    if(limitz!=null)
    {
      out.startTable(true);
      out.trTitle("Obix License Limits",3);
      out.w("<tr>").th("Feature").th("Used").th("Limit").w("</tr>\n");
      for(LicenzLimit lic : limitz.values())
      {
        String limit=null;
        if(lic.limit==Integer.MAX_VALUE) limit="none";
        else limit = String.valueOf(lic.limit);
        out.tr(lic.key, String.valueOf(lic.used), limit);
      }
      out.endTable();
    }
    super.spy(out);
  }

  //endregion Spy

  //region started methods.
  @Override
  public final void started() throws Exception
  {
    // The base start runs first. A second instance fails its config and throws here, so it never
    // reaches the license check or networkStarted. If no service is registered, the exception is
    // logged rather than rethrown, and both of those steps are also skipped.
    try
    {
      super.started();
      if(Sys.getService(TYPE)!=this)
      {
        String msg = "Duplicate ObixNetwork";
        configFail(msg);
        throw new IllegalStateException("Only one ObixNetwork allowed per station.");
      }
      checkObixLicense();
      networkStarted();
    }
    catch(ServiceNotFoundException e)
    {
      getLogger().log(Level.SEVERE,
          "ObixNetwork not registered as a service!", e);
    }
  }

  // Subclass hook that runs after the license limits are loaded. By default it does nothing.
  protected void networkStarted()
    throws Exception
  {
  }
  //endregion started

  //region License Items
  public final String checkObixLimit(String key)
  {
//    return null means ok
    if(limitz==null) return null;

    // Null means allowed. A null map means no feature was found, so everything is allowed. Keys
    // must match the full feature key, including the ".limit" suffix. Every call uses up one unit,
    // even when it is refused, and nothing here gives units back. For example, with a limit of 2
    // the third call returns "Exceeded <key> of 2".
    synchronized(limitz)
    {
      LicenzLimit lic = limitz.get(key);
      if(lic==null) return "Unlicensed: "+key;
      if(++lic.used > lic.limit) return "Exceeded "+lic.key+" of "+lic.limit;
    }
    return null;
  }

  private void checkObixLicense()
  {
    try
    {
      Feature feature = getObixFeature();
      if (feature == null) return;
      // A new map is built on every start, so all used counts go back to zero.
      limitz = new HashMap<String, LicenzLimit>();

      String[] keys = feature.list();
      for(String key : keys)
      {
        // Only keys ending in ".limit" are tracked. Any other key gets "Unlicensed" from
        // checkObixLimit.
        if(key.endsWith(".limit"))
        {
          String val  = feature.get(key);
          int    limit= Integer.MAX_VALUE;
          // A missing value or "none" in any letter case means unlimited. A value that is not a
          // number throws here, and that lands in the catch below.
          if(!(val==null || "none".equals(TextUtil.toLowerCase(val)))) limit = Integer.parseInt(val);
          LicenzLimit lic = new LicenzLimit();
          lic.key = key;
          lic.used= 0;
          lic.limit=limit;
          limitz.put(key, lic);
        }
      }
    }
    catch(Exception e)
    {
      // Any failure marks the network config as fatal. Limits read before the failure stay in the
      // map.
      configFatal("Unlicensed: "+e);
      getLogger().log(Level.SEVERE, "Unlicensed: "+toPathString(), e);
    }
  }

  private static Feature getObixFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "obixDriver");
  }


  // Mutable counter for one limit key. Its used count is changed only while holding the map's lock
  // in checkObixLimit.
  static class LicenzLimit
  {
    String key;
    int    limit;
    int    used;

    @Override
    public String toString()
    {
      return key + '(' + used + '/' + limit + ')';
    }
  }

  //endregion License Items

  //region Fields

  private HashMap<String, LicenzLimit> limitz;

  //endregion


}
