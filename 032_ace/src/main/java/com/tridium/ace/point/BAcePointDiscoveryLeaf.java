package com.tridium.ace.point;

import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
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
  public BAcePointDiscoveryLeaf() {}

  public BAcePointDiscoveryLeaf(PointDescriptor pd) { this.pd = pd; }

  public PointDescriptor getPointDescriptor() { return pd; }

  public TypeInfo[] getValidDatabaseTypes()
  {
    Type t = pd.getPrimType() == BAcePrimitiveTypeEnum.bool || pd.getPrimType() == BAcePrimitiveTypeEnum.sbool
      ? javax.baja.control.BBooleanWritable.TYPE : javax.baja.control.BNumericPoint.TYPE;
    return new TypeInfo[] { t.getTypeInfo() };
  }

  public String getDiscoveryName() { return pd.getSlotName(); }

  public void updateTarget(BComponent target)
  {
    BAceProxyExt ext = new BAceProxyExt();
    ext.setCompId(pd.getCompId());
    ext.setPropId(pd.getPropId());
    ext.setPrimType(pd.getPrimType());
    if (target instanceof javax.baja.control.BIWritablePoint) ext.setMode(BReadWriteMode.readWrite);
    ((BControlPoint)target).setProxyExt(ext);
  }

  public boolean isExisting(BComponent target)
  {
    if (!(target instanceof BControlPoint) || !(((BControlPoint)target).getProxyExt() instanceof BAceProxyExt)) return false;
    BAceProxyExt e = (BAceProxyExt)((BControlPoint)target).getProxyExt();
    return e.getCompId() == pd.getCompId() && e.getPropId() == pd.getPropId();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePointDiscoveryLeaf.class);

  private transient PointDescriptor pd;
}
