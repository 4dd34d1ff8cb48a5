// Stand-in for the station-to-station driver's remote station (driver module absent): reached over its fox session, linked in this process to the other end; named as the remote station.
package com.tridium.nd;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.NiagaraStation;

import javax.baja.nd.BINiagaraStation;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation
  extends BComponent
  implements BINiagaraStation, NiagaraStation
{
  public BFoxSession getFoxSession() { return session; }

  public BFoxClientConnection getClientConnection() { return session.getConnection(); }

  /** The name of the remote station: the name it stands under in the network. */
  public String getStationName() { return getName(); }

  /** A station is reached only while enabled. */
  public static final javax.baja.sys.Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public boolean isDisabled() { return !getEnabled(); }

  /** The station's client connection is opened for it. */
  public BNiagaraStation() { session.getConnection().setConnectionTarget(this); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);

  private final BFoxSession session = new BFoxSession();
}
