/*
 * Abstract base for batch-editor routines. A routine holds a list of target ords, and runAll
 * resolves each against a base object and hands the component to the subclass's run, along with a
 * log writer and the program lexicon. Two static helpers serve subclasses: findProperties selects
 * properties by name with optional case and whole-name matching, and mergeFacets lays one facet
 * set over another.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BBatchRoutine is an abstract base class for batch editing.
 * To use, create a BBatchEditor and add one or more routines
 * created from a BBatchRoutine subclass. Each subclass
 * provides an API for what to do on every target component.
 */
@NiagaraType
@NiagaraProperty(
  name = "targets",
  type = "BOrdList",
  defaultValue = "BOrdList.DEFAULT"
)
public abstract class BBatchRoutine
  extends BComponent
{
  /**
   * Ords of the components to edit, resolved relative to the base passed to runAll.
   */
  public static final Property targets = newProperty(0, BOrdList.DEFAULT, null);
  public BOrdList getTargets() { return (BOrdList)get(targets); }
  public void setTargets(BOrdList v) { set(targets, v, null); }

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchRoutine.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public final void runAll(BObject base, PrintWriter log, Context cx)
  {
    // The lexicon is made once per runAll and shared by every target's run.
    Lexicon lex = Lexicon.make("program", cx);
    // Targets are processed in list order; an empty list runs nothing.
    for (BOrd ord : getTargets())
      run(ord.get(base).asComponent(), log, lex, cx);
  }

  public abstract void run(BComponent component, PrintWriter log, Lexicon lex, Context cx);

  /**
   * With properties temp and Temp2 and find "temp": whole-name with case gives temp, whole-name
   * without case gives temp, substring with case gives temp, substring without case gives both. In
   * substring mode an empty find matches every property. Results keep the component's property
   * order and may be empty.
   */
  protected static Property[] findProperties(BComplex complex, String find, boolean matchCase, boolean matchWord)
  {
    Property[] props = complex.getPropertiesArray();
    List<Property> list = new ArrayList<Property>(props.length);
    for (Property prop : props)
    {
      if (matchWord)
      {
        if (matchCase)
        {
          if (prop.getName().equals(find)) list.add(prop);
        }
        else  // !matchCase
        {
          if (prop.getName().equalsIgnoreCase(find)) list.add(prop);
        }
      }
      else  // !matchWord
      {
        if (matchCase)
        {
          if (prop.getName().contains(find)) list.add(prop);
        }
        else  // !matchCase
        {
          if (prop.getName().toUpperCase().contains(find.toUpperCase())) list.add(prop);
        }
      }
    }
    return list.toArray(new Property[0]);
  }

  /**
   * Each key of merge overrides the same key in orig, and keys only in orig are kept; orig is
   * reassigned to the result of each step and returned.
   */
  protected static BFacets mergeFacets(BFacets orig, BFacets merge)
  {
    String[] keys = merge.list();
    for (String key : keys)
    {
      // The old entry is dropped before the new one is added, so merge's value wins.
      if (orig.get(key) != null) orig = BFacets.makeRemove(orig, key);
      orig = BFacets.make(orig, key, (BIDataValue)merge.get(key));
    }
    return orig;
  }
}
