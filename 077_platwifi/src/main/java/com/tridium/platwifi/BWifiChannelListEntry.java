/*
 * Niagara component describing one entry of a wireless channel list: country code, region name,
 * frequency band, transmit power, a dynamic frequency selection flag and a channel number. Each is
 * a typed property with a getter and setter. Entries are held as children of
 * BWifiChannelListVector, whose toDebugString joins the dumps produced here.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Defaults are country code 00, region unknown, band band24, transmit power 20 and channel 0
  // with DFS off. countryCode, region, band and txPower use flags 1 and the last two use flags 3;
  // the newProperty calls below carry the same values.
  @NiagaraProperty(name = "countryCode", type = "String", 
      defaultValue = "String.valueOf(\"00\")",    flags = 1),
  @NiagaraProperty(name = "region", type = "String", 
      defaultValue = "unknown",                        flags = 1),
  @NiagaraProperty(name = "band", type = "BWifiFreqBandEnum", 
      defaultValue = "BWifiFreqBandEnum.band24",  flags = 1),
  @NiagaraProperty(name = "txPower", type = "int", 
      defaultValue = "20",                        flags = 1),
  @NiagaraProperty(name = "dynamicFrequencySelection", type = "boolean", 
      defaultValue = "false",                      flags = 3),
  @NiagaraProperty(name = "channel", type = "int", 
      defaultValue = "0",                          flags = 3),
})
public class BWifiChannelListEntry
  extends BComponent
{

  //region Property "countryCode"
  /**
   * Property ... "countryCode" (String)
   */

  public static final Property countryCode = newProperty(1, String.valueOf("00"), null);

  public String getCountryCode() { return getString(countryCode); }
  public void setCountryCode(String v) { setString(countryCode, v, null); }

  //endregion Property "countryCode"

  //region Property "region"
  /**
   * Property ...... "region" (String)
   */

  public static final Property region = newProperty(1, "unknown", null);

  public String getRegion() { return getString(region); }
  public void setRegion(String v) { setString(region, v, null); }

  //endregion Property "region"

  //region Property "band"
  /**
   * Property ...... "band" (BWifiFreqBandEnum)
   */

  public static final Property band = newProperty(1, BWifiFreqBandEnum.band24, null);

  // The band is stored as an enum object, so the getter casts the slot value back to
  // BWifiFreqBandEnum.
  public BWifiFreqBandEnum getBand() { return (BWifiFreqBandEnum)get(band); }
  public void setBand(BWifiFreqBandEnum v) { set(band, v, null); }

  //endregion Property "band"

  //region Property "txPower"
  /**
   * Property ... "txPower" (int)
   */

  public static final Property txPower = newProperty(1, 20, null);

  // txPower is a plain int with no facets, so no range is attached to it.
  public int getTxPower() { return getInt(txPower); }
  public void setTxPower(int v) { setInt(txPower, v, null); }

  //endregion Property "txPower"

  //region Property "dynamicFrequencySelection"
  /**
   * Property . "dynamicFrequencySelection" (boolean)
   */

  public static final Property dynamicFrequencySelection = newProperty(3, false, null);

  public boolean getDynamicFrequencySelection() { return getBoolean(dynamicFrequencySelection); }
  public void setDynamicFrequencySelection(boolean v) { setBoolean(dynamicFrequencySelection, v, null); }

  //endregion Property "dynamicFrequencySelection"

  //region Property "channel"
  /**
   * Property ...... "channel" (int)
   */

  public static final Property channel = newProperty(3, 0, null);

  public int getChannel() { return getInt(channel); }
  public void setChannel(int v) { setInt(channel, v, null); }

  //endregion Property "channel"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiChannelListEntry.class);

  //endregion Type

  //region Public Methods
  public String toDebugString()
  {
    // Produces one header line and six aligned name=value lines, each ending in a newline. A
    // default entry prints country =00, region  =unknown, band    = followed by the band's string
    // form, tx power=20, dfs     =false and channel =0.
    StringBuilder sb = new StringBuilder("  BWifiChannelListEntry:\n");
    sb.append("  country =") .append(getCountryCode()).append("\n");
    sb.append("  region  =") .append(getRegion())   .append("\n");
    sb.append("  band    =") .append(getBand())     .append("\n");
    sb.append("  tx power=") .append(getTxPower())  .append("\n");
    sb.append("  dfs     =") .append(getDynamicFrequencySelection()).append("\n");
    sb.append("  channel =") .append(getChannel())  .append("\n");
    return sb.toString();
  }
  //endregion 
}
