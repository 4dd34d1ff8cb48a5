// Stand-in for the LonWorks driver's device definitions of a program id (driver module absent): no device definitions are installed, so every id gets the dynamic device; wildcard matching of program ids.
package com.tridium.lonworks.util;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

public class DeviceDef
{
  public DeviceDef(BProgramId programId) { this.programId = programId; }

  /** True when each digit of the other id equals this definition's digit, or this one's is '*'. */
  public boolean wildCardMatch(BProgramId other)
  {
    String p = programId.getDigits();
    String o = other.getDigits();
    for (int i = 0; i < p.length(); ++i)
      if (p.charAt(i) != '*' && p.charAt(i) != o.charAt(i)) return false;
    return true;
  }

  /** The installed definitions for the id; index -1 is the dynamic device every id may use. */
  public int entryCount() { return 0; }

  /** A device of the definition's type. */
  public BObject getType(int index) { return getTypeInfo(index).getInstance(); }
  public TypeInfo getTypeInfo(int index) { return BDynamicDevice.TYPE.getTypeInfo(); }
  public String getModule(int index) { return getTypeInfo(index).getModuleName(); }
  public String getName(int index) { return getTypeInfo(index).getTypeName(); }
  public boolean isClass(int index) { return true; }

  public boolean isXml() { return isXml(-1); }
  public boolean isXml(int index) { return false; }
  public BOrd getXmlOrd() { return getXmlOrd(-1); }
  public BOrd getXmlOrd(int index) { return BOrd.NULL; }

  private final BProgramId programId;
}
