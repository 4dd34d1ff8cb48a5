/*
 * Batch routine that sets an existing slot, found by exact name, to a given value on each target
 * component. It never adds slots, so a target without the name gets no change and no log line.
 * Readonly matches are skipped with a log line, values of a different type are ignored, and facet
 * values are merged into the existing facets instead of replacing them.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BEditSlotBatchRoutine provides the API for editing slots
 * with the Batch Editor.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "slotName",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "slotValue",
      type = "BValue",
      defaultValue = "BString.DEFAULT"
    )
  }
)
public class BEditSlotBatchRoutine
  extends BBatchRoutine
{
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  public static final Property slotValue = newProperty(0, BString.DEFAULT, null);
  public BValue getSlotValue() { return get(slotValue); }
  public void setSlotValue(BValue v) { set(slotValue, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEditSlotBatchRoutine.class);

  public static BEditSlotBatchRoutine make(String name, BValue value)
  {
    BEditSlotBatchRoutine routine = new BEditSlotBatchRoutine();
    routine.setSlotName(name);
    routine.setSlotValue(value);
    return routine;
  }

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    String name = getSlotName();
    // Copied for each target so components do not share the routine's own slotValue.
    BValue value = getSlotValue().newCopy(true);

    // Exact, case-sensitive, whole-name match, so only a property named exactly slotName is found.
    Property[] props = findProperties(component, name, true, true);
    for (Property prop1 : props)
    {
      if (Flags.isReadonly(component, prop1))
      {
        log.println(lex.getText("batchEditor.log.set") + " " +
          lex.getText("batchEditor.log.skippingReadonly") + " " + component.getSlotPathOrd() + '.' + prop1.getName());
      }
      else if (value.getType() == component.get(prop1).getType())
      {
        // Merged with mergeFacets, so existing facet keys absent from slotValue survive.
        if (value instanceof BFacets)
          value = mergeFacets((BFacets)component.get(prop1), (BFacets)value);

        // Written through the caller's context.
        component.set(prop1, value, cx);
        log.println(lex.getText("batchEditor.log.set") + " " +
          component.getSlotPathOrd() + '.' + prop1.getName() + " -> " + value);
      }
    }
  }
}
