/*
 * Defines the frozen enum of audit record kinds held in BOrionAudit's auditType property:
 * unspecified, created, deleted and modified, with ordinals 0 to 3. The make factories look a
 * value up by ordinal or by tag in the range reached through unspecified, and unspecified is also
 * the default for new records.
 */
package com.tridium.orion.priv.audit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range("unspecified"),
    @Range("created"),
    @Range("deleted"),
    @Range("modified")
  }
)
public final class BOrionAuditType
  extends BFrozenEnum
{
  // These ordinals follow the order of the tags in the @Range list above.
  public static final int UNSPECIFIED = 0;
  public static final int CREATED     = 1;
  public static final int DELETED     = 2;
  public static final int MODIFIED    = 3;

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BOrionAuditType make(int ordinal)
  {
    // Looks the ordinal up in the shared range; e.g. make(3) returns modified.
    return (BOrionAuditType)unspecified.getRange().get(ordinal, false);
  }

  public static BOrionAuditType make(String tag)
  {
    // Looks the tag up in the same range; e.g. make("deleted") returns deleted.
    return (BOrionAuditType)unspecified.getRange().get(tag);
  }

  private BOrionAuditType(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BOrionAuditType unspecified = new BOrionAuditType(UNSPECIFIED);
  public static final BOrionAuditType created = new BOrionAuditType(CREATED);
  public static final BOrionAuditType deleted = new BOrionAuditType(DELETED);
  public static final BOrionAuditType modified = new BOrionAuditType(MODIFIED);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @see javax.baja.sys.BObject#getType() */
  public Type getType() { return TYPE; }

  /** @see javax.baja.sys.BObject#getType() */
  public static final Type TYPE = Sys.loadType(BOrionAuditType.class);

  /** @see javax.baja.sys.BFrozenEnum#getDefault() */
  public static final BOrionAuditType DEFAULT = unspecified;
}
