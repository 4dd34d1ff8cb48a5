/*
 * Holds one key-to-value pair, where the key and the value may each be any simple value, and each
 * has its own facets. getSlotFacets returns keyFacets for the key slot and valueFacets for the
 * value slot, so each one is formatted and edited with the facets stored beside it rather than
 * fixed ones. An entry counts as the default only by the slot name it is stored under. makeDefault
 * builds such an entry's contents but leaves naming to whoever adds it.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An entry in a value map.
 */

@NiagaraType
/*
 The key value for the entry.
 */
@NiagaraProperty(
  name = "key",
  type = "BSimple",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "keyFacets",
  type = "BFacets",
  defaultValue = "BFacets.NULL",
  facets = @Facet( "BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:AnalyticFacetsFe\"))" )
)
/*
 The target value
 */
@NiagaraProperty(
  name = "value",
  type = "BSimple",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "valueFacets",
  type = "BFacets",
  defaultValue = "facets()",
  facets = @Facet( "BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:AnalyticFacetsFe\"))" )
)
public class BValueMapEntry
  extends BStruct
{
  // key /////////////////////////////////////////////////////////////////////////////////////////

  /*@<key>@*/
  public static final Property key = newProperty(0, BString.DEFAULT, null);

  public BSimple getKey() { return (BSimple) get(key); }

  public void setKey(BSimple newKey) { set(key, newKey, null); }
  /*@</key>@*/

  // keyFacets ///////////////////////////////////////////////////////////////////////////////////

  /*@<keyFacets>@*/
  public static final Property keyFacets = newProperty(0, BFacets.NULL, BFacets.make("fieldEditor", BString.make("analytics:AnalyticFacetsFe")));

  public BFacets getKeyFacets() { return (BFacets) get(keyFacets); }

  public void setKeyFacets(BFacets newKeyFacets) { set(keyFacets, newKeyFacets, null); }
  /*@</keyFacets>@*/

  // value ///////////////////////////////////////////////////////////////////////////////////////

  /*@<value>@*/
  public static final Property value = newProperty(0, BString.DEFAULT, null);

  public BSimple getValue() { return (BSimple) get(value); }

  public void setValue(BSimple newValue) { set(value, newValue, null); }
  /*@</value>@*/

  // valueFacets /////////////////////////////////////////////////////////////////////////////////

  /*@<valueFacets>@*/
  public static final Property valueFacets =
    newProperty(0, facets(), BFacets.make("fieldEditor", BString.make("analytics:AnalyticFacetsFe")));

  public BFacets getValueFacets() { return (BFacets) get(valueFacets); }

  public void setValueFacets(BFacets newValueFacets) { set(valueFacets, newValueFacets, null); }
  /*@</valueFacets>@*/

  // Type ///////////////////////////////////////////////////////////////////////////////////////

  /*@<type>@*/
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BValueMapEntry.class);
  /*@</type>@*/

  // returns true if name is "defaultEntry"
  public boolean isDefault()
  {
    // An entry that has not been added to a parent has no slot name, so it can never be the
    // default.
    String name = getName();
    if(name==null)
      return false;

    // The match is exact and case-sensitive, so only the name "defaultEntry" qualifies.
    return name.equals("defaultEntry");
  }

  /**
   * Get the facets for a slot.
   */
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // Comparing by reference works because the static Property constants are the slots themselves.
    if(slot == key)
      return this.getKeyFacets();

    // The valueFacets chosen here drive how the value is shown, for example its two-decimal
    // precision by default.
    if(slot == value)
      return this.getValueFacets();

    // Every other slot, including keyFacets and valueFacets, keeps its static facets, such as the
    // field editor.
    return super.getSlotFacets(slot);
  }

  public static BValueMapEntry makeDefault()
  {
    // The new entry has no name yet, so isDefault stays false until it is added under the name
    // "defaultEntry".
    BValueMapEntry e = new BValueMapEntry();
    // The key is the localized text for the lexicon key "default", not the raw word.
    e.setKey(BString.make(Utils.lex("default")));
    // The value is the number 0 rather than a string, even though the declared default for value
    // is a string.
    e.setValue(BDouble.make(0));
    return e;
  }

  // Private
  private static BFacets facets()
  {
    // Starts from enum facets and then adds precision, giving the default for valueFacets.
    BFacets ret = BFacets.makeEnum();
    // BFacets are immutable, so make returns a new set that has precision added and ret must be
    // reassigned. With precision 2, a value of 3.14159 shows as 3.14.
    ret = BFacets.make(ret, "precision", BInteger.make(2) );
    return ret;
  }


}
