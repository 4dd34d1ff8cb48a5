package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This abstract class represents the common point that all properties share.
 * In other words, these are properties that either explicitly have a single value,
 * are dynamically connected to a single value at runtime, or are a translation of one of these.
 * Properties cannot have children.
 */
@NiagaraType
public abstract class BJsonSchemaProperty<T>
  extends BJsonSchemaMember
  implements BIJsonProperty<T>
{

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaProperty.class);
  //endregion Type

  //region Runtime Process

  /**
   * Uses the slot name of this property as its JSON name.
   */
  @Override
  public String getJsonName()
  {
    // The JSON key is the slot name, so renaming the slot changes the output key.
    return getName();
  }



  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Throws rather than returning false, so adding any child fails with a localized "noChild"
    // error.
    throw new IllegalChildException(TYPE.getModule().getModuleName(), "noChild", THIS_SCHEMA_PROP_TYPE_NAME); //$NON-NLS-1$
  }
  //endregion Runtime Process

  private static final Object[] THIS_SCHEMA_PROP_TYPE_NAME = {BJsonSchemaProperty.TYPE.getTypeName()};
}
