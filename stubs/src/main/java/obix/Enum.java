// Stand-in for the oBIX toolkit's enum (no registry serves the toolkit): a tag out of a range.
package obix;

public class Enum
  extends Val
{
  public Enum() {}

  public String getElement() { return "enum"; }
  public boolean isEnum() { return true; }

  public String get() { return val; }
  public void set(String val) { this.val = val; }

  /** The href of the obix:Range listing the tags. */
  public Uri getRange() { return range; }
  public void setRange(Uri range) { this.range = range; }

  public String encodeVal() { return val; }
  public void decodeVal(String s) { val = s; }

  private String val = "";
  private Uri range;
}
