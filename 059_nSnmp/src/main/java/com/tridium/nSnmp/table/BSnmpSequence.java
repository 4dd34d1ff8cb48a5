package com.tridium.nSnmp.table;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is part of a sequence for defining SNMP tables.
 * It works in conjunction with a BSnmpTable.
 */
@NiagaraType
public class BSnmpSequence extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpSequence.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	public void childParented(Property property, BValue value, Context context)
	{

		elems = null; // if a child is parented, reset the cached elements


	}
	public void childUnparented(Property property, BValue value, Context context)
	{

		elems = null; // if a child is unparented, reset the cached elements

	}
	/**
	 * Returns each BSnmpSequenceElement as an array.  This method caches
	 * the elements so getChildren is not called multiple times.
	 */
	public BSnmpSequenceElement[] getElements()
	{
		// The cache is filled lazily here and is not rebuilt until a child parent change clears it
		// again.
		if (elems==null)
		{
			elems = (BSnmpSequenceElement[])this.getChildren(BSnmpSequenceElement.class);
		}
		return elems;
	}

	// cached sequence elements
	BSnmpSequenceElement[] elems = null;



}
