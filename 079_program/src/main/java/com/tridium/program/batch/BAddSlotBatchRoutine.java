/*
 * Batch routine that puts one named slot with a given value onto each target component. For each
 * component it adds the slot when missing, or overwrites it when present and setIfExists is true.
 * Each outcome is logged with localized text. Existing readonly slots are skipped with a log line,
 * and an existing slot of a different type is left alone with no log line.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.naming.SlotPath;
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
 * BAddSlotBatchRoutine provides the API for adding and/or editing slots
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
  ),
  @NiagaraProperty(
    name = "setIfExists",
    type = "boolean",
    defaultValue = "true"
  )
})
public class BAddSlotBatchRoutine
  extends BBatchRoutine
{
  // Name of the slot to add or set; it is used as given for lookup and unescaped only for the log
  // text.
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  public static final Property slotValue = newProperty(0, BString.DEFAULT, null);
  public BValue getSlotValue() { return get(slotValue); }
  public void setSlotValue(BValue v) { set(slotValue, v, null); }

  // When false, a slot that already exists is never touched.
  public static final Property setIfExists = newProperty(0, true, null);
  public boolean getSetIfExists() { return getBoolean(setIfExists); }
  public void setSetIfExists(boolean v) { setBoolean(setIfExists, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddSlotBatchRoutine.class);

  // Builds a routine from its three settings; the targets list stays at its default.
  public static BAddSlotBatchRoutine make(String name, BValue value, boolean setIfExists)
  {
    BAddSlotBatchRoutine routine = new BAddSlotBatchRoutine();
    routine.setSlotName(name);
    routine.setSlotValue(value);
    routine.setSetIfExists(setIfExists);
    return routine;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    String name = getSlotName();
    // Copied on each run so every target gets its own value rather than the routine's own
    // slotValue.
    BValue value = getSlotValue().newCopy(true);
    boolean setIfExists = getSetIfExists();

    // With setIfExists false and the slot present, neither branch runs, so the component is left
    // unchanged and nothing is logged.
    if (component.getProperty(name) != null && setIfExists)
    {
      if (Flags.isReadonly(component, component.getProperty(name)))
      {
        log.println(lex.getText("batchEditor.log.set") + " " +
          lex.getText("batchEditor.log.skippingReadonly") + " " + component.getSlotPathOrd() + '.' + SlotPath.unescape(name));
        return;
      }
      // Only a value of exactly the same type replaces the old one; a mismatch falls through with
      // no log line.
      if (component.get(name).getType() == value.getType())
      {
        // Facets are merged rather than replaced: existing {min=0, max=100} with slotValue
        // {max=50} becomes {min=0, max=50}.
        if (value instanceof BFacets)
          value = mergeFacets((BFacets)component.get(name), (BFacets)value);

        component.set(name, value);
        log.println(lex.getText("batchEditor.log.set") + " " +
          component.getSlotPathOrd() + '.' + SlotPath.unescape(name) + " -> " + value);
      }
    }
    else if (component.getProperty(name) == null)
    {
      // Added through the caller's context, while the set above passes none.
      component.add(name, value, cx);
      log.println(lex.getText("batchEditor.log.add") + " " +
        component.getSlotPathOrd() + '.' + SlotPath.unescape(name) + " -> " + value);
    }
  }
}
