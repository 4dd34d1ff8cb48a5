/*
 * A frozen enum with twelve values, ordinals 0 to 11, naming where a certificate common name's
 * value comes from. The int constants, the singleton instances and the two make lookups all share
 * one ordinal-to-tag range, and hasNiagaraStationAddress picks out the three parts that may
 * resolve to a Niagara station address.
 */
package com.tridium.platcrypto.signing;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Used to represent parts of the common name of a certificate.
 */
@NiagaraType
@NiagaraEnum
  (
    range =
      {
        @Range("none"),                               //0
        @Range("valueOfFormatSlot"),                  //1
        @Range("stationName"),                        //2
        @Range("deviceName"),                         //3
        @Range("networkName"),                        //4
        @Range("hostName"),                           //5
        @Range("uid"),                                //6
        @Range("ipAddress"),                          //7
        @Range("hostNameOrIpAddress"),                //8
        @Range("niagaraStationAddressOrHostName"),    //9
        @Range("niagaraStationAddressOrIpAddress"),   //10
        @Range("niagaraStationAddressOrHostNameOrIpAddress"), //11
      },
    defaultValue = "none")
public final class BCommonNamePart
  extends BFrozenEnum
{
  // Each int equals the index commented beside its tag in the range annotation, so IP_ADDRESS is 7
  // because "ipAddress" is marked 7 there.
  public static final int NONE                                 = 0;
  public static final int VALUE_OF_FORMAT_SLOT                 = 1;
  public static final int STATION_NAME                         = 2;
  public static final int DEVICE_NAME                          = 3;
  public static final int NETWORK_NAME                         = 4;
  public static final int HOST_NAME                            = 5;
  public static final int UID                                  = 6;
  public static final int IP_ADDRESS                           = 7;
  public static final int HOST_NAME_OR_IP_ADDRESS              = 8;
  public static final int NIAGARA_STATION_ADDRESS_OR_HOST_NAME = 9;
  public static final int NIAGARA_STATION_ADDRESS_OR_IP_ADDRESS = 10;
  public static final int NIAGARA_STATION_ADDRESS_OR_HOST_NAME_OR_IP_ADDRESS = 11;

  // Each ordinal has one shared instance here, and hasNiagaraStationAddress compares against these
  // instances with equals.
  public static final BCommonNamePart none              = new BCommonNamePart(NONE);
  public static final BCommonNamePart valueOfFormatSlot = new BCommonNamePart(VALUE_OF_FORMAT_SLOT);
  public static final BCommonNamePart stationName       = new BCommonNamePart(STATION_NAME);
  public static final BCommonNamePart deviceName        = new BCommonNamePart(DEVICE_NAME);
  public static final BCommonNamePart networkName       = new BCommonNamePart(NETWORK_NAME);
  public static final BCommonNamePart hostName          = new BCommonNamePart(HOST_NAME);
  public static final BCommonNamePart uid               = new BCommonNamePart(UID);
  public static final BCommonNamePart ipAddress         = new BCommonNamePart(IP_ADDRESS);
  public static final BCommonNamePart hostNameOrIpAddress = new BCommonNamePart(HOST_NAME_OR_IP_ADDRESS);
  public static final BCommonNamePart niagaraStationAddressOrHostName = new BCommonNamePart(NIAGARA_STATION_ADDRESS_OR_HOST_NAME);
  public static final BCommonNamePart niagaraStationAddressOrIpAddress = new BCommonNamePart(NIAGARA_STATION_ADDRESS_OR_IP_ADDRESS);

  // Ordinal 11 is the last entry in the range.
  public static final BCommonNamePart niagaraStationAddressOrHostNameOrIpAddress =
      new BCommonNamePart(NIAGARA_STATION_ADDRESS_OR_HOST_NAME_OR_IP_ADDRESS);

  // Looks the instance up through the range that every value shares, reached here through none, so
  // make(7) returns ipAddress.
  public static BCommonNamePart make(int ordinal)
  {
    return (BCommonNamePart)none.getRange().get(ordinal, false);
  }

  // Looks the instance up by its tag exactly as written in the annotation, so make("hostName")
  // returns hostName.
  public static BCommonNamePart make(String tag)
  {
    return (BCommonNamePart)none.getRange().get(tag);
  }

  // Being private, the constructor means only the static fields above create instances.
  private BCommonNamePart(int ordinal) { super(ordinal); }
  
  // DEFAULT points to none, the same value as the annotation's defaultValue.
  public static final BCommonNamePart DEFAULT = none;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommonNamePart.class);

  // True only for ordinals 9, 10 and 11. For example, hostNameOrIpAddress (8) gives false, and
  // null also gives false because each equals call is made on a non-null constant.
  public static boolean hasNiagaraStationAddress(BCommonNamePart commonNamePart)
  {
    return BCommonNamePart.niagaraStationAddressOrHostNameOrIpAddress.equals(commonNamePart)
        || BCommonNamePart.niagaraStationAddressOrHostName.equals(commonNamePart)
        || BCommonNamePart.niagaraStationAddressOrIpAddress.equals(commonNamePart);
  }
}
