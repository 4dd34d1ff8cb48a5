/*
 * Defines the WiFi protocol choices WPA, RSN and both as a frozen Niagara enum with bit ordinals,
 * resolved by ordinal or tag through the shared range.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "wpa", ordinal = BWifiProtocol.WPA),
    @Range(value = "rsn", ordinal = BWifiProtocol.RSN),
    @Range(value = "wpa_rsn", ordinal = BWifiProtocol.WPA_RSN),
  }
)
public final class BWifiProtocol
  extends BFrozenEnum
{
  // protocol bitfield values
  public static final int WPA = 1;
  public static final int RSN = 2;
  // The combined value is the OR of both bits, 1 | 2 = 3.
  public static final int WPA_RSN = 3;

  // factories
  public static final BWifiProtocol wpa = new BWifiProtocol(WPA);
  public static final BWifiProtocol rsn = new BWifiProtocol(RSN);
  public static final BWifiProtocol wpa_rsn = new BWifiProtocol(WPA_RSN);

  // factory from ordinal
  public static BWifiProtocol make(int ordinal)
  {
    // make(3) returns wpa_rsn; the range comes from wpa but holds all three instances.
    return (BWifiProtocol) wpa.getRange().get(ordinal, false);
  }

  public static BWifiProtocol make(String tag)
  {
    return (BWifiProtocol) wpa.getRange().get(tag);
  }

  // private constructor
  private BWifiProtocol(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiProtocol.class);

  // Declared after wpa, so static initialization in source order has already set it.
  public static final BWifiProtocol DEFAULT = wpa;
}
