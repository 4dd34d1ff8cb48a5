/*
 * Represents one discoverable XProtect event type, held in eventTypeEnum, and matches or
 * configures control points whose proxy extension is the XProtect event proxy. isExisting decides
 * whether a point already stands for this event by comparing the proxy's event type with the
 * leaf's. updateTarget writes the leaf's event type onto the point's proxy. Both methods ignore
 * points whose proxy is of another type: updateTarget leaves them unchanged and isExisting reports
 * false.
 */
package com.tridium.xprotect.event;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXProtectEventDiscoveryLeaf provides the primary discovery leaf for XProtect events.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "eventTypeEnum",
  type = "BXProtectEventTypesEnum",
  defaultValue = "BXProtectEventTypesEnum.motionDetected",
  facets = { @Facet("SfUtil.incl()") },
  flags = 1
)
public class BXProtectEventDiscoveryLeaf
  extends BNPointDiscoveryLeaf
{

  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */

  public static final Property eventTypeEnum = newProperty(1, BXProtectEventTypesEnum.motionDetected, SfUtil.incl());

  public BXProtectEventTypesEnum getEventTypeEnum()
  {
    return (BXProtectEventTypesEnum) get(eventTypeEnum);
  }

  public void setEventTypeEnum(BXProtectEventTypesEnum v)
  {
    set(eventTypeEnum, v, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BXProtectEventDiscoveryLeaf.class);

  /*+ ------------------------------------------------------------
    END COMPILER GENERATED MANAGED TYPES
    ------------------------------------------------------------ */
  
  public BXProtectEventDiscoveryLeaf()
  {
  }

  // Used by the camera extension and the discovery list to create one leaf per event type.
  public BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum eventTypeEnum)
  {
    setEventTypeEnum(eventTypeEnum);
  }

  @Override
  public void updateTarget(BComponent target)
  {
    // Casts without a check, so target must be a control point; any other component throws
    // ClassCastException here.
    BAbstractProxyExt pe = ((BControlPoint) target).getProxyExt();

    if (!(pe instanceof BXProtectEventProxyExt))
    {
      return;
    }

    BXProtectEventProxyExt dpe = (BXProtectEventProxyExt) pe;
    // Only the event type is copied onto the proxy; its other settings stay as they were.
    dpe.setXprotectEventTypeEnum(getEventTypeEnum());
  }

  @Override
  public boolean isExisting(BComponent target)
  {
    BAbstractProxyExt pe = ((BControlPoint) target).getProxyExt();

    if (!(pe instanceof BXProtectEventProxyExt))
      return false;
    BXProtectEventProxyExt dpe = (BXProtectEventProxyExt) pe;
    // A point counts as existing only when its proxy carries this same event type, compared by
    // reference; a point for motionDetected is not existing for a cameraFail leaf.
    return dpe.getXprotectEventTypeEnum() == getEventTypeEnum();
  }

  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Offers boolean, string and numeric points, in that order, as the point types a discovered
    // event may be added as; the same shared array is returned on each call.
    return VALID_DB_TYPES;
  }

  @Override
  public String getDiscoveryName()
  {
    // Escaped so the enum's text can be used as a slot name in the point folder, even if it holds
    // characters a slot path does not allow.
    return SlotPath.escape(getEventTypeEnum().toString());
  }

  /**
   * The valid point types for this discovery leaf.
   */
  public static final TypeInfo[] VALID_DB_TYPES =
  {
    BBooleanPoint.TYPE.getTypeInfo(),
    BStringPoint.TYPE.getTypeInfo(),
    BNumericPoint.TYPE.getTypeInfo()
  };

}
