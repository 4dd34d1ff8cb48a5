package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.OrionType;
import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;

import java.util.HashMap;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

public class SysJoinManifest
{
  private static final String MANIFEST_KEY = "sysJoinManifest";

  /**
   * Passing no station means any stored manifest is reused whatever its station.
   */
  public static SysJoinManifest getForSession(HxOp op)
  {
    return getForSession(null, op);
  }

  public static boolean isAvailable(HxOp op)
  {
    return op.getRequest().getSession().getAttribute(MANIFEST_KEY) != null;
  }

  public static SysJoinManifest getForSession(BNiagaraStation station, HxOp op)
  {
    SysJoinManifest m = (SysJoinManifest)op.getRequest().getSession().getAttribute(MANIFEST_KEY);
    boolean forceNewManifest = false;

    //if a station is provided, make sure it matches
    if(station != null && m != null && m.getStation() != station)
    {
      forceNewManifest = true;
    }

    if (m == null || forceNewManifest)
    {
      m = new SysJoinManifest(op);
      op.getRequest().getSession().setAttribute(MANIFEST_KEY, m);
    }
    return m;
  }

  /**
   * Returns the SysJoinManifest stored in the session, creating a new one
   * from the DeviceExt of the op when there is none or its station differs.
   * @param station BNiagaraStation
   * @param op HxOp
   * @param job BRetrieveImportStatusJob, not used
   * @return SysJoinManifest
   */
  public static SysJoinManifest getForSession(BNiagaraStation station, HxOp op, BRetrieveImportStatusJob job) {
    SysJoinManifest m = (SysJoinManifest)op.getRequest().getSession().getAttribute(MANIFEST_KEY);
    boolean forceNewManifest = false;

    //if a station is provided, make sure it matches
    if(station != null && m != null && m.getStation() != station)
    {
      forceNewManifest = true;
    }

    if(m == null || forceNewManifest){
      m = new SysJoinManifest(op);
      op.getRequest().getSession().setAttribute(MANIFEST_KEY, m);
    }
    return m;
  }

  private SysJoinManifest(HxOp op)
  {
    // The op must target a BNiagaraReplicationDeviceExt or this cast fails.
    BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)op.get();
    station = (BNiagaraStation)ext.getDevice();
  }

  public static void removeFromSession(HxOp op)
  {
    op.getRequest().getSession().setAttribute(MANIFEST_KEY, null);
  }

  /**
   * Config is built and loaded once per type, then cached; a later call with another connection
   * returns the cached one until removeConfigForType is called.
   */
  public SysJoinType getConfigForType(SubordinateConnection jaceConn, OrionType type, SysJoinManifest manifest)
  {
    SysJoinType cfg = configByType.get(type);
    if (cfg == null)
    {
      cfg = SysJoinType.makeFor(type);
      configByType.put(type, cfg);
      // The config is cached before loading; if load throws, it is removed again so a later call reloads it.
      boolean loaded = false;
      try
      {
        cfg.load(jaceConn, manifest);
        loaded = true;
      }
      finally
      {
        if (!loaded)
        {
          configByType.remove(type);
        }
      }
    }
    return cfg;
  }

  public SysJoinType lookupConfigForType(OrionType type)
  {
    return configByType.get(type);
  }

  public void removeConfigForType(OrionType type)
  {
    configByType.remove(type);
  }

  public SubordinateConnection makeSubordinateConnection()
  {
    // Each call opens and engages a new Fox connection, and the caller must close it.
    return new SubordinateConnection(station, AC_ORD);
  }

  public BNiagaraStation getStation()
  {
    return station;
  }

  public String getLexiconText(String lexiconKey)
  {
    return Sys.getRegistry().getDef(lexiconKey);
  }

  private static final BOrd AC_ORD = BOrd.make("service:entsec:AccessControlService");
  private HashMap<OrionType, SysJoinType> configByType = new HashMap<>();
  private BNiagaraStation station;

  private static SysJoinManifest mf = null;

}
