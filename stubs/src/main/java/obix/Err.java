// Stand-in for the oBIX toolkit's err (no registry serves the toolkit): a failure reported by a server.
package obix;

public class Err
  extends Obj
{
  public Err() {}
  public Err(String display) { setDisplay(display); }

  public String getElement() { return "err"; }
  public boolean isErr() { return true; }
}
