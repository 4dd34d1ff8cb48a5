/*
 * Passes a value through the override action of the first child BProgram and returns the result.
 * The override action reaches doOverride, which delegates through overrideValueEncoding to
 * considerPrograms. The input comes back unchanged when there is no child program, when the
 * program throws, or when it returns the same instance.
 */
package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.program.BProgram;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaOverrideFolder;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(
        name = "override",
        parameterType = "BValue",
        defaultValue = "new BComponent()",
        returnType = "BValue",
        flags = 2048
)
public class BTypeOverride extends BComponent
{
//region Actions
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride.override(350714878)1.0$ @*/

  //region Action "override"
  /**
   * Slot for the {@code override} action.
   * @see com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride#override(BValue parameter)
   */
  public static final Action override = newAction(2048, new BComponent(), null);

  /** Invoke the {@code override} action. */
  public BValue override(BValue parameter) { return (BValue)invoke(override, parameter, null); }
  //endregion Action "override"
//endregion Actions

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride.type(3293243834)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeOverride.class);
  ///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type

  public final BValue doOverride(BValue value)
  {
    // Final so the action body stays fixed; subclasses change the behaviour by overriding
    // overrideValueEncoding instead.
    return overrideValueEncoding(value);
  }

  public BValue overrideValueEncoding(BValue value)
  {
    return considerPrograms(value);
  }

  protected BValue considerPrograms(BValue value)
  {
    // Children are looked up on every call, so adding or removing a program affects the next
    // override.
    BProgram[] overridePrograms = (BProgram[])getChildren(BProgram.class);
    if (overridePrograms.length > 0)
    {
      // Only the first child program is used for the override.
      BProgram program = overridePrograms[0];
      if (log.isLoggable(Level.FINER))
        log.finer("Found override program " + program.getName());
      try
      {
        Action overrideAction = program.getAction("override");
        BValue newValue = (BValue)program.invoke(overrideAction, value);
        // Compared by reference, so a program that returns an equal but new object still counts as
        // a replacement and is logged at FINE.
        if (newValue != value)
        {
          if (log.isLoggable(Level.FINE))
            log.fine(program.getName() + " replaced " + value + " with " + newValue);
          value = newValue;
        }
        else
          if (log.isLoggable(Level.FINER))
            log.finer("Value not replaced " + newValue);
      }
      catch(Exception e)
      {
        // Any failure, including a bad cast of the program's result, is logged and the original
        // value is kept. Building the message casts getParent, so this component must sit in a
        // BJsonSchemaConfigFolder.
        log.log(Level.WARNING,((BJsonSchemaConfigFolder)getParent()).getSchema().getName() + " attempting to user Override Program " + program, e);
      }
    }
    else
      if (log.isLoggable(Level.FINE))
        log.fine(getName() + " missing override Program");
    // Either the program's result or the untouched input, which also covers the case of no child
    // program.
    return value;
  }

  private static final Logger log = BJsonSchemaOverrideFolder.ovLog;

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("moveDown.png");
  }
}
