package com.tridium.ace.point;

import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.enums.BAceSlotTypeEnum;

/**
 * One slot of one app component that a proxy point can map.
 */
public class PointDescriptor
{
  /**
   * Immutable once made. The ids are the object and property ids that the discovery leaf and proxy
   * extension use.
   */
  public PointDescriptor(String appComponentFullName, String slotName, int compId, int propId,
                         BAcePrimitiveTypeEnum primType, BAceSlotTypeEnum slotType, boolean solitary)
  {
    this.appComponentFullName = appComponentFullName;
    this.slotName = slotName;
    this.compId = compId;
    this.propId = propId;
    this.primType = primType;
    this.slotType = slotType;
    this.solitary = solitary;
  }

  public String getAppComponentFullName() { return appComponentFullName; }
  public String getSlotName() { return slotName; }
  public int getCompId() { return compId; }
  public int getPropId() { return propId; }
  public BAcePrimitiveTypeEnum getPrimType() { return primType; }
  public BAceSlotTypeEnum getSlotType() { return slotType; }
  public boolean isSolitary() { return solitary; }

  private final String appComponentFullName;
  private final String slotName;
  private final int compId;
  private final int propId;
  private final BAcePrimitiveTypeEnum primType;
  private final BAceSlotTypeEnum slotType;
  private final boolean solitary;
}
