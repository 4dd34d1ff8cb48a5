// Stand-in for the host framework's enum value with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum
  extends BStatusValue
  implements BIEnum
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum() {}
  public BStatusEnum(BEnum v) { set(value, v, null); }
  public BStatusEnum(BEnum v, BStatus status) { this(v); setStatus(status); }

  public BEnum getValue() { return (BEnum)get(value); }
  public void setValue(BEnum v) { set(value, v, null); }
  public BEnum getEnum() { return getValue(); }
  public BFacets getEnumFacets() { return getValue().getEnumFacets(); }
  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
}
