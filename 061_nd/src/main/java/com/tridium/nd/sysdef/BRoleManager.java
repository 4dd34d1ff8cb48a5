package com.tridium.nd.sysdef;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.util.BRetryableAction;

import javax.baja.nd.BStationRole;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The role of a remote station towards this one: the desired role is entered in the local
 * SysDef station's supervisors or subordinates, and becomes the actual role once it is.
 */
public class BRoleManager
  extends BRetryableAction
{
  public static final Property desiredRole = newProperty(0, BStationRole.peer, null);
  public BStationRole getDesiredRole() { return (BStationRole)get(desiredRole); }
  public static final Property actualRole = newProperty(Flags.READONLY, BStationRole.peer, null);
  public BStationRole getActualRole() { return (BStationRole)get(actualRole); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleManager.class);

  /** Asks for the role and applies it now. */
  public void setDesiredRole(BStationRole role)
  {
    set(desiredRole, role, null);
    // Setting the role runs the action at once.
    execute();
  }

  protected void doExecution()
    throws Exception
  {
    // The manager sits two levels below the station.
    BNiagaraStation station = (BNiagaraStation)getParent().getParent();
    BLocalSysDefStation local = station.getNiagaraNetwork().getLocalSysDefStation();
    BStationRole role = getDesiredRole();
    BStationRole old = getActualRole();
    // The old entry is dropped only when the role changes. Peer has no list, so removing or adding
    // it does nothing.
    if (old != role) local.removeRef(station.getStationName(), old);
    // This is called even when the role is unchanged, so a missing entry is put back; addRef never
    // makes a duplicate. The actual role is set only after both calls return.
    local.addRef(station.getStationName(), role);
    set(actualRole, role, null);
  }
}
