// Stand-in for the BACnet object identifier (bacnet module absent): an object type and an instance number.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier
  extends BSimple
{
  public static BBacnetObjectIdentifier make(int objectType, int instance) { return new BBacnetObjectIdentifier(objectType, instance); }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instance; }

  public String encodeToString() { return objectType + ":" + instance; }

  public BObject decodeFromString(String s)
  {
    String[] p = s.split(":");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
  }

  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).objectType == objectType && ((BBacnetObjectIdentifier)o).instance == instance; }
  public int hashCode() { return objectType << 22 | instance; }

  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(0, 0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);

  private BBacnetObjectIdentifier(int objectType, int instance)
  {
    this.objectType = objectType;
    this.instance = instance;
  }

  private final int objectType;
  private final int instance;
}
