// Stand-in for the oBIX toolkit's str (no registry serves the toolkit).
package obix;

public class Str
  extends Val
{
  public Str() {}
  public Str(String val) { this.val = val; }

  public String getElement() { return "str"; }
  public boolean isStr() { return true; }

  public String get() { return val; }
  public void set(String val) { this.val = val == null ? "" : val; }
  public void setStr(String val) { set(val); }

  public String encodeVal() { return val; }
  public void decodeVal(String s) { val = s; }

  private String val = "";
}
