// Stand-in for the oBIX toolkit's value object (no registry serves the toolkit): an object whose state is one lexical val.
package obix;

public abstract class Val
  extends Obj
{
  public boolean isVal() { return true; }

  /** The val attribute's text. */
  public abstract String encodeVal();

  /** Sets the value from the val attribute's text. */
  public abstract void decodeVal(String val) throws Exception;
}
