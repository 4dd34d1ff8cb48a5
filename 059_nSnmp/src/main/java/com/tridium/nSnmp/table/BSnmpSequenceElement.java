package com.tridium.nSnmp.table;

import com.tridium.nSnmp.enums.BSnmpVariableTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is part of a sequence for defining SNMP tables.
 * It works in conjunction with a BSnmpTable.
 *
 * @see com.tridium.nSnmp.table.BSnmpTable
 * @see com.tridium.nSnmp.table.BSnmpSequence
 */
@NiagaraType
@NiagaraProperties(
{
  // Column order in the table follows the order of these elements, and each name becomes a slot
  // name in every row after escaping.
  @NiagaraProperty(
    name = "objectIdentifier",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "elementName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "elementType",
    type = "BSnmpTableElementTypeEnum",
    defaultValue = "BSnmpTableElementTypeEnum.DEFAULT"
  ),
  @NiagaraProperty(
    name = "variableType",
    type = "BSnmpVariableTypeEnum",
    defaultValue = "BSnmpVariableTypeEnum.DEFAULT"
  ),
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.NULL",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "writeable",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "displayHint",
    type = "String",
    defaultValue = ""
  )
})
public class BSnmpSequenceElement extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "objectIdentifier"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getObjectIdentifier
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setObjectIdentifier
   */
  public static final Property objectIdentifier = newProperty(0, "", null);
  
  /**
   * Get the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#objectIdentifier
   */
  public String getObjectIdentifier() { return getString(objectIdentifier); }
  
  /**
   * Set the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#objectIdentifier
   */
  public void setObjectIdentifier(String v) { setString(objectIdentifier, v, null); }

////////////////////////////////////////////////////////////////
// Property "elementName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the elementName property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getElementName
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setElementName
   */
  public static final Property elementName = newProperty(0, "", null);
  
  /**
   * Get the elementName property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#elementName
   */
  public String getElementName() { return getString(elementName); }
  
  /**
   * Set the elementName property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#elementName
   */
  public void setElementName(String v) { setString(elementName, v, null); }

////////////////////////////////////////////////////////////////
// Property "elementType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the elementType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getElementType
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setElementType
   */
  public static final Property elementType = newProperty(0, BSnmpTableElementTypeEnum.DEFAULT, null);
  
  /**
   * Get the elementType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#elementType
   */
  public BSnmpTableElementTypeEnum getElementType() { return (BSnmpTableElementTypeEnum)get(elementType); }
  
  /**
   * Set the elementType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#elementType
   */
  public void setElementType(BSnmpTableElementTypeEnum v) { set(elementType, v, null); }

////////////////////////////////////////////////////////////////
// Property "variableType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the variableType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getVariableType
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setVariableType
   */
  public static final Property variableType = newProperty(0, BSnmpVariableTypeEnum.DEFAULT, null);
  
  /**
   * Get the variableType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#variableType
   */
  public BSnmpVariableTypeEnum getVariableType() { return (BSnmpVariableTypeEnum)get(variableType); }
  
  /**
   * Set the variableType property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#variableType
   */
  public void setVariableType(BSnmpVariableTypeEnum v) { set(variableType, v, null); }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the facets property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getFacets
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setFacets
   */
  public static final Property facets = newProperty(Flags.HIDDEN, BFacets.NULL, null);
  
  /**
   * Get the facets property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the facets property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "writeable"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the writeable property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getWriteable
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setWriteable
   */
  public static final Property writeable = newProperty(0, false, null);
  
  /**
   * Get the writeable property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#writeable
   */
  public boolean getWriteable() { return getBoolean(writeable); }
  
  /**
   * Set the writeable property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#writeable
   */
  public void setWriteable(boolean v) { setBoolean(writeable, v, null); }

////////////////////////////////////////////////////////////////
// Property "displayHint"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the displayHint property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#getDisplayHint
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#setDisplayHint
   */
  public static final Property displayHint = newProperty(0, "", null);
  
  /**
   * Get the displayHint property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#displayHint
   */
  public String getDisplayHint() { return getString(displayHint); }
  
  /**
   * Set the displayHint property.
   * @see com.tridium.nSnmp.table.BSnmpSequenceElement#displayHint
   */
  public void setDisplayHint(String v) { setString(displayHint, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** @return the type. */
  public Type getType() { return TYPE; }
  
  /** The instance type. */
  public static final Type TYPE = Sys.loadType(BSnmpSequenceElement.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	public boolean isNavChild()
	{

		// Returns false so elements stay out of the navigation tree.
		return false;


	}
	public String toString(Context cx)
	{

		// Formats as "oid:name>type" for display and logging.
		return this.getObjectIdentifier()+":"+this.getElementName()+">"+this.getElementType();
	}
}
