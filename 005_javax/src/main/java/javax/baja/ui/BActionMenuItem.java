package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BActionMenuItem is a menu item that invokes an action of a component.
 */
@NiagaraType
public class BActionMenuItem
  extends BMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);

  public BActionMenuItem() {}

  public BActionMenuItem(Command command) { super(command); }

  public BActionMenuItem(final BComponent target, final Action action)
  {
    // The menu text is the action's name. Invoking it calls the action on the target with no
    // argument and no context, and returns no artifact.
    super(new Command(null, action.getName())
    {
      public CommandArtifact doInvoke() { target.invoke(action, null, null); return null; }
    });
  }
}
