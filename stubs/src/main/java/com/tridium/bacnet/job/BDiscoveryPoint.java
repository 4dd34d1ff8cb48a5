// Stand-in for the BACnet stack's discovered object property record (BACnet module absent).
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryPoint
  extends BComponent
{
  public static final Property objectName = newProperty(0, "", null);
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public static final Property propertyIdentifier = newProperty(0, "presentValue", null);
  public String getPropertyIdentifier() { return getString(propertyIdentifier); }
  public void setPropertyIdentifier(String v) { setString(propertyIdentifier, v, null); }
  public static final Property propertyId = newProperty(0, 85, null);
  public int getPropertyId() { return getInt(propertyId); }
  public void setPropertyId(int v) { setInt(propertyId, v, null); }
  public static final Property index = newProperty(0, "", null);
  public String getIndex() { return getString(index); }
  public void setIndex(String v) { setString(index, v, null); }
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }
  public static final Property description = newProperty(0, "", null);
  public static final Property facets = newProperty(0, javax.baja.sys.BFacets.NULL, null);
  public javax.baja.sys.BFacets getFacets() { return (javax.baja.sys.BFacets)get(facets); }
  public void setFacets(javax.baja.sys.BFacets v) { set(facets, v, null); }

  public BDiscoveryPoint() {}

  /** A discovered property: the object's name and id, which property, its value and facets; hasChildren is whether it has elements to expand. */
  public BDiscoveryPoint(String name, BBacnetObjectIdentifier id, String propertyId, BValue value, javax.baja.sys.BFacets facets, boolean hasChildren)
  {
    setString(objectName, name, null);
    setObjectId(id);
    setPropertyIdentifier(propertyId);
    setValue(value);
    setFacets(facets);
  }

  /** The array index of the property, or -1 for the whole property. */
  public int getPropertyArrayIndex() { return getIndex().isEmpty() ? -1 : Integer.parseInt(getIndex()); }

  public boolean hasChildren() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryPoint.class);
}
