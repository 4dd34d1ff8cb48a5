// Stand-in for the host framework's dotted version number (the framework core is absent).
package javax.baja.util;

public final class Version
{
  public Version(String s) { parts = s.trim().split("\\."); }

  /** The first n parts, zeros filling any that are missing. */
  public String toString(int n)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; ++i) sb.append(i == 0 ? "" : ".").append(i < parts.length ? parts[i] : "0");
    return sb.toString();
  }

  public String toString() { return String.join(".", parts); }

  private final String[] parts;
}
