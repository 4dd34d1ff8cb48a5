package com.norderio.analytics.ui.chart;

import com.tridium.chart.ChartUtil;

import javax.baja.chart.BAxis;
import javax.baja.chart.BChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.Series;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Bar chart of the values of the first series of the model.
 */
@NiagaraType

@NiagaraProperties({
  // Barwidthpercent, pen and font are declared but never read by the layout or paint code shown
  // here.
  @NiagaraProperty(
    name = "displayValueLabels",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
      name = "barWidthPercent",
      type = "int",
      defaultValue = "75"
    ),  
  @NiagaraProperty(
      name = "pen",
      type = "BPen",
      defaultValue = "BPen.make(1)"
    ),
  @NiagaraProperty(
      name = "stroke",
      type = "BBrush",
      defaultValue = "BColor.black.toBrush()"
    ),
  @NiagaraProperty(
      name = "font",
      type = "BFont",
      defaultValue = "BFont.DEFAULT"
    ),
 })

public class BAggregationChart
  extends BChart
{

///////////////////////////////////////////////////////////
// displayValueLabels
///////////////////////////////////////////////////////////

  /**
   * Slot for the {@code displayValueLabels} property.
   * @see #getDisplayValueLabels
   * @see #setDisplayValueLabels
   */
  public static final Property displayValueLabels = newProperty(0, false, null);

  /**
   * Get the {@code displayValueLabels} property.
   * @see #displayValueLabels
   */
  public boolean getDisplayValueLabels() { return getBoolean(displayValueLabels); }

  /**
   * Set the {@code displayValueLabels} property.
   * @see #displayValueLabels
   */
  public void setDisplayValueLabels(boolean v) { setBoolean(displayValueLabels, v, null); }

///////////////////////////////////////////////////////////
// barWidthPercent
///////////////////////////////////////////////////////////

 /**
  * Slot for the {@code barWidthPercent} property.
  * @see #getBarWidthPercent
  * @see #setBarWidthPercent
  */
 public static final Property barWidthPercent = newProperty(0, 75, null);

 /**
  * Get the {@code barWidthPercent} property.
  * @see #barWidthPercent
  */
 public int getBarWidthPercent() { return getInt(barWidthPercent); }

 /**
  * Set the {@code barWidthPercent} property.
  * @see #barWidthPercent
  */
 public void setBarWidthPercent(int v) { setInt(barWidthPercent, v, null); }

///////////////////////////////////////////////////////////
// pen
///////////////////////////////////////////////////////////

  /**
   * Slot for the {@code pen} property.
   * @see #getPen
   * @see #setPen
   */
  public static final Property pen = newProperty(0, BPen.make(1.0), null);

  /**
   * Get the {@code pen} property.
   * @see #pen
   */
  public BPen getPen() { return (BPen)get(pen); }

  /**
   * Set the {@code pen} property.
   * @see #pen
   */
  public void setPen(BPen v) { set(pen, v, null); }

///////////////////////////////////////////////////////////
// stroke
///////////////////////////////////////////////////////////

 /**
  * Slot for the {@code stroke} property.
  * Brush used to outline each bar.
  * @see #getStroke
  * @see #setStroke
  */
 public static final Property stroke = newProperty(0, BColor.black.toBrush(), null);

 /**
  * Get the {@code stroke} property.
  * Brush used to outline each bar.
  * @see #stroke
  */
 public BBrush getStroke() { return (BBrush)get(stroke); }

 /**
  * Set the {@code stroke} property.
  * Brush used to outline each bar.
  * @see #stroke
  */
 public void setStroke(BBrush v) { set(stroke, v, null); }

///////////////////////////////////////////////////////////
// font
///////////////////////////////////////////////////////////

 /**
  * Slot for the {@code font} property.
  * @see #getFont
  * @see #setFont
  */
 public static final Property font = newProperty(0, BFont.DEFAULT, null);

 /**
  * Get the {@code font} property.
  * @see #font
  */
 public BFont getFont() { return (BFont)get(font); }

 /**
  * Set the {@code font} property.
  * @see #font
  */
 public void setFont(BFont v) { set(font, v, null); }

//region Type

 @Override
public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BAggregationChart.class);

//endregion Type

