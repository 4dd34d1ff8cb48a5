/*
 * Static facade that forwards every make, read and makeWriter call to the Factory currently
 * installed. The factory is looked up again on each call, so setFactory changes the implementation
 * for all later calls without any change to callers. The starting factory, which getDefaultFactory
 * also returns, is _Aobj.FACTORY, and the private constructor keeps the class from being
 * instantiated.
 */
package com.norderio.analytics.aon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Aon is the main public top level entry point used to configure
 * the installed AON Factory which is responsible for encoding
 * and decoding AON object encodings.
 *
 */
public final class Aon
{

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  /**
   * Make an Aobj.
   */
  public static Aobj      make(boolean arg)                 { return getFactory().make(arg); }
  /**
   * Each overload calls the Factory method of the same name; nothing is cached here, so a factory
   * swapped in between calls takes effect at once.
   */
  public static Aobj      make(double arg)                  { return getFactory().make(arg); }
  public static Aobj      make(int arg)                     { return getFactory().make(arg); }
  public static Aobj      make(long arg)                    { return getFactory().make(arg); }
  public static Aobj      make(String arg)                  { return getFactory().make(arg); }
  public static Aobj      makeNull()                        { return getFactory().makeNull(); }
  public static Alist     makeList()                        { return getFactory().makeList();}
  public static Amap      makeMap()                         { return getFactory().makeMap(); }

  public static Aobj read(InputStream in) throws IOException      { return getFactory().read(in); }
  public static Aobj read(Reader in) throws IOException           { return getFactory().read(in); }
  /**
   * This overload declares IOException although Factory.read(String) does not, so callers must
   * still handle it.
   */
  public static Aobj read(String in) throws IOException           { return getFactory().read(in); }
  public static Aobj read(File in) throws IOException         { return getFactory().read(in); }

  public static AonWriter makeWriter(OutputStream out) throws IOException { return getFactory().makeWriter(out); }
  /**
   * The zip flag is passed through unchanged; what it does is up to the factory's writer.
   */
  public static AonWriter makeWriter(OutputStream out, boolean zip) throws IOException { return getFactory().makeWriter(out, zip); }
  public static AonWriter makeWriter(Writer out) throws IOException       { return getFactory().makeWriter(out); }
  public static AonWriter makeWriter(PrintWriter out)             { return getFactory().makeWriter(out); }
  public static AonWriter makeWriter(File file) throws IOException { return getFactory().makeWriter(file); }
  public static AonWriter makeWriter(File file, boolean zip) throws IOException { return getFactory().makeWriter(file, zip); }
  
////////////////////////////////////////////////////////////////
// Configuration
////////////////////////////////////////////////////////////////

  public static interface Factory
  {
    /**
     * Implementations provide construction, parsing and writer creation, and these are the only
     * methods that Aon calls.
     */
    public Aobj     make(boolean arg);
    public Aobj     make(double arg);
    public Aobj     make(int arg);
    public Aobj     make(long arg);
    public Aobj     make(String arg);
    public Aobj     makeNull();
    public Alist    makeList();
    public Amap     makeMap();
    
    public Aobj read(InputStream in) throws IOException;
    public Aobj read(File in) throws IOException;
    public Aobj read(Reader in) throws IOException;
    /**
     * Declares no checked IOException, unlike the other read overloads.
     */
    public Aobj read(String in);
    
    public AonWriter makeWriter(OutputStream out) throws IOException;
    
    public AonWriter makeWriter(OutputStream out, boolean zip) throws IOException;
    
    public AonWriter makeWriter(Writer out) throws IOException;
    
    public AonWriter makeWriter(PrintWriter out);
    
    public AonWriter makeWriter(File file) throws IOException;
    
    public AonWriter makeWriter(File file, boolean zip) throws IOException;
    
  }
  
  /**
   * Get the default factory implementation provided
   * by this module.
   */
  public static Factory getDefaultFactory() { return defaultFactory; }

  /**
   * Get the current factory used to make Aobjs.  By default
   * this is the return value from getDefaultFactory.
   */
  public static Factory getFactory() { return factory; }

  /**
   * Set the factory used for all operations in this class.
   */
  public static void setFactory(Factory arg)
  {
    // Rejecting null keeps getFactory non-null, which every delegating method depends on.
    if (arg == null) throw new NullPointerException();
    // Replaces the factory for every later caller of this class; getDefaultFactory still returns
    // the original.
    factory = arg;
  }

  
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private Aon() {}
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final Factory defaultFactory = _Aobj.FACTORY;
  /**
   * Starts out equal to defaultFactory, and only setFactory reassigns it.
   */
  private static Factory factory = defaultFactory;

}
