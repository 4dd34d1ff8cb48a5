/*
 * Reads the value, flags and slot facets of one property of a BComplex for scripts. A frozen
 * property is used as is. A dynamic one is looked up again by name on each target, so one reusable
 * field can serve several instances.
 */
package com.tridium.script;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * PropertyField provides expression access to the
 * values of properties using the property name.
 */
public class PropertyField implements ScriptField
{
  public PropertyField(Property prop) { this.prop = prop; }
  public Property getProperty() { return prop; }
  public String scriptName() { return prop.getName(); }

  public String scriptDisplayName(Object target, Context cx)
  {
    // With no target, the property's default display name is used instead of the instance's.
    if (target != null)
      return ((BComplex)target).getDisplayName(prop, cx);
    else
      return prop.getDefaultDisplayName(cx);
  }
  public boolean isProperty() { return true; }
  public boolean isReusable() { return true; }
  public Class<?> scriptType() { return prop.getType().getTypeClass(); }
  public Object scriptGet(Object target, Context cx) throws Exception
  {
    BComplex complex = (BComplex)target;

    if (prop.isFrozen())
      return complex.get(prop);

    // A dynamic Property belongs to one instance, so the target's own slot of that name is read. A
    // target lacking it gives null here, flags of 0 and BFacets.NULL.
    Property p = complex.getProperty(prop.getName());
    return p == null ? null : complex.get(p);
  }

  public int scriptFlags(Object target)
  {
    BComplex complex = (BComplex)target;

    if (prop.isFrozen())
      return complex.getFlags(prop);

    Property p = complex.getProperty(prop.getName());
    return p == null ? 0 : complex.getFlags(p);
  }

  public BFacets scriptFacets(Object target)
  {
    BComplex complex = (BComplex)target;

    if (prop.isFrozen())
      return complex.getSlotFacets(prop);

    Property p = complex.getProperty(prop.getName());
    return p == null ? BFacets.NULL : complex.getSlotFacets(p);
  }

  private Property prop;
}
