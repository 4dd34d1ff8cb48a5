/*
 * Wraps the code property and drives the program instance through its lifecycle. On start,
 * loadImpl builds a ProgramBase from the code, links it back to this component, refreshes every
 * child BProgramAction's parameter and calls onStart. On stop, onStop runs and impl is reset to a
 * bare ProgramBase. While running, a new code value reloads the instance, and other
 * execute-on-change properties fire the execute action, which calls onExecute. Errors thrown by
 * these hooks are logged, not rethrown.
 */
package com.tridium.program;

import com.tridium.util.PxUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.file.BajaFileUtil;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProgram is a component wrapper for BProgramCode.
 */
@NiagaraType
@NiagaraProperty(
  name = "code",
  type = "BProgramCode",
  defaultValue = "new BProgramCode()",
  flags = 0
)
@NiagaraAction(
  name = "execute",
  flags = 16
)
public class BProgram extends BComponent
{
//region Properties

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BProgramCode getCode()              { return (BProgramCode)get(code); }
  public void setCode(BProgramCode v)        { set(code, v, null); }
  public static final Property code = newProperty(0, new BProgramCode(), null);

//endregion Properties

//region Actions

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * <PRE>
   * execute()</PRE>
   */
  public void execute() { invoke(execute, null, null); }
  public static final Action execute = newAction(16, null);

//endregion Actions

//region Type

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgram.class);

//endregion Type

//region Lifecycle

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    loadImpl();
  }

  @Override
  public void stopped()
  {
    unloadImpl();
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);

    // ignore if not running
    if (!isRunning())
      return;

    // Replacing the code while running swaps the instance at once: the old one is stopped and the
    // new one started in the same call.
    if (prop == code)
      loadImpl();
    else if (Flags.isExecuteOnChange(this, prop))
      execute();
  }

//endregion Lifecycle

//region Access

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Handler for the execute action; runs the program's onExecute.
   */
  public void doExecute()
  {
    try
    {
      // impl is never null, because the field starts as a ProgramBase and unloadImpl always puts a
      // new one back.
      impl.onExecute();
    }
    catch(Throwable e)
    {
      error("onExecute", e);
    }
  }

  private void loadImpl()
  {
    // Unloading first makes the old instance's onStop run before it is replaced, including on the
    // very first load.
    unloadImpl();
    impl = getCode().newProgramInstance();
    // The back-reference is set before parameter refresh and onStart so both can reach this
    // component.
    impl.program = this;
    updateActionParameters(impl);
    try
    {
      impl.onStart();
    }
    catch(Throwable e)
    {
      error("onStart", e);
    }
  }
  
  public final void updateActionParameters()
  {
    // Builds a throwaway instance without calling onStart, only to refresh the action parameters;
    // the running impl is left as it is.
    ProgramBase p = getCode().newProgramInstance();
    p.program = this;
    updateActionParameters(p);
  }

  private void updateActionParameters(ProgramBase impl)
  {
    SlotCursor<Property> c = getProperties();
    while(c.nextObject())
    {
      BObject kid = c.get();
      if (kid instanceof BProgramAction)
        ((BProgramAction)kid).updateParameter(impl);
    }
  }

  private void unloadImpl()
  {
    try
    {
      impl.onStop();
    }
    catch(Throwable e)
    {
      error("onStop", e);
    }
    // Runs even when onStop throws, so a stopped program never keeps its old instance.
    impl = new ProgramBase();
  }

  /**
   * Print standard error message
   */
  public void error(String method, Throwable e)
  {
    log.log(Level.SEVERE, "\"" + toPathString() + "." + method + '"', e);
  }

//endregion Access

//region Agents

////////////////////////////////////////////////////////////////
// Agents
////////////////////////////////////////////////////////////////

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    agents.toTop("workbench:PropertySheet");
    return PxUtil.movePxViewsToTop(agents);
  }

//endregion Agents

//region Presentation

////////////////////////////////////////////////////////////////
// Presentation
////////////////////////////////////////////////////////////////

  public BIcon getIcon()
  {
    return icon;
  }
  
  private static final BIcon icon = BIcon.std("script.png");

  /**
   * BCode.parseDependencies calls this to drop special modules from a program's dependency list.
   */
  public static boolean isSpecialModule(String name)
  {
    return BajaFileUtil.isSpecialModule(name);
  }

//endregion Presentation

  static final Logger log = Logger.getLogger("sys.program");

  /**
   * Holds the live program instance; it starts as a plain ProgramBase so the first unloadImpl has
   * something to call onStop on.
   */
  ProgramBase impl = new ProgramBase();
}
