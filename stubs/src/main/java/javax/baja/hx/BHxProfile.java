// Stand-in for the Hx web UI's profile (hx module absent): the page frame around views, holding the events registered on it and dispatching a fired one by id.
package javax.baja.hx;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxProfile
  extends BObject
{
  public void registerEvent(Command command) { events.put(command.getId(), command); }

  /** Handles the event that the request's "event" parameter names; false when none is registered. */
  public boolean process(HxOp op)
    throws Exception
  {
    Command command = events.get(op.getFormValue("event"));
    if (command == null) return false;
    command.handle(op);
    return true;
  }

  private final Map<String, Command> events = new HashMap<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxProfile.class);
}
