// Stand-in for the host framework's TLS protocol version enum (the framework core is absent).
package javax.baja.security.crypto;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSslTlsEnum
  extends BFrozenEnum
{
  public static final BSslTlsEnum tlsv1 = new BSslTlsEnum(0);
  public static final BSslTlsEnum tlsv1_1 = new BSslTlsEnum(1);
  public static final BSslTlsEnum tlsv1_2 = new BSslTlsEnum(2);
  public static final BSslTlsEnum tlsv1_3 = new BSslTlsEnum(3);
  public static final BSslTlsEnum DEFAULT = tlsv1_2;

  private BSslTlsEnum(int ordinal) { super(ordinal); }

  public static BSslTlsEnum make(String tag) { return (BSslTlsEnum)tlsv1.getRange().get(tag); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSslTlsEnum.class);
}
