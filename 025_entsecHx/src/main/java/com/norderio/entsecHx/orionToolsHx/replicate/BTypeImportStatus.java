package com.norderio.entsecHx.orionToolsHx.replicate;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The entsec BTypeImportStatus indicates the status of an importing all objects of
 * a particular type from the JACE.
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range( 
      value = "notConfigured",
      ordinal = BTypeImportStatus.NOT_CONFIGURED ),
    @Range( 
      value = "inProgress",
      ordinal = BTypeImportStatus.IN_PROGRESS ),
    @Range( 
      value = "configured",
      ordinal = BTypeImportStatus.CONFIGURED ) } )
public final class BTypeImportStatus
  extends BFrozenEnum
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// id Ranges (short-hand way)
////////////////////////////////////////////////////////////////
  
  public static final int NOT_CONFIGURED  = 0;
  // Ordinals are fixed by the range annotation; changing a number changes how stored values
  // decode.
  public static final int IN_PROGRESS     = 1;
  public static final int CONFIGURED      = 2;
  
  
  //region Enum Range
  
  /**
   * Factory constructor from ordinal value.
   */
  public static BTypeImportStatus make(int ordinal) { return (BTypeImportStatus)notConfigured.getRange().get(ordinal, false); }
  
  /**
   * Factory constructor from key value.
   */
  public static BTypeImportStatus make(String tag) { return (BTypeImportStatus)notConfigured.getRange().get(tag); }
  
  //endregion Enum Range
  
  //region Constructor
  
  /**
   * Private constructor.
   */
  private BTypeImportStatus(int ordinal) { super(ordinal); }
  
  //endregion Constructor
  
  //region Enum Definitions
  
  public static final BTypeImportStatus notConfigured = new BTypeImportStatus(NOT_CONFIGURED);
  public static final BTypeImportStatus inProgress = new BTypeImportStatus(IN_PROGRESS);
  // A type's status moves notConfigured, then inProgress, then configured; notConfigured is the
  // default.
  public static final BTypeImportStatus configured = new BTypeImportStatus(CONFIGURED);
  /**
   * Default literal is "notConfigured".
   */
  public static final BTypeImportStatus DEFAULT = notConfigured;
  
  //endregion Enum Definitions
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeImportStatus.class);
  
  //endregion Type
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