//region Constructor

 public BAggregationChart() { }
 
 public BAggregationChart(ChartModel model)
 {
	 super(model); 
 }
 
 // Rounds half up to the given number of decimals, for example round(3.14159, 2) gives 314.159
 // rounded to 314, then 3.14. Negative places are rejected; large places overflow the long factor.
 public double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
 
 // Sizes bars from the first series only: the width is the smallest on-screen gap between keyed
 // rows, capped at axis length divided by row count, then two thirds of that. Half the pre-shrink
 // width becomes the x-axis margin so edge bars are not clipped.
 public void doLayout(BWidget[] kids)
 {
  	 // The series array is read from the model on every layout so a later model change is picked up.
   	  seriesArray = getModel().getAllSeries();
  
  ChartModel model = getModel();
  if(model.getSpecCount() == 0) return;

  series =  seriesArray[0];
     
  BAxis xAxis = model.getSpec(0).getXAxis();
  xAxis.setMinMargin(5.0);
  xAxis.setMaxMargin(5.0);
  // Zero rows give a division by zero here, which yields infinity for doubles.
  barWidth =  xAxis.getFullLength() / series.getRowCount();
  double minSpacing = Double.MAX_VALUE;
  // The first row's gap from negative infinity is infinite, so it never becomes the minimum.
  double prevKeyVal = Double.NEGATIVE_INFINITY;

  if(series.getRowCount() > 1) {		 
		 for (int row = 0; row < series.getRowCount(); row++)
		 {
		    if( series.getValue(row, 1 ) != null) {		      
		    	double curKeyVal = xAxis.toDisplaySpace( series.getValue(row, 0) );
		    	if((curKeyVal - prevKeyVal) < minSpacing) {
		    		minSpacing = (curKeyVal - prevKeyVal);
		    	}
		    	prevKeyVal = curKeyVal;
		    }
		 }
		 if(minSpacing < barWidth) {
				 barWidth= minSpacing;
		}
	}else {
		// A single row has no gap to measure, so the whole widget width is the starting bar width.
		barWidth = this.getWidth();
	}
		double margin = barWidth / 2;
		barWidth = ( barWidth * 2) / 3;
		xAxis.setMinMargin(margin);
		xAxis.setMaxMargin(margin);
 }
  
  // Depends on doLayout having set series and barWidth; every value cell is cast to BINumeric and
  // rows with a null value cell are skipped.
  public void doPaint(Graphics g)
  {  
    int roundValue = 2;
    ChartModel model = getModel();

    int specCount = model.getSpecCount();
    if(specCount == 0) return;
      
    maxVal = -Double.MAX_VALUE;
    minVal = Double.MAX_VALUE;
    for (int row = 0; row < series.getRowCount(); row++)
    {
      BINumeric  number = (BINumeric)(series.getValue(row, 1 ) );
      if (number == null) continue;

      double d = number.getNumeric();
      d = round(d, roundValue);
      if (d > maxVal) {
        maxVal = d;
      }
      if (d < minVal) {
        minVal = d;
      }
    }	   
	  
    if( (maxVal - minVal) == 0) {
// All values are equal: widen the range by 5% so the axis is not empty (all zero: 0 to 1)
      double inc = Math.abs(maxVal) *.05;
      maxVal = maxVal == 0 ? 1 : maxVal + inc;
      minVal = minVal - inc;
      
    }
    
      BAxis yAxis = (BAxis) model.getSpec(0).getYAxis();
      yAxis.setAxisMax(BDouble.make(maxVal));
      yAxis.setAxisMin(BDouble.make(minVal));

      yAxis.setShowSwatches(false);
      yAxis.setMaxAuto(false);
      yAxis.setMinAuto(false);
      
      
      // Y pixel positions of the axis minimum (the bar baseline) and maximum; in display space the
      // minimum lies lower, so zeroLoc > maxLoc.
      double zeroLoc = yAxis.toDisplaySpace( yAxis.getAxisMin() );
      double maxLoc = yAxis.toDisplaySpace(  yAxis.getAxisMax() );
      
      BAxis xAxis = model.getSpec(0).getXAxis();
      for (int row = 0; row < series.getRowCount(); row++)
      {
        double loc =0;
// A single row is drawn in the middle of the chart.
        if(  series.getRowCount() == 1) {
          // Matches doLayout, which gives a single row the full widget width.
          loc = this.getWidth() / 2;
        }else {
          loc = xAxis.toDisplaySpace(series.getValue(row, 0 ));  
        }
        
        double bar = loc - barWidth/2;
        
          BPen pen = series.getPen();
        g.setPen(pen == null ? BPen.DEFAULT : pen);
            
        BINumeric  number = (BINumeric)(series.getValue(row, 1 ) );
        if (number == null) continue;

        double d = number.getNumeric();
        d = round(d, roundValue);
        
        double numerator = maxVal - d;
        double denominator = maxVal - minVal;
        // Fraction of the range below the maximum: 0 puts the top at the maximum line, 1 at the
        // baseline.
        double percent = numerator / denominator;
// Adjust y coordinate for percentage difference range between min/max        
        double y =  (zeroLoc-maxLoc) * percent + maxLoc;    
        g.setBrush( ChartUtil.makeGradient(series.getBrush()) );
        g.setBrush(series.getBrush() );
        // The height argument is zeroLoc minus y, so each bar ends at the baseline.
        g.fillRect(bar, y, barWidth,zeroLoc - y);
        g.setBrush( getStroke() );
        g.strokeRect(bar, y, barWidth,zeroLoc - y);
      }
      
  }

  private Series[] seriesArray = null;
  private Series series = null;

  private double barWidth;
  private double maxVal;
  private double minVal;
  
}
