package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BSlotFlagsBatchRoutine is a batch routine for setting slot flags.
 * The settings determine what slotName is to be affected, what
 * set of flags are to be set and whether the named flags are to
 * be set or cleared
 *
 */
@NiagaraType
@NiagaraProperties({
  // When setOnParent is true, run changes the flags of the slot that holds the component in its
  // parent, and slotName is ignored.
  @NiagaraProperty( name = "setOnParent", type = "boolean", defaultValue = "false" ),
  @NiagaraProperty( name = "slotName", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "slotFlags", type = "int", defaultValue = "0" ),
  @NiagaraProperty( name = "set", type = "boolean", defaultValue = "true" )
})
public class BSlotFlagsBatchRoutine extends BBatchRoutine 
{
////////////////////////////////////////////////////////////////
// Property "setOnParent"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "setOnParent".
   * Apply changes to the iterator, rather than the parent of the iterator
   */
  public static final Property setOnParent = newProperty(0, false, null);

  /**  Apply changes to the iterator, rather than the parent of the iterator */
  public boolean getSetOnParent() { return getBoolean(setOnParent); }

  /**  Apply changes to the iterator, rather than the parent of the iterator */
  public void setSetOnParent(boolean v) { setBoolean(setOnParent, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "slotName".
   * The name of the slot to be changed.
   */
  public static final Property slotName = newProperty(0, "", null);

  /**  The name of the slot to be changed. */
  public String getSlotName() { return getString(slotName); }

  /**  The name of the slot to be changed. */
  public void setSlotName(String v) { setString(slotName, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotFlags"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "slotFlags".
   * Any slot flags to be changed.
   */
  public static final Property slotFlags = newProperty(0, 0, null);

  /**  Any slot flags to be changed. */
  public int getSlotFlags() { return getInt(slotFlags); }

  /**  Any slot flags to be changed. */
  public void setSlotFlags(int v) { setInt(slotFlags, v, null); }

////////////////////////////////////////////////////////////////
// Property "set"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "set".
   * Whether the flags should be set or cleared
   */
  public static final Property set = newProperty(0, true, null);

  /**  Whether the flags should be set or cleared */
  public boolean getSet() { return getBoolean(set); }

  /**  Whether the flags should be set or cleared */
  public void setSet(boolean v) { setBoolean(set, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotFlagsBatchRoutine.class);

  // name is the slot to change when setOnParent is false. flags is a bit mask that may combine
  // several Flags bits.
  public static BSlotFlagsBatchRoutine make( boolean setOnParent,
                                             String name,
                                             int flags,
                                             boolean set )
  {
    BSlotFlagsBatchRoutine routine = new BSlotFlagsBatchRoutine();
    routine.setSetOnParent(setOnParent);
    routine.setSlotName(name);
    routine.setSlotFlags(flags);
    routine.setSet(set);
    return routine;
  }

  /**
   * Runs an iteration of this routine on a component.
   */
  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    String slotName = this.getSlotName();
    // A mask of 0 leaves the flags unchanged, but they are still written and logged.
    int flag = this.getSlotFlags();
    boolean useComp = this.getSetOnParent();
    boolean set = this.getSet();

    if(useComp)
    {
      BComplex parent = component.getParent();
      Property prop = component.getPropertyInParent();
      // A component with no parent, or not held by a property, cannot have its slot flags changed.
      // It is logged as a missing slot and nothing is changed.
      if(parent == null || prop == null)
      {
        log.println(lex.getText("batchEditor.log.setFlags") + lex.getText("batchEditor.log.error") + ' ' +
          lex.getText("batchEditor.log.missingSlot") + ' ' + component.getSlotPathOrd());
      }
      else
      {
        // The old value is kept only for the log line.
        int oldFlag = parent.getFlags(prop);
        int newFlag = oldFlag;

        // Setting ORs the mask in and clearing masks it out; other bits are untouched. For
        // example, old 0101 with mask 0011 gives 0111 when setting and 0100 when clearing.
        if(set)
          newFlag |= flag;
        else
          newFlag &= ~flag;

        // The flags are stored on the parent, keyed by the property that holds the component.
        parent.setFlags(prop, newFlag, cx);

        log.println(lex.getText("batchEditor.log.setFlags") + ' ' + component.getSlotPathOrd() + ' ' +
          Flags.toDisplayString(oldFlag, cx) + " -> " + Flags.toDisplayString(newFlag, cx));
      }
    }
    else
    {
      // An empty or unknown slotName gives null and is logged as a missing slot.
      Slot slot = component.getSlot(slotName);
      if(slot == null)
      {
        log.println(lex.getText("batchEditor.log.setFlags") + lex.getText("batchEditor.log.error") + ' ' +
          lex.getText("batchEditor.log.missingSlot") + ' ' + component.getSlotPathOrd() + '.' + slotName);
      }
      else
      {
        int oldFlag = component.getFlags(slot);
        int newFlag = oldFlag;

        if(set)
          newFlag |= flag;
        else
          newFlag &= ~flag;

        // Slots of any kind found by name are accepted here, not only properties.
        component.setFlags(slot, newFlag, cx);

        log.println(lex.getText("batchEditor.log.setFlags") + ' ' + component.getSlotPathOrd() + '.' + slotName + ' ' +
          Flags.toDisplayString(oldFlag, cx) + " -> " + Flags.toDisplayString(newFlag, cx));
      }
    }
  }
}
