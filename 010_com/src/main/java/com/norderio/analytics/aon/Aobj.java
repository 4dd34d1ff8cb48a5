package com.norderio.analytics.aon;

import java.io.PrintWriter;

/**
 * Aobj is the base class for all AON data classes.
 *
 */
public interface Aobj
  extends Atypes
{

  /**
   * Returns whether this object is an Alist type.
   *
   */
  public boolean isList();


  /**
   * Returns whether this object is an Amap type.
   *
   */
  public boolean isMap();

  /**
   * Returns whether this object is of the given value type.
   */   
  public boolean isBoolean();
  /**
   * Several of these can be true for one value. For example, an int value can also report
   * isNumber.
   */
  public boolean isDecimal();
  public boolean isDouble();
  public boolean isInt();
  public boolean isLong();
  public boolean isNumber();
  public boolean isString();

  /**
   * Returns whether this object is the null object.
   */
  public boolean isNull();

  /**
   * Get the conversion of this object to the given type.
   */  
  public double toDouble();
  public int    toInt();
  public long   toLong();
  public boolean toBoolean();
  
  public Alist toList();

  public Amap toMap();

  
  
  /**
   * This is the nominal AON type code for the instance.
   */
  public int getTypeCode();

  /**
   * Returns the AON text encoding of this object.
   */
  public String aon();

  /**
   * Create a copy this of this instance.
   */
  public Aobj copy();
  
  /**
   * Get the factory that created this instance.
   */
  public Aon.Factory getFactory();

  /**
   * This is a handy "fluent API" function that is used
   * for writing text representation to a PrintWriter.
   */
  public Aobj write(PrintWriter out);
  
  /**
   * pretty selects indented output over compact output.
   */
  public Aobj write(PrintWriter out, boolean pretty);
  
  
  public String toString();

}
