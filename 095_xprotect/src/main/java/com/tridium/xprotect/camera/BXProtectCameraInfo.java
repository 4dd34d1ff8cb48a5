package com.tridium.xprotect.camera;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Stores information about a single XProtect camera. 
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "supportsFocus",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
        override = true
    ),
    @NiagaraProperty(
        name = "supportsIris",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
        override = true
    ),
    @NiagaraProperty(
        name = "supportsStorePreset",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY,
        facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
        override = true
    )
})
public class BXProtectCameraInfo
    extends BVideoCameraInfo
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */

  /**
   * Slot for the {@code supportsFocus} property.
   */
  public static final Property supportsFocus = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));

  /**
   * Slot for the {@code supportsIris} property.
   */
  public static final Property supportsIris = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));

  /**
   * Slot for the {@code supportsStorePreset} property.
   */
  public static final Property supportsStorePreset = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectCameraInfo.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
