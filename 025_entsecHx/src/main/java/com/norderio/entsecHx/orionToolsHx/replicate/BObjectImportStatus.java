package com.norderio.entsecHx.orionToolsHx.replicate;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The entsec BObjectImportStatus is used to indicate the status of importing an
 * orion object from the JACE.
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range( 
      value = "error",
      ordinal = BObjectImportStatus.ERROR ),
    @Range( 
      value = "newObject",
      ordinal = BObjectImportStatus.NEW_OBJECT ), 
    @Range( 
      value = "matchedObject",
      ordinal = BObjectImportStatus.MATCHED_OBJECT ),
    @Range( 
      value = "deleteObject",
      ordinal = BObjectImportStatus.DELETE_OBJECT ) } )
public final class BObjectImportStatus
  extends BFrozenEnum
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// id Ranges (short-hand way)
////////////////////////////////////////////////////////////////
  
  public static final int ERROR           = 0;
  // Ordinals are fixed by the range annotation above; changing a number changes how stored values
  // decode.
  public static final int NEW_OBJECT      = 1;
  public static final int MATCHED_OBJECT  = 2;
  public static final int DELETE_OBJECT   =3;
  
  
  //region Enum Range
  
  /**
   * Factory constructor from ordinal value.
   */
  public static BObjectImportStatus make(int ordinal) { return (BObjectImportStatus)error.getRange().get(ordinal, false); }
  
  /**
   * Factory constructor from key value.
   */
  public static BObjectImportStatus make(String tag) { return (BObjectImportStatus)error.getRange().get(tag); }
  
  //endregion Enum Range
  
  //region Constructor
  
  /**
   * Private constructor.
   */
  private BObjectImportStatus(int ordinal) { super(ordinal); }
  
  //endregion Constructor
  
  //region Enum Definitions
  
  public static final BObjectImportStatus error = new BObjectImportStatus(ERROR);
  public static final BObjectImportStatus newObject = new BObjectImportStatus(NEW_OBJECT);
  public static final BObjectImportStatus matchedObject = new BObjectImportStatus(MATCHED_OBJECT);
  // Declared in ordinal order; the first literal, error, is also the default.
  public static final BObjectImportStatus deleteObject = new BObjectImportStatus(DELETE_OBJECT);
  /**
   * Default literal is "error".
   */
  public static final BObjectImportStatus DEFAULT = error;
  
  //endregion Enum Definitions
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObjectImportStatus.class);
  
  //endregion Type
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
