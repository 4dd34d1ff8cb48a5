package com.norderio.accessDriver.enums.activity;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These four values are positions in the annotation's range list. Reordering the list changes
 * which stored ordinal maps to which activity.
 */
@NiagaraType
/**
 * An activity object. Available states representing the current LDAP activity.
 */
@NiagaraEnum(
  range= {
    @Range("importPersonnel"),
    @Range("exportPersonnel"),
    @Range("exportRollback"),
    @Range("cleanupPersonnel")
  }
)
/**
 * An activity object.
 */
public final class BLDAPActivityEnum
  extends BActivity
{

  /** Ordinal value **/
  public static final int IMPORT_PERSONNEL  = 0;
  /** Ordinal value **/
  public static final int EXPORT_PERSONNEL  = 1;
  /** Ordinal value **/
  public static final int EXPORT_ROLLBACK   = 2;
  /** Ordinal value **/
  public static final int CLEANUP_PERSONNEL = 3;

  /** Activity: Importing personnel **/
  public static final BLDAPActivityEnum importPersonnel     = new BLDAPActivityEnum(BLDAPActivityEnum.IMPORT_PERSONNEL);
  /** Activity: Exporting personnel **/
  public static final BLDAPActivityEnum exportPersonnel     = new BLDAPActivityEnum(BLDAPActivityEnum.EXPORT_PERSONNEL);
  /** Activity: Rolling back an export **/
  public static final BLDAPActivityEnum exportRollback      = new BLDAPActivityEnum(BLDAPActivityEnum.EXPORT_ROLLBACK);
  /** Activity: Cleaning up personnel **/
  public static final BLDAPActivityEnum cleanupPersonnel    = new BLDAPActivityEnum(BLDAPActivityEnum.CLEANUP_PERSONNEL);

  /**
  * Get the BLDAPActivityEnum instance for the specified ordinal.
  *
  * @param ordinal the ordinal
  * @return the BLDAPActivityEnum instance of ordinal
  */
  public static BLDAPActivityEnum make(int ordinal){ return (BLDAPActivityEnum) importPersonnel.getRange().get(ordinal, false); }

  /**
  * Get the BLDAPActivityEnum instance with the specified ordinal tag.
  */
  public static BLDAPActivityEnum make(String tag) { return (BLDAPActivityEnum) importPersonnel.getRange().get(tag); }

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * private constructor
   */
  private BLDAPActivityEnum(int ordinal){ super(ordinal); }

  /** The default value. */
  public static final BLDAPActivityEnum DEFAULT = BLDAPActivityEnum.importPersonnel;

  /**
   * Returns the type.
   */
  @Override
  public Type getType(){ return TYPE; }

  /** Type definition for BLDAPActivityEnum */
  public static final Type TYPE = Sys.loadType(BLDAPActivityEnum.class);
}
