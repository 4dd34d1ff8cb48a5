package com.tridium.platform.daemon;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import javax.baja.platform.BStationStatus;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.platform.StationManager;
import javax.baja.sys.Context;
import javax.baja.xml.XElem;

/**
 * The platform daemon API over a daemon session: the stations the daemon runs, each asked for by
 * name.
 */
public final class NiagaraPlatformDaemon
  implements PlatformDaemon, StationManager
{
  /**
   * cx is not used; each call builds a new instance over the same session.
   */
  public static NiagaraPlatformDaemon make(BDaemonSession session, Context cx)
  {
    return new NiagaraPlatformDaemon(session);
  }

  private NiagaraPlatformDaemon(BDaemonSession session)
  {
    this.session = session;
  }

  public BDaemonSession getSession() { return session; }

  @Override
  public StationManager getStationManager() { return this; }

  /**
   * The station of that name as the daemon reports it, null when the daemon has none.
   */
  @Override
  public RemoteStation getStation(String name)
    throws Exception
  {
    XmlResponseMessage msg = new XmlResponseMessage()
    {
      @Override
      public String getMessageString() { return "station?station=" + HttpUtil.encodeUrl(name); }
    };
    try
    {
      session.sendMessage(msg);
    }
    catch (DaemonResponseException e)
    {
      // A 404 means there is no such station and gives null; any other error status goes to the
      // caller.
      if (e.getCode() == 404) return null;
      throw e;
    }
    XElem x = msg.getResponse();
    // The status is read once here; the returned station reports that snapshot and is never
    // refreshed.
    BStationStatus status = BStationStatus.make(x.get("status", "unknown"));
    return () -> status;
  }

  /**
   * The stations the daemon lists.
   */
  @Override
  public RemoteStation[] getAllStations()
    throws Exception
  {
    XmlResponseMessage msg = new XmlResponseMessage()
    {
      @Override
      public String getMessageString() { return "station?action=list"; }
    };
    session.sendMessage(msg);
    XElem[] xs = msg.getResponse().elems("station");
    RemoteStation[] result = new RemoteStation[xs.length];
    for (int i = 0; i < xs.length; i++)
    {
      BStationStatus status = BStationStatus.make(xs[i].get("status", "unknown"));
      // A station without a name attribute gets the empty name.
      String name = xs[i].get("name", "");
      result[i] = new RemoteStation()
      {
        public BStationStatus getStatus() { return status; }
        public String getName() { return name; }
        public void rename(String newName, javax.baja.sys.Context cx) throws Exception
        {
          session.sendMessage(new XmlResponseMessage()
          {
            @Override
            public String getMessageString() { return "station?station=" + HttpUtil.encodeUrl(name) + "&action=rename&newName=" + HttpUtil.encodeUrl(newName); }
            @Override
            public boolean isStateChangeMessage() { return true; }
          });
        }
      };
    }
    return result;
  }

  private final BDaemonSession session;
}
