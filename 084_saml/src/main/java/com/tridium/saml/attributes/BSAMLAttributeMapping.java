package com.tridium.saml.attributes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a SAML assertion attribute is given to the user; the scheme gathers them from its attribute mappers.
 */
@NiagaraType
public class BSAMLAttributeMapping
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers the class as a Niagara type; getType must return this same instance.
   */
  public static final Type TYPE = Sys.loadType(BSAMLAttributeMapping.class);
}
