// Stand-in for the host framework's installer helpers that 031_tridium does not hold: CursorUtil, only the members the web UI parts call.
package com.tridium.install.installable;

public class CursorUtil
{
  public static javax.baja.sys.Cursor cursor(com.norderio.entsec.threat.BThreatLevel[] threatLevels, Object cx) { return null; }
}
