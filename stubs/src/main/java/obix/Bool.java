// Stand-in for the oBIX toolkit's bool (no registry serves the toolkit).
package obix;

public class Bool
  extends Val
{
  public Bool() {}
  public Bool(boolean val) { this.val = val; }

  public String getElement() { return "bool"; }
  public boolean isBool() { return true; }

  public boolean get() { return val; }
  public void set(boolean val) { this.val = val; }

  /** The href of the obix:Range naming the true and false states. */
  public Uri getRange() { return range; }
  public void setRange(Uri range) { this.range = range; }

  public String encodeVal() { return String.valueOf(val); }
  public void decodeVal(String s) { val = Boolean.parseBoolean(s.trim()); }

  private boolean val;
  private Uri range;
}
