// Stand-in for the oBIX toolkit's ref (no registry serves the toolkit): a link to an object read by its href.
package obix;

public class Ref
  extends Obj
{
  public String getElement() { return "ref"; }
  public boolean isRef() { return true; }
}
