package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Where changes to Orion objects are audited: nowhere, as audit log records in the database, as
 * audit events to the station's auditor, or both.
 */
@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range("none"),
    @Range("databaseRecord"),
    @Range("auditEvent"),
    @Range("both")
  }
)
public final class BAuditMode
  extends BFrozenEnum
{
  // The ordinals follow the order of the range: none 0, databaseRecord 1, auditEvent 2, both 3.
  public static final int NONE = 0;
  public static final int DATABASE_RECORD = 1;
  public static final int AUDIT_EVENT = 2;
  public static final int BOTH = 3;

  public static final BAuditMode none = new BAuditMode(NONE);
  public static final BAuditMode databaseRecord = new BAuditMode(DATABASE_RECORD);
  public static final BAuditMode auditEvent = new BAuditMode(AUDIT_EVENT);
  public static final BAuditMode both = new BAuditMode(BOTH);

  private BAuditMode(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuditMode.class);

  // A session audits nothing at all while the service's mode equals none.
  public static final BAuditMode DEFAULT = none;
}
