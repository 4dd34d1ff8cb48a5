// Stand-in for the oBIX toolkit's real (no registry serves the toolkit).
package obix;

public class Real
  extends Val
{
  public Real() {}
  public Real(double val) { this.val = val; }

  public String getElement() { return "real"; }
  public boolean isReal() { return true; }

  public double get() { return val; }
  public void set(double val) { this.val = val; }

  public double getMin() { return min; }
  public void setMin(double min) { this.min = min; }
  public double getMax() { return max; }
  public void setMax(double max) { this.max = max; }
  /** Decimal places to show, -1 when not given. */
  public int getPrecision() { return precision; }
  public void setPrecision(int precision) { this.precision = precision; }
  public Uri getUnit() { return unit; }
  public void setUnit(Uri unit) { this.unit = unit; }

  public String encodeVal()
  {
    if (Double.isNaN(val)) return "NaN";
    if (Double.isInfinite(val)) return val > 0 ? "INF" : "-INF";
    return String.valueOf(val);
  }

  public void decodeVal(String s)
  {
    s = s.trim();
    val = s.equals("INF") ? Double.POSITIVE_INFINITY : s.equals("-INF") ? Double.NEGATIVE_INFINITY : Double.parseDouble(s);
  }

  private double val;
  private double min = Double.NEGATIVE_INFINITY;
  private double max = Double.POSITIVE_INFINITY;
  private int precision = -1;
  private Uri unit;
}
