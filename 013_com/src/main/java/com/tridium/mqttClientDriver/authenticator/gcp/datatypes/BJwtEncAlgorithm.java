/*
 * Frozen enum that selects the JWT signing algorithm, with two values: recommended and rsa. The
 * default is recommended.
 */
package com.tridium.mqttClientDriver.authenticator.gcp.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum for choosing the coding algorithm for the JWT.
 */
@NiagaraType
@NiagaraEnum(
  range = {@Range("recommended"), @Range("rsa")},
  defaultValue = "recommended"
)
public final class BJwtEncAlgorithm extends BFrozenEnum
{
  // The ordinals follow the order of the range in the annotation, so 0 maps to the recommended tag
  // and 1 maps to the rsa tag.
  public static final int RECOMMENDED = 0;
  public static final int RSA = 1;

  public static final BJwtEncAlgorithm recommended = new BJwtEncAlgorithm(RECOMMENDED);
  public static final BJwtEncAlgorithm rsa = new BJwtEncAlgorithm(RSA);
  
  // Looks up the constant by ordinal in the shared range, for example make(1) returns rsa.
  public static BJwtEncAlgorithm make(int ordinal)
  {
    return (BJwtEncAlgorithm) recommended.getRange().get(ordinal, false);
  }
  
  // Looks up by tag name, for example make("rsa") returns the rsa constant.
  public static BJwtEncAlgorithm make(String tag) {
    return (BJwtEncAlgorithm) recommended.getRange().get(tag);
  }
  
  private BJwtEncAlgorithm(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType()
  { 
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BJwtEncAlgorithm.class);
  public static final BJwtEncAlgorithm DEFAULT = recommended;
}
