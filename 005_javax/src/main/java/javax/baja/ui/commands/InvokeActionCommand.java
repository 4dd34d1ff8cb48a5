/*
 * Builds a UI command that invokes one action on a component, optionally with a fixed argument. On
 * invoke it syncs a mounted component's space, looks the action up again by name, asks for
 * confirmation when the action's flags require it, and, when no argument was supplied but the
 * action has a default parameter, opens a field-editor dialog loaded by reflection before calling
 * the component's invoke.
 */
package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * InvokeActionCommand is used to invoke a BAction
 * on a BComponent.
 *
 */
public class InvokeActionCommand
  extends Command
{

  public InvokeActionCommand(BWidget owner,
    BComponent target, Action action)
  {
    this(owner, target, action, null);
  }


  public InvokeActionCommand(BWidget owner,
    BComponent target, Action action, BValue actionArg)
  {
    // The command's label is the action's display name on the target, so target must not be null.
    super(owner, target.getDisplayName(action, null));

    this.target = target;
    this.action = action;
    this.actionArg = actionArg;
  }


  /**
   * Perform the invocation.  If the action's flags include
   * 'confirm' then the user is prompted with a confirmation
   * dialog.
   */
  public CommandArtifact doInvoke()
    throws Exception
  {
    if (target.isMounted()) target.getComponentSpace().sync();
    // The action is fetched again by name so that flags, facets and the default come from the
    // synced component rather than from the Action passed in.
    action = target.getAction(action.getName());

    if (Flags.isConfirmRequired(target, action))
    {
      // In a station process no dialog can be shown, so an action that needs confirmation is not
      // invoked.
      if (Sys.isStation()) return null;

      String title = target.getDisplayName(action, null);
      Object[] args = {target.getDisplayName(action, null)};
      String msg = UiLexicon.bajaui().getText("invoke.confirm", args);
      // 4 is the dialog's "yes" result
      if (BDialog.confirm(getShell(), title, msg) != 4)
        return null;
    }


    BValue arg = actionArg;
    // A caller-supplied argument skips the prompt, and a null default invokes with a null
    // argument.
    if (arg == null)
    {
      arg = target.getActionParameterDefault(action);
      if (arg != null)
      {
        if (Sys.isStation()) return null;

        while(true)
        {
          BFacets facets = target.getSlotFacets(action);
          String title  = target.getDisplayName(action, null);
          // use a string name here to avoid static linkage
          try
          {
            Class<?> cls = Sys.loadClass("workbench", "javax.baja.workbench.fieldeditor.BWbFieldEditor");
            Method method = cls.getMethod("dialog",new Class[] { BWidget.class, String.class, BObject.class, Context.class });

            arg = (BValue)method.invoke(null,new Object[] { getShell(), title, arg, facets });
            // A null result from the dialog means it was cancelled, so nothing is invoked.
            if (arg == null) return null;
            break;
          }
          catch(Throwable err)
          {
            if (err instanceof InvocationTargetException)
              err = ((InvocationTargetException)err).getTargetException();
            String err1 = UiLexicon.bajaui().getText("invoke.input.error");

            // A save error reopens the dialog with the previous value; any other error ends the
            // loop and the action is invoked with the default argument.
            if (err.getClass().getName().equals("javax.baja.workbench.CannotSaveException"))
            {
            	BDialog.error(getShell(), title, err1+"  "+err.getMessage(), err);
            }
            else
            {
              BDialog.error(getShell(), title, err1, err);
              break;
            }
          }
        }
      }
    }
    target.invoke(action, arg, null);
    return null;
  }


  private BComponent target;
  private Action action;
  private BValue actionArg;


}
