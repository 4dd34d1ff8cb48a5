// Stand-in for the host framework's operator/admin read/write/invoke permission bits (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions
  extends BSimple
{
  public static final int OPERATOR_READ = 0x01;
  public static final int OPERATOR_WRITE = 0x02;
  public static final int OPERATOR_INVOKE = 0x04;
  public static final int ADMIN_READ = 0x10;
  public static final int ADMIN_WRITE = 0x20;
  public static final int ADMIN_INVOKE = 0x40;
  private static final String CHARS = "rwi?RWI";

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions operatorRead = new BPermissions(OPERATOR_READ);
  public static final BPermissions operatorWrite = new BPermissions(OPERATOR_WRITE);
  public static final BPermissions operatorInvoke = new BPermissions(OPERATOR_INVOKE);
  public static final BPermissions adminRead = new BPermissions(ADMIN_READ);
  public static final BPermissions adminWrite = new BPermissions(ADMIN_WRITE);
  public static final BPermissions adminInvoke = new BPermissions(ADMIN_INVOKE);
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(int mask) { return new BPermissions(mask & 0x77); }

  /** Permissions from letters: r w i for operator (bits 0-2), R W I for admin (bits 4-6). */
  public static BPermissions make(String s)
  {
    int m = 0;
    for (char c : s.toCharArray())
    {
      int i = c == '?' ? -1 : CHARS.indexOf(c);
      if (i >= 0) m |= 1 << i;
    }
    return make(m);
  }

  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }
  public boolean has(int m) { return (mask & m) == m; }
  public boolean has(BPermissions p) { return includes(p); }
  public boolean includes(BPermissions p) { return (mask & p.mask) == p.mask; }
  public BPermissions or(BPermissions p) { return make(mask | p.mask); }
  public BPermissions and(BPermissions p) { return make(mask & p.mask); }
  public boolean hasOperatorRead() { return has(OPERATOR_READ); }
  public boolean hasOperatorWrite() { return has(OPERATOR_WRITE); }
  public boolean hasOperatorInvoke() { return has(OPERATOR_INVOKE); }
  public boolean hasAdminRead() { return has(ADMIN_READ); }
  public boolean hasAdminWrite() { return has(ADMIN_WRITE); }
  public boolean hasAdminInvoke() { return has(ADMIN_INVOKE); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < CHARS.length(); ++i) if ((mask & (1 << i)) != 0) sb.append(CHARS.charAt(i));
    return sb.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }
  public int hashCode() { return mask; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int mask;
}
