package com.tridium.nSnmp.version3.vacm;

import com.tridium.nSnmp.BSnmpAgent;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The agent's view-based access control table of security names in groups (vacmSecurityToGroupTable) (RFC 3415); one per agent.
 */
@NiagaraType
public class BVacmGroupTable
  extends BComponent
{
  /**
   * The type is loaded once from this class and shared by every instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVacmGroupTable.class);

  /**
   * Only a BSnmpAgent may hold this table; placing it under any other parent is refused.
   */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BSnmpAgent; }
}
