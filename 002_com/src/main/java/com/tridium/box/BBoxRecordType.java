/*
 * Defines the five kinds of BOX record (request, response, error, status and unsolicited) as a
 * frozen Niagara enum. The int constants are the ordinals, each shared instance wraps one of them,
 * and both make methods look values up through the range of the request instance.
 */
package com.tridium.box;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 Box record types.

 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("request"),
    @Range("response"),
    @Range("error"),
    @Range("status"),
    @Range("unsolicited")
  }
)
public final class BBoxRecordType
  extends BFrozenEnum
{
  // These ordinals follow the order of the @Range tags above, so REQUEST is 0 and UNSOLICITED is
  // 4; reordering one without the other would mismatch tags and ordinals.
  public static final int REQUEST  = 0;
  public static final int RESPONSE = 1;
  public static final int ERROR    = 2;
  public static final int STATUS   = 3;
  public static final int UNSOLICITED = 4;

  // Each singleton is built once here, and the make methods return these same instances.
  public static final BBoxRecordType request = new BBoxRecordType(REQUEST);
  public static final BBoxRecordType response = new BBoxRecordType(RESPONSE);
  public static final BBoxRecordType error = new BBoxRecordType(ERROR);
  public static final BBoxRecordType status = new BBoxRecordType(STATUS);
  public static final BBoxRecordType unsolicited = new BBoxRecordType(UNSOLICITED);

  // The constructor is private, so no ordinals exist beyond the five declared.
  private BBoxRecordType(int ordinal) { super(ordinal); }

  // Resolves through the enum range, so make(2) returns the error singleton.
  public static BBoxRecordType make(int ordinal)
  { return (BBoxRecordType)request.getRange().get(ordinal, false); }

  public static BBoxRecordType make(String tag)
  { return (BBoxRecordType)request.getRange().get(tag); }


  // Request is used as the default value.
  public static final BBoxRecordType DEFAULT = request;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxRecordType.class);

}
