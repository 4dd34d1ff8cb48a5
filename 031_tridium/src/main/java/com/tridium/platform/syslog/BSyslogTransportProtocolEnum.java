/*
 * Maps a syslog transport choice onto a frozen enum with three tags, udp, tcp and tls, at ordinals
 * 0, 1 and 2, defaulting to tcp. The static constants are the only instances, and the make methods
 * look them up by ordinal or tag through the enum range.
 */
package com.tridium.platform.syslog;

import com.tridium.nre.syslog.Transport;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
    {
      @Range("udp"),
      @Range("tcp"),
      @Range("tls")
    },
  defaultValue = "tcp"
)
public final class BSyslogTransportProtocolEnum extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Enum Range
  
  public static final int UDP = 0;
  public static final int TCP = 1;
  public static final int TLS = 2;
  public static final BSyslogTransportProtocolEnum udp = new BSyslogTransportProtocolEnum(UDP);
  public static final BSyslogTransportProtocolEnum tcp = new BSyslogTransportProtocolEnum(TCP);
  public static final BSyslogTransportProtocolEnum tls = new BSyslogTransportProtocolEnum(TLS);
  
  // Lookup goes through the range of udp only because that range covers all three constants; any
  // constant would serve.
  public static BSyslogTransportProtocolEnum make(int ordinal) { return (BSyslogTransportProtocolEnum)udp.getRange().get(ordinal, false); }
  public static BSyslogTransportProtocolEnum make(String tag) { return (BSyslogTransportProtocolEnum)udp.getRange().get(tag); }
  
  private BSyslogTransportProtocolEnum(int ordinal) { super(ordinal); }

  //endregion Enum Range

  //region Type

  public static final BSyslogTransportProtocolEnum DEFAULT = tcp;

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BSyslogTransportProtocolEnum.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static BSyslogTransportProtocolEnum getTransportProtocol(Transport transport)
  {
    // Converts by name, so this depends on each Transport name matching one of the tags above, for
    // example tls resolving to ordinal 2.
    return BSyslogTransportProtocolEnum.make(transport.name());
  }
}
