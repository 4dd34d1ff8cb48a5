// Stand-in for the chart module's axis (chart module absent): maps a value to its place along the length the chart pane gives the axis.
package javax.baja.chart;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAxis
  extends BComponent
{
  public static final Property title = newProperty(0, "", null);
  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v, null); }

  public static final Property showSwatches = newProperty(0, true, null);
  public boolean getShowSwatches() { return getBoolean(showSwatches); }
  public void setShowSwatches(boolean v) { setBoolean(showSwatches, v, null); }

  public static final Property minAuto = newProperty(0, true, null);
  public boolean getMinAuto() { return getBoolean(minAuto); }
  public void setMinAuto(boolean v) { setBoolean(minAuto, v, null); }

  public static final Property maxAuto = newProperty(0, true, null);
  public boolean getMaxAuto() { return getBoolean(maxAuto); }
  public void setMaxAuto(boolean v) { setBoolean(maxAuto, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxis.class);

  public BAxisDimension getDimension() { return dimension; }
  public void setDimension(BAxisDimension d) { dimension = d; }

  public abstract Type getValueType();
  public abstract String valueToString(Object value);
  public abstract Object getAxisMin();
  public abstract void setAxisMin(Object value);
  public abstract Object getAxisMax();
  public abstract void setAxisMax(Object value);
  public abstract Object getZero();
  public abstract Object[] getTickValues();
  /** Where the value lies between the axis' min (0) and max (1). */
  public abstract double toPercentOfRange(Object value);

  public String getUnitLabel() { return ""; }

  /** The pane lays the axis out: its start and length in display units. */
  public void setDisplayRange(double start, double length) { displayStart = start; displayLength = length; }

  public double getFullLength() { return displayLength - minMargin - maxMargin; }
  public void setMinMargin(double v) { minMargin = v; }
  public void setMaxMargin(double v) { maxMargin = v; }

  /** The display coordinate of the value: x grows rightwards from the min, y upwards from the bottom. */
  public double toDisplaySpace(Object value)
  {
    double pos = getFullLength() * toPercentOfRange(value);
    if (dimension == BAxisDimension.y) return displayStart + displayLength - minMargin - pos;
    return displayStart + minMargin + pos;
  }

  private BAxisDimension dimension = BAxisDimension.y;
  private double displayStart;
  private double displayLength = 100;
  private double minMargin;
  private double maxMargin;
}
