package com.tridium.saml.attributes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of SAML attribute mappings under a SAML authentication scheme.
 */
@NiagaraType
public class BSAMLAttributeMapper
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers the class as a Niagara type; getType must return this same instance.
   */
  public static final Type TYPE = Sys.loadType(BSAMLAttributeMapper.class);
}
