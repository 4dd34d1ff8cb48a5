/*
 * Batch routine that removes the slot with a given exact name from each target component. A match
 * is removed only when it is neither readonly nor frozen. Each skipped or removed match is logged
 * with localized text, and a target without the name is left alone with no log line.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BRemoveSlotBatchRoutine provides the API for removing slots
 * with the Batch Editor.
 */
@NiagaraType
@NiagaraProperty(
  name = "slotName",
  type = "String",
  defaultValue = ""
)
public class BRemoveSlotBatchRoutine
   extends BBatchRoutine
{
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemoveSlotBatchRoutine.class);

  /**
   * Builds a routine for one slot name; its targets list stays at the default.
   */
  public static BRemoveSlotBatchRoutine make(String name)
  {
    BRemoveSlotBatchRoutine routine = new BRemoveSlotBatchRoutine();
    routine.setSlotName(name);
    return routine;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    String find = getSlotName();

    // Exact, case-sensitive, whole-name match, so a slot whose name differs only in case is not
    // removed.
    Property[] props = findProperties(component, find, true, true);
    for (Property prop : props)
    {
      if (Flags.isReadonly(component, prop))
      {
        log.println(lex.getText("batchEditor.log.remove") + " " +
          lex.getText("batchEditor.log.skippingReadonly") + " " + component.getSlotPathOrd() + '.' + SlotPath.unescape(prop.getName()));
      }
      else if (prop.isFrozen())
      {
        // Frozen properties are declared by the component's type rather than added at runtime, so
        // they are skipped instead of removed.
        log.println(lex.getText("batchEditor.log.remove") + " " +
          lex.getText("batchEditor.log.skippingFrozen") + " " + component.getSlotPathOrd() + '.' + SlotPath.unescape(prop.getName()));
      }
      else
      {
        // Removal goes through the caller's context.
        component.remove(prop, cx);
        log.println(lex.getText("batchEditor.log.remove") + " " +
          component.getSlotPathOrd() + '.' + SlotPath.unescape(prop.getName()) + " -> Removed");
      }
    }
  }
}
