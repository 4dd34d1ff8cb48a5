/*
 * BValueBits is an immutable bit-flag value whose only defined flag is NaN (bit value 1), used as
 * the raw-data filter's Values property. Its factories return shared instances where they can:
 * make(int) maps 1 to ALL and 0 to EMPTY, and make(int, BFacets) keeps one instance per bits value
 * below 256 when the facets are null. Ordinals here are bit masks rather than indexes, so getBit,
 * getInstance and the tag support all take values like NaN directly. Instances encode as an int in
 * binary form and as hex text.
 */
package com.norderio.analytics.algorithm.outlier;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BValueBits is a BBitString of flags marking which raw values are treated as invalid.
 */
@NiagaraType
public final class BValueBits extends BBitString
{
//  Bit flags
  public static final int NaN                   = 1 << 0;

  /**
   * This instance has the NaN bit set and is also exported as ALL, so NaN values are filtered by
   * default.
   */
  public static final BValueBits DEFAULT = new BValueBits(NaN);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Type. */
  public static final Type TYPE = Sys.loadType(BValueBits.class);

//
// Reference Values
//
  // lookup table for instances with null facets; must exist before ok is built
  private static BValueBits[] nullLookupTable = new BValueBits[256];

  public static final BValueBits ok = make(0, BFacets.NULL);  
  /**
   * Facet key read by toString(Context); setting it to false leaves "NaN" out of the text.
   */
  public static final String SHOW_NaN = "SHOW_NaN";

//
// Construction
//
  
/**
   * Factory a BValueBits instance from a boolean: ALL for true, EMPTY for false.
   */
  public static BValueBits make(boolean v)
  {
    if (v) return ALL;    
    return EMPTY;
  }

/**
* Factory method.
*/
  public static BValueBits make(int bits, BFacets facets)
  {
    // lookup tables for facets = BFacets.NULL/BFacets.EMPTY
    // and bit index is 0 - 255
    if( ((facets != null) && !facets.isNull()) ||
      (bits >= nullLookupTable.length) )
      return (BValueBits)new BValueBits(bits, facets).intern();

    // The slot is filled on first request, so later calls with the same bits, such as make(1,
    // BFacets.NULL), return the identical instance.
    if (nullLookupTable[bits] == null)
      nullLookupTable[bits] = new BValueBits(bits, BFacets.NULL);
    return nullLookupTable[bits];
  }  
 
  /**
   * Factory a BValueBits instance from a bits value.  This method
   * will always return a static final instance if possible.
   */
  public static BValueBits make(int bits)
  {
    // ALL has bits 1 and EMPTY has bits 0, so make(1) and make(0) return those shared constants;
    // any other value gets a new, unshared instance.
    if (bits == ALL.bits) return ALL;
    if (bits == EMPTY.bits) return EMPTY;
    return new BValueBits(bits);
  }

/**
   * Factory a BValueBits from an existing BValueBits.
   */
  public static BValueBits make(BValueBits old, BValueBits nBits, boolean set)
  {
    // Set ORs the flags in and clear masks them out: old 1 with nBits 1 gives 1 when set and 0
    // when cleared, and the result is always newly built, never ALL or EMPTY.
    if (set)
      return new BValueBits(old.getBits() | nBits.getBits());
    else
      return new BValueBits(old.getBits() & ~nBits.getBits());
  }

  /**
   * Leaves facets null, whereas the two-argument constructor puts BFacets.NULL in place of null.
   */
  private BValueBits(int bits)
  {
    this.bits = bits;
  }

  private BValueBits(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = (facets != null) ? facets : BFacets.NULL;
  }

//
// BBitString
//

  public int getBits() { return bits; }

  public boolean isNaN() { return((bits & NaN) != 0); }
  
  public boolean getBit(int ordinal) 
  { 
    // The argument is a bit mask, not an index, so getBit(NaN) tests bit value 1.
    return ((bits & ordinal) != 0); 
  }
  public boolean getBit(String tag) 
  { 
    return getBit(tagToOrdinal(tag)); 
  }
  
////////////////////////////////////////////////////////////////
// Enum
//////////////////////////////////////////////////////////////// 

  public int[] getOrdinals() { return support.getOrdinals(); }
  
  public boolean isOrdinal(int ordinal) { return support.isOrdinal(ordinal); }
  
  public String getTag(int ordinal) { return support.getTag(ordinal); }
  
  public String getDisplayTag(int ordinal, Context cx)
  { return support.getDisplayTag(ordinal, cx); }

  @Override
  public BBitString getInstance(int[] ordinals)
  {
    // Ordinals are ORed together as masks, so {NaN} gives 1 and make returns ALL, while an empty
    // array gives 0 and EMPTY.
    int mask = 0;
    for (int i = 0; i < ordinals.length; ++i) mask |= ordinals[i];
    return make(mask);
  }  
  
//
// BBitString
//
  public boolean isTag(String tag) 
  {
    return support.isTag(tag); 
  }
  
  public int tagToOrdinal(String tag) 
  {
    return support.tagToOrdinal(tag); 
  }

  /**
   * isEmpty and isNull both mean that no flag is set.
   */
  public boolean isEmpty() { return bits == 0; }
  public String getEmptyTag() { return "none"; }
  public boolean isNull() { return bits == 0; }
//
// Object
//

  public int hashCode() { return bits; }
  
  public boolean equals(Object obj) 
  { 
    // Equality and hashCode use only bits, so instances that differ only in facets compare equal.
    if (obj instanceof BValueBits) 
      return ((BValueBits)obj).bits == bits; 
    return false; 
  }

  public String toString(Context context)
  {
      BFacets facets = null;
    // Without a context the facets stay null and NaN is always shown.
    if (context != null) facets = context.getFacets();
    if (bits == 0) return "{}";
    StringBuilder s = new StringBuilder();
    s.append('{');
    if (isNaN()        && (facets == null || facets.getb("SHOW_NaN", true) )) s.append("NaN ");
    // Replaces the space after the last tag with the closing brace, so bits 1 gives "{NaN}".
    s.setCharAt(s.length()-1, '}');
    return s.toString();
  }

  public void encode(DataOutput out) throws IOException
  {
    out.writeInt(bits);
  }

  public BObject decode(DataInput in)  throws IOException
  {
    // Decoding goes through make(int), so a stored 1 comes back as the shared ALL instance.
    return make(in.readInt());
  }
  
  public String encodeToString()
  {
    // Writes hex text, for example "1" for bits 1, which matches the base-16 parse in
    // decodeFromString.
    return Integer.toHexString(bits);
  }

  public BObject decodeFromString(String s)  throws IOException
  {
    try
    {
      return make(Integer.parseInt(s, 16));
    }
    catch(Exception e)
    {
      // Any parse failure, including text that is not hex, is reported as an IOException that
      // carries the input string.
      throw new IOException("Invalid bits: "+s);
    }
  }

//
// Fields
//

  public static final BValueBits EMPTY = new BValueBits(0);
  public static final BValueBits ALL = BValueBits.DEFAULT;

  /**
   * Built from DEFAULT; the static block below registers the NaN tag that tag and ordinal lookups
   * depend on.
   */
  private static BBitString.Support support = new BBitString.Support(DEFAULT);

  // register the tag of each bit
  static { support.add(NaN, "NaN"); }

  private BFacets facets;
  private int bits;

}
