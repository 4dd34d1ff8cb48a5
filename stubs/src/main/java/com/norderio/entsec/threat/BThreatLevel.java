// Stand-in for the security application's core module (absent): BThreatLevel, only the members the web UI parts call.
package com.norderio.entsec.threat;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevel extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BThreatLevel.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public void setThreatLevelName(java.lang.String name) { setString(threatLevelName, name, null); }
  public void setLevel(int value) { setInt(level, value, null); }
  public int getLevel() { return getInt(level); }
  public String getThreatLevelName() { return getString(threatLevelName); }
  public static final javax.baja.sys.Property threatLevelName = newProperty(0, "", null);
  /** The range with the level added under the name (escaped as a tag). */
  public static javax.baja.sys.BEnumRange addLevel(javax.baja.sys.BEnumRange enumRange, int level, java.lang.String name)
  {
    int[] ordinals = enumRange.getOrdinals();
    String[] tags = new String[ordinals.length + 1];
    int[] all = java.util.Arrays.copyOf(ordinals, ordinals.length + 1);
    for (int i = 0; i < ordinals.length; i++) tags[i] = enumRange.getTag(ordinals[i]);
    all[ordinals.length] = level;
    tags[ordinals.length] = javax.baja.naming.SlotPath.escape(name);
    return javax.baja.sys.BEnumRange.make(all, tags);
  }
  public static final javax.baja.sys.Property level = newProperty(0, 0, null);
}
