/*
 * Defines the three responses to a PX view or file that fails validation against a target media,
 * with abort as the default. Constants can be looked up by ordinal or by tag, and the file
 * migrator switches on the ordinal constants to pick its behaviour.
 */
package com.tridium.workbench.px;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The action to take when a PX view fails to migrate to a media type.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("set_media_anyway"),
    @Range("skip_file"),
    @Range("abort")
  },
  defaultValue = "abort"
)
public final class BOnMediaMigrationError
  extends BFrozenEnum
{
  public static BOnMediaMigrationError make(int ordinal)
  {
    // Every constant shares one range, so set_media_anyway serves only as a handle for the lookup.
    return (BOnMediaMigrationError)set_media_anyway.getRange().get(ordinal, false);
  }

  public static BOnMediaMigrationError make(String tag)
  {
    return (BOnMediaMigrationError)set_media_anyway.getRange().get(tag);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.workbench.px.BOnMediaMigrationError(2979906276)1.0$ @*/

  public static final int SET_MEDIA_ANYWAY = 0;
  // The file migrator uses these ordinals as switch case labels, so they must stay compile-time
  // constants.
  public static final int SKIP_FILE = 1;
  public static final int ABORT = 2;

  public static final BOnMediaMigrationError set_media_anyway = new BOnMediaMigrationError(SET_MEDIA_ANYWAY);
  public static final BOnMediaMigrationError skip_file = new BOnMediaMigrationError(SKIP_FILE);
  public static final BOnMediaMigrationError abort = new BOnMediaMigrationError(ABORT);

  private BOnMediaMigrationError(int ordinal)
  {
    super(ordinal);
  }

  public static final BOnMediaMigrationError DEFAULT = abort;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnMediaMigrationError.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
