package com.tridium.nc.point;

import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BCloudPointDiscoveryLeaf represents a discovered control point.
 */
@NiagaraType
@NiagaraProperties({
	// Flags 5 on displayName and pointName differ from flag 1 on the rest and must match the
	// newProperty calls below.
	@NiagaraProperty(
		name = "point",
		type = "String",
		defaultValue = "",
		flags = 1,
		facets = @Facet("SfUtil.incl()")
	),
	@NiagaraProperty(
		name = "displayName",
		type = "String",
		defaultValue = "",
		flags = 5,
		facets = @Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)")
	),
	@NiagaraProperty(
		name = "pointName",
		type = "String",
		defaultValue = "",
		flags = 5,
		facets = @Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)")
	),
	@NiagaraProperty(
		name = "outValue",
		type = "String",
		defaultValue = "",
		flags = 1,
		facets = @Facet("SfUtil.incl()")
	),
	@NiagaraProperty(
		name = "status",
		type = "String",
		defaultValue = "",
		flags = 1,
		facets = @Facet("SfUtil.incl()")
	),
	@NiagaraProperty(
		name = "pointType",
		type = "BTypeSpec",
		defaultValue = "BTypeSpec.DEFAULT",
		flags = 1,
		facets = @Facet("SfUtil.incl()")
	)
})
public class BCloudPointDiscoveryLeaf
    extends BNPointDiscoveryLeaf
    implements BINDiscoveryIcon
  {
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code point} property.
   * @see #getPoint
   * @see #setPoint
   */
  public static final Property point = newProperty(1, "", SfUtil.incl());

  /**
   * Get the {@code point} property.
   * @see #point
   */
  public String getPoint() { return getString(point); }

  /**
   * Set the {@code point} property.
   * @see #point
   */
  public void setPoint(String v) { setString(point, v, null); }


  /**
   * Slot for the {@code displayName} property.
   * @see #getDisplayName
   * @see #setDisplayName
   */
  public static final Property displayName = newProperty(5, "", SfUtil.incl("un"));

  /**
   * Get the {@code displayName} property.
   * @see #displayName
   */
  public String getDisplayName() { return getString(displayName); }

  /**
   * Set the {@code displayName} property.
   * @see #displayName
   */
  public void setDisplayName(String v) { setString(displayName, v, null); }


  /**
   * Slot for the {@code pointName} property.
   * @see #getPointName
   * @see #setPointName
   */
  public static final Property pointName = newProperty(5, "", SfUtil.incl("un"));

  /**
   * Get the {@code pointName} property.
   * @see #pointName
   */
  public String getPointName() { return getString(pointName); }

  /**
   * Set the {@code pointName} property.
   * @see #pointName
   */
  public void setPointName(String v) { setString(pointName, v, null); }


  /**
   * Slot for the {@code outValue} property.
   * @see #getOutValue
   * @see #setOutValue
   */
  public static final Property outValue = newProperty(1, "", SfUtil.incl());

  /**
   * Get the {@code outValue} property.
   * @see #outValue
   */
  public String getOutValue() { return getString(outValue); }

  /**
   * Set the {@code outValue} property.
   * @see #outValue
   */
  public void setOutValue(String v) { setString(outValue, v, null); }


  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(1, "", SfUtil.incl());

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public String getStatus() { return getString(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(String v) { setString(status, v, null); }


  /**
   * Slot for the {@code pointType} property.
   * @see #getPointType
   * @see #setPointType
   */
  public static final Property pointType = newProperty(1, BTypeSpec.DEFAULT, SfUtil.incl());

  /**
   * Get the {@code pointType} property.
   * @see #pointType
   */
  public BTypeSpec getPointType() { return (BTypeSpec)get(pointType); }

  /**
   * Set the {@code pointType} property.
   * @see #pointType
   */
  public void setPointType(BTypeSpec v) { set(pointType, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Type for this component.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryLeaf.class);

  /**
   * Returns the control point types that match the status value type of the discovered point.
   *
   * @return    an array of control point types valid for the discovered point.
   */
  public TypeInfo[] getValidDatabaseTypes()
  {
    Array<TypeInfo> pointTypeInfo = new Array<>(TypeInfo.class);
    // The stored type spec is instantiated to read its output status value; a spec that is not a
    // control point type fails this cast.
    BControlPoint instance = (BControlPoint)this.getPointType().getInstance();
    BStatusValue statusValue = instance.getOutStatusValue();

    // Each status class maps to the control point with the same value kind; a status type not
    // listed here yields an empty array.
    if (statusValue instanceof BStatusNumeric)
    {
      pointTypeInfo.add(BNumericPoint.TYPE.getTypeInfo());
    }
    if (statusValue instanceof BStatusBoolean)
    {
      pointTypeInfo.add(BBooleanPoint.TYPE.getTypeInfo());
    }
    if (statusValue instanceof BStatusString)
    {
      pointTypeInfo.add(BStringPoint.TYPE.getTypeInfo());
    }
    if (statusValue instanceof BStatusEnum)
    {
      pointTypeInfo.add(BEnumPoint.TYPE.getTypeInfo());
    }

    // Trimming returns an array sized to the matches found, at most one per status check.
    return pointTypeInfo.trim();
  }

  /**
   * Gives the target a cloud proxy extension referring to the discovered point.
   */
  public void updateTarget(BComponent target)
  {
    BControlPoint cp = (BControlPoint)target;
    BCloudProxyExt pext = new BCloudProxyExt();
    // The proxy refers to the source point by its slot path, the string make() stored in point.
    BOrd bOrd = BOrd.make(this.getPoint());
    pext.setOrdPath(bOrd);
    // The new proxy copies the target's current facets, so units and ranges follow the target
    // point.
    pext.setDeviceFacets(cp.getFacets());
    cp.setProxyExt(pext);
  }

  public boolean isExisting(BComponent target)
  {
    // Only control points can match; any other component is never an existing match.
    if (!(target instanceof BControlPoint))
    {
      return false;
    }

    BControlPoint cp = (BControlPoint) target;
    if (!(cp.getProxyExt() instanceof BCloudProxyExt))
    {
      return false;
    }
    BCloudProxyExt pext = (BCloudProxyExt) cp.getProxyExt();
    // A match means the target's proxy already points at the same slot path, so the discovered
    // point is treated as already added.
    if (pext.getOrdPath().equals(BOrd.make(this.getPoint())))
    {
      return true;
    }

    return false;
  }

  /**
   * Default target update.
   */
  public void defaultTargetUpdate(BComponent target)
  {
  }

////////////////////////////////////////////////////////////////
// BINDiscoveryIcon
////////////////////////////////////////////////////////////////

  /**
   * Icon for a discovery item.
   */
  public BIcon getDiscoveryIcon()
  {
    return getPointType().getInstance().getIcon();
  }

  /**
   * Name for a discovery item.
   */
  public String getDiscoveryName()
  {
    return getDisplayName();
  }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BCloudPointDiscoveryLeaf make(BControlPoint point)
  {
    BCloudPointDiscoveryLeaf discoveryPoint = new BCloudPointDiscoveryLeaf();
    // The slot path is kept as a string and turned back into an ord in updateTarget and
    // isExisting.
    discoveryPoint.setPoint(point.getSlotPath().toString());
    discoveryPoint.setPointType(point.getType().getTypeSpec());
    // Value and status are stored as text taken at discovery time and are not updated after that.
    discoveryPoint.setOutValue(point.getStatusValue().getValueValue().toString());
    discoveryPoint.setStatus(point.getStatusValue().getStatusValue().getStatus().toString());
    discoveryPoint.setPointName(point.getName());
    discoveryPoint.setDisplayName(point.getDisplayName(null));
    return discoveryPoint;
  }
}
