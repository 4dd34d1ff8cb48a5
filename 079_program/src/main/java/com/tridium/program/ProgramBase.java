/*
 * Wraps a BProgram component kept in the package-private program field and gives program code
 * short calls to read and write its slots, print to the console, and hook into lifecycle
 * callbacks. Every accessor forwards straight to program, so none of them works until that field
 * has been assigned. The String forms of the typed getters and all String setters first turn the
 * name into a Property through getProperty. Subclasses override onStart, onStop and onExecute,
 * whose defaults do nothing.
 */
package com.tridium.program;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * ProgramBase is a kit convenience base class for ProgramObject
 * components to simplify linkage by extension.
 *
 * <p>
 * Simply extend ProgramBase and override the standard methods like
 * {onStart} and {onExecute}. For example:
 * <pre>
 * public class myProgram extends ProgramBase
 * {
 *   public void onExecute()
 *   {
 *     println("Execute!");
 *   }
 * }
 * </pre>
 */
public class ProgramBase
   implements Runnable
{

//////////////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////////////

  public final BComponent getComponent()
    { return program; }

  /**
   * Looks the name up on the wrapped component on each call; no lookup is cached here.
   */
  public final Slot getSlot(String name)
    { return program.getSlot(name); }

  public final Property getProperty(String name)
    { return program.getProperty(name); }

  public final Action getAction(String name)
    { return program.getAction(name); }

  /**
   * These Property forms hand the Property straight to the component and skip the name lookup that
   * the typed String forms below perform.
   */
  public BObject      get(Property prop)      { return program.get(prop); }
  public boolean      getBoolean(Property prop){return program.getBoolean(prop); }
  public int          getInt(Property prop)   { return program.getInt(prop); }
  public float        getFloat(Property prop) { return program.getFloat(prop); }
  public double       getDouble(Property prop){ return program.getDouble(prop); }
  public long         getLong(Property prop)  { return program.getLong(prop); }
  public String       getString(Property prop){ return program.getString(prop); }

  /**
   * Unlike its typed siblings, get passes the raw name to the component's own String overload
   * instead of resolving a Property first.
   */
  public BObject      get(String prop)      { return program.get(prop); }
  public boolean      getBoolean(String prop){ return program.getBoolean(getProperty(prop)); }
  public int          getInt(String prop)   { return program.getInt(getProperty(prop)); }
  public float        getFloat(String prop) { return program.getFloat(getProperty(prop)); }
  public double       getDouble(String prop){ return program.getDouble(getProperty(prop)); }
  public long         getLong(String prop)  { return program.getLong(getProperty(prop)); }
  public String       getString(String prop){ return program.getString(getProperty(prop)); }

  public void set(Property prop, BValue v)     { program.set(prop, v); }
  public void setBoolean(Property prop, boolean v){ program.setBoolean(prop, v); }
  public void setInt(Property prop, int v)     { program.setInt(prop, v); }
  public void setFloat(Property prop, float v) { program.setFloat(prop, v); }
  public void setDouble(Property prop, double v){ program.setDouble(prop, v); }
  public void setLong(Property prop, long v)   { program.setLong(prop, v); }
  public void setString(Property prop, String v){ program.setString(prop, v); }

  /**
   * Each String setter resolves the name with getProperty on every call, then writes through the
   * Property form of the component's setter.
   */
  public void set(String prop, BValue v)     { program.set(getProperty(prop), v); }
  public void setBoolean(String prop, boolean v){ program.setBoolean(getProperty(prop), v); }
  public void setInt(String prop, int v)     { program.setInt(getProperty(prop), v); }
  public void setFloat(String prop, float v) { program.setFloat(getProperty(prop), v); }
  public void setDouble(String prop, double v){ program.setDouble(getProperty(prop), v); }
  public void setLong(String prop, long v)   { program.setLong(getProperty(prop), v); }
  public void setString(String prop, String v){program.setString(getProperty(prop), v); }

  @Override
  public void run()
  {
    // required by the Runnable interface, only prints a trace line
    System.out.println("ProgramBase.run");
  }

//////////////////////////////////////////////////////////////////////////
// Console Support
//////////////////////////////////////////////////////////////////////////

  public void print(String s)
  {
    // print adds no line break.
    System.out.print(s);
    // The flush is needed because print adds no line break, so without it partial output could
    // stay unwritten in the stream buffer.
    System.out.flush();
  }

  public void println(String s)
  {
    System.out.println(s);
  }

//////////////////////////////////////////////////////////////////////////
// Debugging
//////////////////////////////////////////////////////////////////////////

  @Override
   public String toString() { return "ProgramImpl for " + program; }

//////////////////////////////////////////////////////////////////////////
// Overridable
//////////////////////////////////////////////////////////////////////////

  public void onStart()
    throws Throwable
  {
    // no-op
  }

  /**
   * Declared to throw Throwable so an override may let any exception escape to its caller.
   */
  public void onStop()
    throws Throwable
  {
    // no-op
  }

  /**
   * Also declared to throw Throwable; the default does nothing, so a subclass that does not
   * override it has no effect when executed.
   */
  public void onExecute()
    throws Throwable
  {
    // no-op
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  BProgram program;

}
