// Stand-in for the BACnet stack's property description (BACnet module absent): a property's ASN.1 application tag and value type.
package javax.baja.bacnet.util;

public class PropertyInfo
{
  public PropertyInfo(int asnType, String type)
  {
    this.asnType = asnType;
    this.type = type;
  }

  public int getAsnType() { return asnType; }
  public String getType() { return type; }

  private final int asnType;
  private final String type;
}
