/*
 * Niagara component recording one connected wireless client as a MAC address string and a
 * connection time string, with setters, two constructors and a one-line debug summary.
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
  @NiagaraProperty(name = "mac",  type = "String",  defaultValue = "",                flags = 1),
  @NiagaraProperty(name = "time", type = "String",  defaultValue = "String.valueOf(0)",    flags = 1)
})
public class BWifiClientListEntry
  extends BComponent
{

  //region Property "mac"
  /**
   * Property ..... "mac" (String)
   */

  public static final Property mac = newProperty(1, "", null);

  public String getMac() { return getString(mac); }
  public void setMac(String v) { setString(mac, v, null); }

  //endregion Property "mac"

  //region Property "time"
  /**
   * Property ..... "time" (String)
   */

  public static final Property time = newProperty(1, String.valueOf(0), null);

  public String getTime() { return getString(time); }
  public void setTime(String v) { setString(time, v, null); }

  //endregion Property "time"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiClientListEntry.class);

  //endregion Type

  //region Constructor
  /**
   * Public constructor.
   */
  public BWifiClientListEntry()
  {
    // The no-argument constructor sets the same empty MAC and time 0 as the declared defaults.
    setMac("");
    setTime("0");
  }
  
  // Stores mac and time exactly as given; toDebugString reads the time as seconds.
  public BWifiClientListEntry( String mac, String time )
  {
    setMac(mac);
    setTime(time);
  }
  //endregion
  
  //region Public Methods 
  public String toDebugString()
  {
    // Yields one line: "  BWifiClientListEntry:" then the MAC, then " - connected for ", the time
    // and " secs", with no space after the colon.
    StringBuilder sb = new StringBuilder("  BWifiClientListEntry:");
    sb .append( getMac() )
    .append( " - connected for " )
    .append( getTime() )
    .append( " secs" );
    return sb.toString();
  }
  //endregion
}
