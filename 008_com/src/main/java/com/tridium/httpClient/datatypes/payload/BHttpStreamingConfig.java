package com.tridium.httpClient.datatypes.payload;

import com.tridium.httpClient.datatypes.enums.BHttpStreamingMode;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  // chunkLength is in bytes and must be at least 1; the default chunk is 4096 bytes.
  @NiagaraProperty(
    name = "streamingMode",
    type = "BHttpStreamingMode",
    defaultValue = "BHttpStreamingMode.DEFAULT"
  ),
  @NiagaraProperty(
    name = "chunkLength",
    type = "int",
    defaultValue = "4096",
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"byte\")"),
      @Facet(name="BFacets.MIN", value="BInteger.make(1)")
    }
  )
})
public class BHttpStreamingConfig
  extends BStruct
{
  //region Property "streamingMode"

  /**
   * Slot for the {@code streamingMode} property.
   *
   * @see #getStreamingMode
   * @see #setStreamingMode
   */
  public static final Property streamingMode = newProperty(0, BHttpStreamingMode.DEFAULT, null);

  /**
   * Get the {@code streamingMode} property.
   *
   * @see #streamingMode
   */
  public BHttpStreamingMode getStreamingMode() { return (BHttpStreamingMode)get(streamingMode); }

  /**
   * Set the {@code streamingMode} property.
   *
   * @see #streamingMode
   */
  public void setStreamingMode(BHttpStreamingMode v) { set(streamingMode, v, null); }

  //endregion Property "streamingMode"

  //region Property "chunkLength"

  /**
   * Slot for the {@code chunkLength} property.
   *
   * @see #getChunkLength
   * @see #setChunkLength
   */
  public static final Property chunkLength = newProperty(0, 4096,
    BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("byte")), BFacets.make(BFacets.MIN, BInteger.make(1))));

  /**
   * Get the {@code chunkLength} property.
   *
   * @see #chunkLength
   */
  public int getChunkLength() { return getInt(chunkLength); }

  /**
   * Set the {@code chunkLength} property.
   *
   * @see #chunkLength
   */
  public void setChunkLength(int v) { setInt(chunkLength, v, null); }

  //endregion Property "chunkLength"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  // As a struct these settings are held by value inside their parent.
  public static final Type TYPE = Sys.loadType(BHttpStreamingConfig.class);

  //endregion Type

  //region Misc Methods
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("objects.png");
  }
//endregion Misc Methods

}
