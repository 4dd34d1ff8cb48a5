// Stand-in for the host framework install module's version type (module absent; the part classes and the stub installables both use it).
package com.tridium.install;

import java.io.IOException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

/**
 * A dotted version such as "4.10.1.36", compared part by part as numbers.
 */
@NiagaraType
public final class BVersion
  extends BSimple
  implements Comparable<BVersion>
{
  public BVersion(String s)
  {
    this.s = s == null ? "" : s.trim();
  }

  public String getVendorVersionString() { return s; }

  public Version getVendorVersion() { return s.isEmpty() ? Version.ZERO : new Version(s); }

  public int compareTo(BVersion o)
  {
    String[] a = s.isEmpty() ? new String[0] : s.split("\\.");
    String[] b = o.s.isEmpty() ? new String[0] : o.s.split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++)
    {
      int x = i < a.length ? num(a[i]) : 0;
      int y = i < b.length ? num(b[i]) : 0;
      if (x != y) return x < y ? -1 : 1;
    }
    return 0;
  }

  private static int num(String p)
  {
    try { return Integer.parseInt(p.trim()); }
    catch (NumberFormatException e) { return 0; }
  }

  public boolean isNull() { return s.isEmpty() || compareTo(ZERO) == 0; }

  public String encodeToString() { return s; }

  public BObject decodeFromString(String str) throws IOException { return new BVersion(str); }

  public String toString() { return s; }

  public static final BVersion ZERO = new BVersion("0");
  public static final BVersion DEFAULT = ZERO;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVersion.class);

  private final String s;
}
