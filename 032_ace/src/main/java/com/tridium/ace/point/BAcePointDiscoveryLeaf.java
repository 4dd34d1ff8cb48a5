package com.tridium.ace.point;

import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A discovered controller slot: it makes a proxy point for the slot.
 */
@NiagaraType
public class BAcePointDiscoveryLeaf
  extends BNDiscoveryLeaf
  implements BINDiscoveryObject
{
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  public static final Property compId = newProperty(0, 0, null);
  public int getCompId() { return getInt(compId); }
  public void setCompId(int v) { setInt(compId, v, null); }

  public static final Property propId = newProperty(0, 0, null);
  public int getPropId() { return getInt(propId); }
  public void setPropId(int v) { setInt(propId, v, null); }

  /**
   * Defaults to sf64 until the constructor copies the descriptor's type.
   */
  public static final Property primType = newProperty(0, BAcePrimitiveTypeEnum.sf64, null);
  public BAcePrimitiveTypeEnum getPrimType() { return (BAcePrimitiveTypeEnum)get(primType); }
  public void setPrimType(BAcePrimitiveTypeEnum v) { set(primType, v, null); }

  /**
   * Niagara types need a public no-argument constructor.
   */
  public BAcePointDiscoveryLeaf() {}

  /** The leaf of the point's slot; its slots carry the point, so its BSON and copies do too. */
  public BAcePointDiscoveryLeaf(PointDescriptor pd)
  {
    // Only the slot name, ids and primitive type are carried from the descriptor; its component
    // name, slot type and solitary flag are not.
    setSlotName(pd.getSlotName());
    setCompId(pd.getCompId());
    setPropId(pd.getPropId());
    setPrimType(pd.getPrimType());
  }

  public TypeInfo[] getValidDatabaseTypes()
  {
    // bool and sbool become boolean writables. Every other type, string and buf included, becomes
    // a numeric point.
    Type t = getPrimType() == BAcePrimitiveTypeEnum.bool || getPrimType() == BAcePrimitiveTypeEnum.sbool
      ? javax.baja.control.BBooleanWritable.TYPE : javax.baja.control.BNumericPoint.TYPE;
    return new TypeInfo[] { t.getTypeInfo() };
  }

  public String getDiscoveryName() { return getSlotName(); }

  public void updateTarget(BComponent target)
  {
    // A new extension is made on every call and replaces whatever proxy extension the target had.
    BAceProxyExt ext = new BAceProxyExt();
    ext.setCompId(getCompId());
    ext.setPropId(getPropId());
    ext.setPrimType(getPrimType());
    // Only writable targets get readWrite; the others keep the extension's readonly default.
    if (target instanceof javax.baja.control.BIWritablePoint) ext.setMode(BReadWriteMode.readWrite);
    ((BControlPoint)target).setProxyExt(ext);
  }

  public boolean isExisting(BComponent target)
  {
    // Matches on object and property id only. A changed primitive type or slot name still finds
    // the existing point.
    if (!(target instanceof BControlPoint) || !(((BControlPoint)target).getProxyExt() instanceof BAceProxyExt)) return false;
    BAceProxyExt e = (BAceProxyExt)((BControlPoint)target).getProxyExt();
    return e.getCompId() == getCompId() && e.getPropId() == getPropId();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePointDiscoveryLeaf.class);
}
