/*
 * Supplies the defaults shared by all Aobj values: every type test answers false, every conversion
 * throws ClassCastException naming the concrete class, and text output goes through AonIo.write.
 * Subclasses override only the tests and conversions that fit their kind, and they must supply
 * toString.
 */
package com.norderio.analytics.aon;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base class for the various Aobj implementations.
 *
 */
abstract class _Aobj
  implements Aobj, Cloneable
{
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Aon.Factory FACTORY = _Factory.INSTANCE;

///////////////////////////////////////////////////////////////
// Aobj
//////////////////////////////////////////////////////////////

  @Override
  public Aobj copy()
  { 
    // Returning the same instance is the default; _Amap overrides this to build a new map.
    return this;
  }

  @Override
  public Aon.Factory getFactory() { return FACTORY; }

  @Override
  public boolean isBoolean() { return false; }

  @Override
  public boolean isDecimal() { return false; }

  @Override
  public boolean isDouble() { return false; }

  @Override
  public boolean isInt() { return false; }

  @Override
  public boolean isList() { return false; }

  @Override
  public boolean isLong() { return false; }

  @Override
  public boolean isMap() { return false; }

  @Override
  public boolean isNull() { return false; }

  @Override
  public boolean isNumber() { return false; }

  @Override
  public boolean isString() { return false; }

  @Override
  public String aon()
  {
    // Renders the non-minified form into an in-memory buffer; closing the PrintWriter flushes it
    // before the text is read.
    StringWriter out = new StringWriter();
    PrintWriter pout = new PrintWriter(out);
    AonIo.write(this, pout, false);
    pout.close();
    return out.toString();
  }

  /**
   * For example, calling toBoolean on a map throws ClassCastException with the class name followed
   * by "not boolean".
   */
  @Override
  public boolean toBoolean() { throw new ClassCastException(getClass().getName() + " not boolean"); }

  @Override
  public double toDouble() { throw new ClassCastException(getClass().getName() + " not double"); }

  @Override
  public int toInt() { throw new ClassCastException(getClass().getName() + " not int"); }

  @Override
  public Alist toList() { throw new ClassCastException(getClass().getName() + " not list"); }

  @Override
  public long toLong() { throw new ClassCastException(getClass().getName() + " not long"); }

  @Override
  public Amap toMap() { throw new ClassCastException(getClass().getName() + " not map"); }

  @Override
  public abstract String toString();

  /**
   * Defaults to non-minified output and returns this for chaining.
   */
  @Override
  public Aobj write(PrintWriter out) { return write(out, false); }

  @Override
  public Aobj write(PrintWriter out, boolean minify) 
  { 
    AonIo.write(this, out, minify);
    return this; 
  }

}
