package com.tridium.xprotect.server.management;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.camera.BVideoSourcePreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

/**
 * Multistream preference set holding three frame rates, presumably one per stream tier: low 4,
 * medium 15, high 30 fps by default. Each slot carries the shared rf facets, so editors show the
 * value in fps and bound it to the range 1 to 30. All three are flagged MGR_EDIT_UNSEEN through
 * SfUtil.incl.
 */
@NiagaraType
@NiagaraProperties({
  // The default values here must match the literals passed to newProperty below (4, 15, 30). The
  // facet expression must also match, because the slot code is written out by hand from these
  // annotations.
  @NiagaraProperty(
    name = "loFrameRate",
    type = "int",
    defaultValue = "4",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)")
  ),
  @NiagaraProperty(
    name = "medFrameRate",
    type = "int",
    defaultValue = "15",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)")
  ),
  @NiagaraProperty(
    name = "hiFrameRate",
    type = "int",
    defaultValue = "30",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)")
  )
})
public class BXProtectMultistreamPreferences extends BVideoSourcePreferences
{
  /*-
  class BXProtectMultistreamPreferences
  {
    properties
    {
      loFrameRate:        int <SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)>
      medFrameRate:       int <SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)>
      hiFrameRate:        int <SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf)>
    }
  }
  -*/

  // Frame rate facets (fps, 1 to 30); must be set up before the property slots below
  private static BFacets rf = BFacets.make("units",
               BUnit.make("fps", BDimension.NULL),
               "min", BInteger.make(1),
               "max", BInteger.make(30));

////////////////////////////////////////////////////////////////
// Property : loFrameRate
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code loFrameRate} property.
   *
   * @see #getLoFrameRate
   * @see #setLoFrameRate
   */
  public static final Property loFrameRate = newProperty(0, 4, SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf));

  /**
   * Getter for the {@code loFrameRate} property.
   *
   * @see #setLoFrameRate
   */
  public int getLoFrameRate() { return getInt(loFrameRate); }

  /**
   * Setter for the {@code loFrameRate} property.
   *
   * @see #getLoFrameRate
   */
  public void setLoFrameRate(int v) { setInt(loFrameRate, v, null); }

////////////////////////////////////////////////////////////////
// Property : medFrameRate
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code medFrameRate} property.
   *
   * @see #getMedFrameRate
   * @see #setMedFrameRate
   */
  public static final Property medFrameRate = newProperty(0, 15, SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf));

  /**
   * Getter for the {@code medFrameRate} property.
   *
   * @see #setMedFrameRate
   */
  public int getMedFrameRate() { return getInt(medFrameRate); }

  /**
   * Setter for the {@code medFrameRate} property.
   *
   * @see #getMedFrameRate
   */
  public void setMedFrameRate(int v) { setInt(medFrameRate, v, null); }

////////////////////////////////////////////////////////////////
// Property : hiFrameRate
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code hiFrameRate} property.
   *
   * @see #getHiFrameRate
   * @see #setHiFrameRate
   */
  public static final Property hiFrameRate = newProperty(0, 30, SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN, rf));

  /**
   * Getter for the {@code hiFrameRate} property.
   *
   * @see #setHiFrameRate
   */
  public int getHiFrameRate() { return getInt(hiFrameRate); }

  /**
   * Setter for the {@code hiFrameRate} property.
   *
   * @see #getHiFrameRate
   */
  public void setHiFrameRate(int v) { setInt(hiFrameRate, v, null); }

//////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //Type
  public Type getType() { return TYPE; }

  // The Type is loaded last, after every static Property slot, including the rf facets they
  // reference, has been initialised in declaration order.
  public static final Type TYPE = Sys.loadType(BXProtectMultistreamPreferences.class);
}
