/*
 * Line chart that folds each spec's time series onto a single day: samples sharing a time of day
 * are averaged and drawn as one polyline across a time-of-day x axis. doLayout computes, for each
 * series, the averaged values, the list of time-of-day slots and the sample interval, and stores
 * them under the keys "series0", "series1" and so on. It also fixes each y axis to set limits.
 * doPaint reads these back by the same keys, so it relies on a layout pass over the same model.
 * processSeries and calculateAverage pass results through the interval, slot-array and min/max
 * fields rather than return values.
 */
package com.norderio.analytics.ui.chart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
public class BAverageProfileChart  extends BChart
{

 
//region Type

 @Override
public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BAverageProfileChart.class);

//endregion Type

	class Model extends BoundChartModel{

	/**
	 * Returns the chart's time-of-day axis for the x dimension; other
	 * axes are found by the default mechanism.
	 */
	public BAxis findAxis(BAxis axis)
			{
				// Any axis in the x dimension is answered with this chart's single BTimeOfDayAxis,
				// so every spec shares it.
				if (axis.getDimension().equals(BAxisDimension.x))
				{
					return BAverageProfileChart.this.xaxis;
				}

				return super.findAxis(axis);
			}
		
	}
	
	
	
	public BAverageProfileChart() {
		// The custom model is installed at construction, so x axes resolve to the time-of-day axis
		// from the first layout.
		setModel( new Model() );
	}
	
	@Override
	public void doLayout(BWidget[] children) {
		// Base layout runs first; afterwards each y axis gets fixed limits with auto scaling
		// turned off.
		super.doLayout(children);
		if(getModel().getSpecCount() == 0) return;

		ChartModel model = getModel();

		
		// Reset once per layout, not once per spec, so spec i gets the min and max of the averages
		// of series 0 through i.
		minValue = Double.MAX_VALUE;
		maxValue = -Double.MAX_VALUE;
		
		// Rebuilt on every layout, so entries from an earlier model do not remain.
		seriesHashmap = new HashMap<String, HashMap<String,HashMap<BRelTime,BDouble>>>();		
		slotsHashmap = new HashMap<String, Array<BRelTime>>();
		intervalHashmap = new HashMap<String, Long>();
		for (int i=0; i< model.getSpecCount(); i++) 
		{
			ChartSpec spec = model.getSpec(i);			
			HashMap<String, HashMap<BRelTime, BDouble>> seriesmap = new HashMap<String,HashMap<BRelTime,BDouble>>();
			Series series = spec.getSeries();			
			processSeries(series, seriesmap);			 
			seriesHashmap.put("series"+i, seriesmap);
			// processSeries has just set timeofdayArray and interval for this series. Storing the
			// references here keeps them per series, since the next call overwrites the fields.
			slotsHashmap.put("series"+i, timeofdayArray);
			intervalHashmap.put("series"+i, interval);

			spec.getYAxis().setAxisMax(BDouble.make(maxValue));			 
			spec.getYAxis().setAxisMin(BDouble.make(minValue));
 
			spec.getYAxis().setMaxAuto(false);
			spec.getYAxis().setMinAuto(false);

			spec.getYAxis().setShowSwatches(false);

		}			
	}

	public void doPaint(Graphics g)
	{
		if(getModel().getSpecCount() == 0) return;

		ChartModel model = getModel();
  
		int specCount = model.getSpecCount();
		for (int i=0; i< specCount; i++) 
		{
			ChartSpec spec = model.getSpec(i);
			Series series = spec.getSeries();
			g.setBrush( series.getBrush() ); 

			// Starts as NaN because there is no earlier point before the first slot.
			double lastX=Double.NaN;
			double lastY=Double.NaN;

			BPen pen = series.getPen();
			if( pen == null ) {
				pen = defaultPen;
			}
    
			g.setPen( pen ); 
			
			HashMap<String, HashMap<BRelTime, BDouble>> seriesmap = seriesHashmap.get("series"+i);
			HashMap<BRelTime,BDouble> valueForTime = seriesmap.get("value");			
			// Restores the slot list and interval saved for this series in doLayout, overwriting
			// the shared fields.
			timeofdayArray = slotsHashmap.get("series"+i);
			interval = intervalHashmap.get("series"+i);
			intervalsPerDay = timeofdayArray.size();
			
			BAxis yaxis = (BAxis) spec.getYAxis();
			double zerolocy  = yaxis.toDisplaySpace( yaxis.getAxisMin() );			
			double maxlocy = yaxis.toDisplaySpace( yaxis.getAxisMax() );
			double height = zerolocy - maxlocy;
      
			BAxis xaxis = (BAxis) spec.getXAxis();
			double zerolocx  = xaxis.toDisplaySpace( xaxis.getAxisMin() );			
			double maxlocx = xaxis.toDisplaySpace( xaxis.getAxisMax() );
			double width = maxlocx - zerolocx;
			// Each slot gets an equal share of the x range. For example, 96 slots over 480 pixels
			// gives columns 5 pixels wide.
			colWidth = width / intervalsPerDay;			
			for (int row = 0; row < timeofdayArray.size(); row++)			  
			{		    	
			  
				BRelTime xval = (BRelTime)timeofdayArray.get(row);
				// Average value for this time of day.
				BDouble yval = valueForTime.get(xval);
				
				// Slots without an average are skipped, but lastX and lastY keep the previous
				// point, so the next segment spans the gap.
				if(xval == null || yval == null)
					continue;
				
				long dayMillis = xval.getMillis();

				// Example: with interval 900,000 and xval 1,800,000 (00:30), the remainder is 0,
				// so intervalStart is 1,800,001 and integer division gives col 2.
				long intervalStart = dayMillis - (dayMillis % interval) + 1;

				long col =( intervalStart /interval);
				double x = colWidth*col + zerolocx; 
				// The axis limits were already made whole numbers in calculateAverage, so ceil
				// leaves them unchanged.
				double max = Math.ceil(((BDouble)spec.getYAxis().getAxisMax()).getDouble());
				double min = Math.ceil(((BDouble)spec.getYAxis().getAxisMin()).getDouble());

				// Linear map: max lands on maxlocy and min on maxlocy plus height. With max 10,
				// min 0 and value 2.5, y is 75% of the height below the top.
				double y = height*( ( max - yval.getDouble() ) / ( max - min ) )  + maxlocy;    
				
				g.strokeLine(lastX,lastY,x,y);
				lastX=x;
				lastY=y;
			}
			
			
	}  
}

	/**
	 * Sums values per time of day, divides by the number of samples, and builds one slot per
	 * interval across a day. The interval is the first positive gap between consecutive valid
	 * rows, so irregular sampling misaligns the slots.
	 */
	private void processSeries(Series series, HashMap<String, HashMap<BRelTime, BDouble>> seriesmap) 
	{
		HashMap<BRelTime,BDouble> valueForTime = new HashMap<BRelTime,BDouble>(); // Placeholder for the values & average		
		HashMap<BRelTime,BInteger> indexForTime = new HashMap<BRelTime,BInteger>(); // Placeholder for the row count which will be used to calculate average
		interval =-1;
		// MIN_VALUE marks "no valid row yet"; it can never equal i - 1.
		int lastValidIndex=Integer.MIN_VALUE;;
		for (int i=0; i< series.getRowCount(); i++) 
		{
			BAbsTime time = (BAbsTime)series.getValue(i, 0);  
			BDouble value = (BDouble)series.getValue(i, 1);			
			
			// If series contains no value for a particular interval.
			if(time == null || value == null) 
				continue;
			
			// This logic is done to calculate intervals by taking difference between two times.
			if(interval <= 0 && lastValidIndex == i - 1){
        // Only a pair of valid rows with adjacent indexes sets the interval. A zero gap, from
        // equal times, leaves it unset so the next adjacent pair is tried.
        BAbsTime lastTime = (BAbsTime) series.getValue(lastValidIndex, 0);
        interval = Math.abs(time.getMillis() - lastTime.getMillis());
			}
			lastValidIndex = i;
			
			// The key keeps only the time of day, so samples from different days at the same clock
			// time share one entry.
			BRelTime timeofDay = BRelTime.make(time.getTimeOfDayMillis());

			BDouble value1 = valueForTime.get(timeofDay);
			// The first sample for a time stores its value with count 1. Later samples add to the
			// sum and increment the count.
			if(value1!= null) {
				valueForTime.put(timeofDay, BDouble.make(value.getDouble() + value1.getDouble())); // Adding up values for every time of day
				int nIndex = indexForTime.get(timeofDay).getInt();
				indexForTime.put(timeofDay, BInteger.make(nIndex + 1));		
			}
			else {			
				valueForTime.put(timeofDay, value);			
				indexForTime.put(timeofDay, BInteger.make(1));
				
			}				
		}
		
		// Runs before the slots are built: it turns the sums into averages in place and widens the
		// shared min and max.
		calculateAverage(seriesmap, valueForTime, indexForTime);		
		// 86,400,000 ms per day; for example, 15-minute samples (900,000 ms) give 96 slots. A
		// series without a positive interval gets no slots.
		intervalsPerDay = interval > 0 ? 86400000 / interval : 0;
		timeofdayArray = new Array<BRelTime>(BRelTime.class);
		for (int i = 0; i < intervalsPerDay; i++) 
		{	
			// Slot i starts i intervals after midnight. Averages are found in doPaint only when
			// sample times fall exactly on these offsets.
			timeofdayArray.add(BRelTime.make(interval *i));			
		}

		// Stored under "value", the only key doPaint reads.
		seriesmap.put("value", valueForTime);		
	}
 
	private void calculateAverage(HashMap<String, HashMap<BRelTime, BDouble>> seriesmap, HashMap<BRelTime, BDouble> valueForTime , HashMap<BRelTime, BInteger> indexForTime) 
	{
		Iterator<Map.Entry<BRelTime, BDouble>> it = valueForTime.entrySet().iterator();
	    while (it.hasNext()) 
	    {	      
	    	Map.Entry<BRelTime, BDouble> entry = it.next();
	    	BRelTime time = entry.getKey();
	    	BDouble value = entry.getValue();
			// Each key in valueForTime was given a count in the same step, so this lookup always
			// finds one.
			int nIndex = indexForTime.get(time).getInt();
			
			// Example: three days summing to 30 give an average of 10.
			BDouble avg = BDouble.make(value.getDouble()/nIndex);
			
			// Replacing the value of an existing key is not a structural change, so the iterator
			// stays valid.
			valueForTime.put(time, avg);
			
			if(avg.getDouble()>maxValue) 
				maxValue=avg.getDouble();
			
			if(avg.getDouble()<minValue) 
				minValue=avg.getDouble();
	    }
	
	    // Limits widen to whole numbers: averages 2.3 to 7.6 give 2 to 8. If both round to the
	    // same value, for example all 4.0, max becomes 5 so the range is not zero.
	    maxValue = Math.ceil(maxValue);
	    minValue = Math.floor(minValue);
	    if (maxValue == minValue)
	    	maxValue = minValue + 1;
	}

	/**
	 * Per-series data keyed "series" plus the spec index, filled in doLayout and read in doPaint.
	 */
	HashMap<String, HashMap<String, HashMap<BRelTime, BDouble>>> seriesHashmap;
	Array<BRelTime>timeofdayArray;
	HashMap<String, Array<BRelTime>> slotsHashmap;
	HashMap<String, Long> intervalHashmap;

	// Dimensions for charting
	double colWidth; // used by doPaint
	/**
	 * Running y limits across the series processed so far; reset at the start of each doLayout.
	 */
	double maxValue;
	double minValue;
	long intervalsPerDay;
	long interval;
	double rowHeight;
	
	private BPen  defaultPen = BPen.make(1.0);
	/**
	 * Single x axis shared by all specs through Model.findAxis.
	 */
	BTimeOfDayAxis xaxis = new BTimeOfDayAxis();
	
}
