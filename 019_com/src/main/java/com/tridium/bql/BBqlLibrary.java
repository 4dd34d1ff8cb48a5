/*
 * Supplies helper functions for BQL expressions, each a static method taking the object under
 * evaluation as its first argument. It also holds one-element Type arrays naming the classes
 * behind the aggregates avg, count, max, min and sum.
 */
package com.tridium.bql;

import com.tridium.bql.function.BAvg;
import com.tridium.bql.function.BCount;
import com.tridium.bql.function.BMax;
import com.tridium.bql.function.BMin;
import com.tridium.bql.function.BSum;

import java.security.InvalidParameterException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

/**
 * BQlLibrary
 **/
@NiagaraType
public class BBqlLibrary extends BObject
{
///////////////////////////////////////////////////////////////////////////
  //  Niagara Type
  //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlLibrary.class);

  
  public static BBoolean slotExists(BObject target, BString slotName)
  {
    // A null or simple (non-complex) target gives false rather than an error.
    if( target==null ) return BBoolean.FALSE;
    if( !target.isComplex() ) return BBoolean.FALSE;
    return BBoolean.make(((BComplex)target).getSlot(slotName.getString())!=null);
  }


  public static BBoolean propertyExists(BObject target, BString propName)
  {
    if( target==null ) return BBoolean.FALSE;
    if( !target.isComplex() ) return BBoolean.FALSE;
    // Looks up properties only, so a slot that is not a property, such as an action, counts for
    // slotExists but not here.
    return BBoolean.make(((BComplex)target).getProperty(propName.getString())!=null);
  }
  
  public static BString substr(BObject target, BString str, BNumber start, BNumber end)
  {
    try
    {
      // Uses Java substring, so end is exclusive: "abcdef" with 1 and 3 gives "bc". A start past
      // end, or either index out of range, gives an empty string instead.
      return BString.make( str.getString().substring(start.getInt(), end.getInt()) );
    }
    catch (IndexOutOfBoundsException e)
    {
      return BString.make("");
    }
    
  }
  
  public static BString lower(BObject target, BObject value)
  {
    // Works on the value's text form, so numbers and other non-string values are converted too;
    // case mapping uses the default locale.
    return BString.make(value.toString().toLowerCase());
  }

  public static BString upper(BObject target, BObject value)
  {
    return BString.make(value.toString().toUpperCase());
  }
  
  public static BBoolean hasTag(BObject target, BString dictionary, BString key)
  {
    String dict = "";
    // A null or empty dictionary becomes the empty dictionary name in the tag Id.
    if (dictionary != null && !dictionary.getString().isEmpty())
      dict = dictionary.toString();
    
    // A null or empty key throws InvalidParameterException instead of returning false.
    if (key != null && !key.getString().isEmpty()) {
      return BBoolean.make(target.asComponent().tags().get(Id.newId(dict, key.toString())).isPresent());
    }
    
    throw new InvalidParameterException();
  }
  
  public static BObject getTag(BObject target, BString dictionary, BString key)
  {
    String dict = "";
    if (dictionary != null && !dictionary.getString().isEmpty())
      dict = dictionary.toString();
    
    if (key != null && !key.getString().isEmpty()) {
      Id id = Id.newId(dict, key.toString());
      // Returns the tag's value, or null when the component has no such tag.
      return (BObject) target.asComponent().tags().get(id).map(iobj -> (BObject) iobj).orElse(null);
    }
    
    throw new InvalidParameterException();
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Aggregate Functions
  //////////////////////////////////////////////////////////////////////////
  
  public static final Type[] avg = { BAvg.TYPE };
  public static final Type[] count = { BCount.TYPE };
  public static final Type[] max = { BMax.TYPE };
  public static final Type[] min = { BMin.TYPE };
  public static final Type[] sum = { BSum.TYPE };
  
  
}
