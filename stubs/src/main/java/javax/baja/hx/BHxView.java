// Stand-in for the Hx web UI's view base class (hx module absent): the type that owns commands.
package javax.baja.hx;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHxView
  extends BSingleton
{
  public static final Type TYPE = Sys.loadType(BHxView.class);

  /** Writes the view's page for the op's target. */
  public void write(HxOp op) throws Exception {}

  /** Saves the form posted to the view; the base changes nothing and returns the target. */
  public javax.baja.sys.BObject save(HxOp op) throws Exception { return op.get(); }

  /** Makes the command one that the page can fire at this view. */
  public void registerEvent(Command command)
  {
    String id = command.getId();
    for (int n = 2; commands.containsKey(id) && commands.get(id) != command; n++) id = command.getId() + n;
    if (!id.equals(command.getId())) command.id = id;
    commands.put(id, command);
  }

  /** The registered command of the id, or null. */
  public Command getCommand(String id) { return commands.get(id); }

  /** The command the page fired at the path (the op's path it was written with); the base's own of the id. */
  public Command getCommand(String id, String path, HxOp op) throws Exception { return getCommand(id); }

  /** The log of the Hx views. */
  protected static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("hx");

  private final java.util.Map<String, Command> commands = new java.util.concurrent.ConcurrentHashMap<>();

  /** Handles the posted form of the view; true when it took it. The base takes nothing. */
  public boolean process(HxOp op) throws Exception { return false; }

  /** Writes the script that brings the page's view up to date; the base writes nothing. */
  public void update(HxOp op) throws Exception {}

  /** Writes the view for the object within the op's page. */
  public void write(javax.baja.sys.BObject obj, HxOp op) throws Exception { write(op.make("", new javax.baja.naming.OrdTarget(op, obj))); }
}
