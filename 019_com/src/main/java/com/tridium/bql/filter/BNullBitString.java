package com.tridium.bql.filter;

import java.io.DataInput;
import java.io.DataOutput;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BitString subclass that has no tags and cannot be set to true. 
 *
 */
@NiagaraType
public final class BNullBitString
  extends BBitString
{
  /**
   * No bit can ever be set, whatever the ordinal.
   */
  @Override
  public boolean getBit(int ordinal)
  {
    return false;
  }
  
  public boolean getBit(String tag)
  {
    return false;
  }

  /** Get the ordinals of this bit string; always empty. */
  @Override
  public int[] getOrdinals()
  {
    // A zero-length array has no elements to change, so one shared instance serves every call.
    return empty;
  }
  
  public boolean isOrdinal(int ordinal)
  {
    return false;
  }

  /**
   * There are no ordinals, so every lookup is rejected with the ordinal as the message.
   */
  @Override
  public String getTag(int ordinal)
  {
    throw new IllegalArgumentException(""+ordinal);
  }

  /** Get the display tag for an ordinal; no ordinal is valid. */
  @Override
  public String getDisplayTag(int ordinal, Context cx)
  {
    throw new IllegalArgumentException(""+ordinal);
  }

  /** Return this instance regardless of the given ordinals. */
  @Override
  public BBitString getInstance(int[] array)
  {
    // Keeps the instance bitless; the requested ordinals are dropped.
    return this;
  }

  public boolean isTag(String tag)
  {
    return false;
  }
  
  public int tagToOrdinal(String tag)
  {
    // No tag maps to an ordinal; the tag becomes the exception message.
    throw new IllegalArgumentException(tag);
  }
  
  public boolean isEmpty() { return true; }
  
  @Override
  public String getEmptyTag() { return "empty"; }  //$NON-NLS-1$

  /**
   * A constant hash stays consistent with equals, under which all instances are equal.
   */
  @Override
  public int hashCode() { return 0; } 

////////////////////////////////////////////////////////////////
//Test Equality
////////////////////////////////////////////////////////////////
 
  @Override
  public boolean equals(Object obj) 
  { return obj instanceof BNullBitString; } 

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  /**
   * Encode this object for binary transmission or storage.
   * Nothing is written.  See decode.
   */
  public void encode(DataOutput out) {}
  
  /**
   * Decode an object for binary transmission or storage.
   * Nothing is read; this instance is returned. See encode.
   */  
  public BObject decode(DataInput in) { return this; }
  
  /**
   * Encode this object as a string for persistent storage.
   * Always returns an empty string. See decodeFromString.
   */  
  public String encodeToString() { return ""; } //$NON-NLS-1$

  /**
   * Decode an object from its persistent storage string.
   * The string is ignored and this instance is returned.
   * See encodeToString.
   */ 
  public BObject decodeFromString(String s) { return this; }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private static int[] empty = new int[0];   

////////////////////////////////////////////////////////////////
// Static Fields
////////////////////////////////////////////////////////////////
  
  public static final BNullBitString DEFAULT = new BNullBitString();
  
  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullBitString.class);
  
}
