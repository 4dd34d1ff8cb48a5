/*
 * Camera capability info for Milestone cameras. It overrides the focus, iris and preset-storing
 * flags of BVideoCameraInfo so they are read-only, default to false and carry the
 * SfUtil.MGR_EDIT_READONLY facet. The Property fields mirror the NiagaraProperty annotations and
 * register the overrides with the type loaded into TYPE.
 */
package com.tridium.nmilestone.util;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
   name = "supportsFocus",
   type = "boolean",
   defaultValue = "false",
   flags = Flags.READONLY,
   override = true,
   facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
)
@NiagaraProperty(
   name = "supportsIris",
   type = "boolean",
   defaultValue = "false",
   flags = Flags.READONLY,
   override = true,
   facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
)
@NiagaraProperty(
   name = "supportsStorePreset",
   type = "boolean",
   defaultValue = "false",
   flags = Flags.READONLY,
   override = true,
   facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
)
public class BMilestoneVideoCameraInfo
   extends BVideoCameraInfo
{
  /**
   * Each override keeps the same flag, default and facet as its annotation, so all three
   * capabilities start out false and read-only.
   */
  public static final Property supportsFocus = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));
  public static final Property supportsIris = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));
  public static final Property supportsStorePreset = newProperty(Flags.READONLY, false, SfUtil.incl(SfUtil.MGR_EDIT_READONLY));

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneVideoCameraInfo.class);

}
