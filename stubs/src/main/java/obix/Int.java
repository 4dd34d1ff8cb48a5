// Stand-in for the oBIX toolkit's int (no registry serves the toolkit).
package obix;

public class Int
  extends Val
{
  public Int() {}
  public Int(long val) { this.val = val; }

  public String getElement() { return "int"; }
  public boolean isInt() { return true; }

  public long get() { return val; }
  public void set(long val) { this.val = val; }

  public long getMin() { return min; }
  public void setMin(long min) { this.min = min; }
  public long getMax() { return max; }
  public void setMax(long max) { this.max = max; }
  public Uri getUnit() { return unit; }
  public void setUnit(Uri unit) { this.unit = unit; }

  public String encodeVal() { return String.valueOf(val); }
  public void decodeVal(String s) { val = Long.parseLong(s.trim()); }

  private long val;
  private long min = Long.MIN_VALUE;
  private long max = Long.MAX_VALUE;
  private Uri unit;
}
