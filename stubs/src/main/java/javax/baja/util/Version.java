// Stand-in for the host framework's dotted version number (the framework core is absent).
package javax.baja.util;

public final class Version
  implements Comparable<Version>
{
  public Version(String s) { parts = s.trim().split("\\."); }
  public Version(Version v) { parts = v.parts.clone(); }

  public static final Version ZERO = new Version("0");
  public static final Version NULL = new Version("0");
  public boolean isNull() { return this == NULL; }

  public int major() { return part(0); }
  public int minor() { return part(1); }
  private int part(int i) { return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0; }

  /** The first n parts, zeros filling any that are missing. */
  public String toString(int n)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; ++i) sb.append(i == 0 ? "" : ".").append(i < parts.length ? parts[i] : "0");
    return sb.toString();
  }

  public String toString() { return String.join(".", parts); }

  /** Orders by each part as a number; missing or empty parts (a version made from "") count as 0. */
  public int compareTo(Version v)
  {
    for (int i = 0; i < Math.max(parts.length, v.parts.length); ++i)
    {
      int c = Integer.compare(part(i), v.part(i));
      if (c != 0) return c;
    }
    return 0;
  }

  private final String[] parts;
}
