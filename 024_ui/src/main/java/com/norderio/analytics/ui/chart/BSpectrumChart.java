/*
 * Draws a single time series as a heat map in which each column is a calendar day, each row is one
 * sampling interval of the day, and each cell is coloured from blue through white to red by value.
 * doLayout lets BChart lay out first, then rescans spec 0's series through processSeries to find
 * the interval, the value range and the day span, and sizes the cells from them. doPaint fills one
 * rectangle per recorded timestamp using that shared state. getTimeAtPoint and getValueForTime map
 * a point back to a time and its value for the canvas popup.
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
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
public class BSpectrumChart extends BChart
{
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSpectrumChart.class);

   public BSpectrumChart()
   {
   }

   public BSpectrumChart(ChartModel model)
   {
      super(model);
   }
   
   public void doLayout(BWidget [] children)
   {
      super.doLayout(children);
      if (getModel().getSpecCount() == 0) return;
      
      ChartSpec spec = getModel().getSpec(0);
      processSeries(spec.getSeries());
      // interval stays -1 when no two consecutive valid rows have distinct times, and then the
      // axis range and cell sizes are left unchanged.
      if (interval <= 0) return;
      
      spec.getXAxis().setAxisMax(maxTime);
      spec.getXAxis().setAxisMin(minTime);
      // This divides by days, the number of calendar days spanned by the data.
      colWidth = getWidth() / (double)days;

      BAxis yaxis = getModel().getSpec(0).getYAxis();
      double zeroLoc = yaxis.toDisplaySpace(yaxis.getAxisMin());
      double maxLoc = yaxis.toDisplaySpace(yaxis.getAxisMax());
      // Each interval gets an equal share of the y axis height; a 15-minute interval gives 96
      // rows, so a 480-pixel axis makes rows 5 pixels tall.
      rowHeight = (zeroLoc - maxLoc) / (double)intervalsPerDay;
   }
   
   private void processSeries(Series series)
   {
       valueForTime = new HashMap<BAbsTime, BDouble>(series.getRowCount());
       minValue = Double.MAX_VALUE;
       maxValue = -Double.MAX_VALUE;
       minTime = BAbsTime.END_OF_TIME;
       maxTime = BAbsTime.DEFAULT;
       totalValues = 0;
       interval = -1;
       // Starting at MIN_VALUE means the i - 1 test cannot match on the first valid row.
       int lastValidIndex = Integer.MIN_VALUE;
       for(int i=0;i<series.getRowCount();++i)
       {
           BAbsTime time = (BAbsTime)series.getValue(i, 0);
           BDouble value = (BDouble)series.getValue(i, 1);
           
           if (time == null || value == null) continue;
           
           // The sampling interval is taken from the first two consecutive non-null rows with
           // distinct times. Rows before that pair are skipped until the pair is found.
           if (interval == -1)
           {
               if (lastValidIndex != i - 1)
               {
                   lastValidIndex = i;
                   continue;
               }
               
               /* get interval between readings */
               BAbsTime lastTime = (BAbsTime)series.getValue(lastValidIndex, 0);
               // Rows at 00:00 and 00:15 give interval 900000 ms, and the first of them is only
               // recorded at this point.
               interval = Math.abs(time.getMillis() - lastTime.getMillis());
               // Rows with equal times define no interval, so the search restarts with this row as
               // the new first row.
               if (interval == 0)
               {
                   interval = -1;
                   lastValidIndex = i;
                   continue;
               }
                  
               /* add previous record since we skipped it above */
               addRecord(lastTime, (BDouble)series.getValue(lastValidIndex, 1));
           }

           addRecord(time, value);
       }
       
       // The midpoint of the value range: a minimum of 10 and a maximum of 30 give a mid of 20 and
       // a distance of 10 on each side.
       midValue = maxValue - (maxValue - minValue) / 2.0;
       minToAverage = midValue - minValue;
       maxToAverage = maxValue - midValue;
       firstDay = minTime.timeOfDay(0, 0, 0, 0);
       // milliseconds in one day
       intervalsPerDay = 86400000L / interval;
       // Midnights are compared and rounded to whole days, so data from day 1 at 10:00 to day 3 at
       // 08:00 spans 3 columns.
       days = (int)Math.round(firstDay.delta(maxTime.timeOfDay(0, 0, 0, 0)).getMillis() / 86400000.0) + 1;
   }
   
   private void addRecord(BAbsTime time, BDouble value)
   {
       // A repeated timestamp overwrites the map entry, but its value still counts toward min, max
       // and total.
       valueForTime.put(time, value);               
       
       double dVal = value.getDouble();       
       if (dVal > maxValue) maxValue = dVal;
       if (dVal < minValue) minValue = dVal;
       totalValues += dVal;
       
       if (time.isAfter(maxTime)) maxTime = time;
       if (time.isBefore(minTime)) minTime = time;
   }
      
   public void doPaint(Graphics g)
   {
      if (getModel().getSpecCount() == 0) return;
      
      // valueForTime is null until the first layout has scanned the series.
      if (valueForTime == null) return;
      // Nothing is painted with fewer than two distinct timestamps, because records are keyed by time.
      if (valueForTime.size() < 2) 
         return;
      
      getPane().getAxes(BAxisDimension.x);
      BAxis yaxis = getModel().getSpec(0).getYAxis();
      double maxLoc = yaxis.toDisplaySpace(yaxis.getAxisMax());
      g.push();
      try
      {
         Iterator<Map.Entry<BAbsTime, BDouble>> it = valueForTime.entrySet().iterator();
         while(it.hasNext())
         {
            Map.Entry<BAbsTime, BDouble> entry = it.next();
            BAbsTime time = entry.getKey();
            BDouble value = entry.getValue();
            g.setBrush(valueToBrush(value.getDouble()));  
            // The column is the number of whole days since firstDay, and the row comes from the
            // interval that contains the time of day.
            long col = Math.round(firstDay.delta(time.timeOfDay(0, 0, 0, 0)).getMillis() / 86400000.0);
            double x = col * colWidth;
            long dayMillis = time.getTimeOfDayMillis();
            long intervalStart = dayMillis - (dayMillis % interval);
            long row = (intervalStart / interval) + 1;
            // Earlier intervals sit lower: with 15-minute intervals, 00:20 falls in row 2 at
            // rowHeight*94 below maxLoc, and 23:45 is row 96, drawn at maxLoc.
            double y = rowHeight * (intervalsPerDay - row) + maxLoc;
            g.fillRect(x, y, colWidth, rowHeight);
         }
      }
      finally
      {
         g.pop();
      }
   }
   
   private BBrush valueToBrush(double value)
   {
      // Above the midpoint green and blue fade to 0, so the maximum is pure red; below it red and
      // green fade, so the minimum is pure blue, and the midpoint is white.
      if (value > midValue)
      {
         int gb = 255 - (int)(((value - midValue) / maxToAverage) * 255);
         return BBrush.makeSolid(BColor.make(255,gb,gb));     
      }
      int rg = 255 - (int)(((midValue - value) / minToAverage) * 255);
      return BBrush.makeSolid(BColor.make(rg,rg,255));
   }
   
   /**
    * Whole columns to the left of x add days, and each row between y and the widget height minus
    * one row adds an interval.
    */
   public BAbsTime getTimeAtPoint(double x, double y)
   {
      long dayMillis = firstDay.getMillis();
      while (x > colWidth)
      {
         dayMillis += 86400000L;
         x -= colWidth;
      }
      
      double height = getHeight() - rowHeight;
      long time = 0;
      while(y < height)
      {
         time += interval;
         y += rowHeight;
      }
      
      return BAbsTime.make(dayMillis + time);
   }
   
   public BDouble getValueForTime(BAbsTime time)
   {
      // The lookup needs the exact timestamp and returns null when that time has no record.
      return valueForTime.get(time);
   }
   
   HashMap<BAbsTime, BDouble> valueForTime;
   double minValue = Double.MAX_VALUE;
   double maxValue = -Double.MAX_VALUE;
   double totalValues;
   double midValue;
   double minToAverage;
   double maxToAverage;
   BAbsTime minTime;
   BAbsTime maxTime;
   long interval;
   BAbsTime firstDay;
   int days;
   double colWidth;
   long intervalsPerDay;
   double rowHeight;
}
