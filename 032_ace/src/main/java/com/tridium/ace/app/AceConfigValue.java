package com.tridium.ace.app;

import com.tridium.ace.enums.BAcePrimitiveTypeEnum;

import javax.baja.sys.BValue;

/**
 * A configuration value of an app component, with its primitive type.
 */
public class AceConfigValue
{
  /**
   * Both are kept as given; the value is not checked against the type.
   */
  public AceConfigValue(BAcePrimitiveTypeEnum primType, BValue value)
  {
    this.primType = primType;
    this.value = value;
  }

  public BAcePrimitiveTypeEnum getPrimType() { return primType; }
  public BValue getValue() { return value; }

  private final BAcePrimitiveTypeEnum primType;
  private final BValue value;
}
