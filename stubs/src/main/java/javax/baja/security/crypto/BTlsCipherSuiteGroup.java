// Stand-in for the host framework's TLS cipher suite setting (the framework core is absent).
package javax.baja.security.crypto;

import javax.baja.nre.security.TlsCipherSuiteGroup;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTlsCipherSuiteGroup
  extends BFrozenEnum
{
  public static final BTlsCipherSuiteGroup recommended = new BTlsCipherSuiteGroup(0);
  public static final BTlsCipherSuiteGroup supported = new BTlsCipherSuiteGroup(1);

  private BTlsCipherSuiteGroup(int ordinal) { super(ordinal); }

  public TlsCipherSuiteGroup getCipherSuiteGroup() { return TlsCipherSuiteGroup.values()[getOrdinal()]; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsCipherSuiteGroup.class);
}
