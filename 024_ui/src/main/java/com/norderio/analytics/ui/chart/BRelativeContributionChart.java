/*
 * Draws one or more pie charts, each taken from a row of a join table built over the model's
 * series, with one slice per series value in that row. Data arrives in one of two ways: as
 * parallel label and value arrays, turned into a SimpleChartModel of one-row series, or from
 * bindings through Model. Model sums each bound series to a single value and then hands the labels
 * and values to the same array path. doLayout places the pies on a grid and builds slice geometry
 * through makePie, and doPaint walks that grid in the same order. The layout state shared with
 * painting (joinTable, pies, cell size, pc) means doLayout has to run before doPaint.
 */
package com.norderio.analytics.ui.chart;

import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.chart.BChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.JoinTable;
import javax.baja.chart.Series;
import javax.baja.chart.SimpleChartModel;
import javax.baja.chart.binding.BTableChartBinding;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BEllipseGeom;
import javax.baja.gx.BFont;
import javax.baja.gx.BGeom;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.EllipseGeom;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPathGeom;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * pen and stroke are the pen and brush used for slice outlines and label text; a null font falls
 * back to the theme's widget text font when a pie paints.
 */
@NiagaraType
@NiagaraProperties ({
   @NiagaraProperty (
      name = "font",
      type = "BFont",
      defaultValue = "BFont.NULL"
   ),
   @NiagaraProperty (
      name = "showSliceLabels",
      type = "boolean",
      defaultValue = "true"
   ),
   @NiagaraProperty (
      name = "pen",
      type = "BPen",
      defaultValue = "BPen.make(1)"
   ),
   @NiagaraProperty (
       name = "stroke",
       type = "BBrush",
       defaultValue = "BColor.black.toBrush()"
   )
})
public class BRelativeContributionChart extends BChart
{
   // Installs a binding-driven Model, so slices only appear once the bindings sync.
   public BRelativeContributionChart()
   {
      setModel(new Model());
   }

   public BRelativeContributionChart(ChartModel model)
   {
      super(model);
   }
   
   // Builds the chart straight from parallel arrays; setModel throws IllegalArgumentException when
   // their lengths differ.
   public BRelativeContributionChart(String[] labels, double[] values)
   {
      setModel(labels, values);
   }
   
   // Adds up column 1 of every row, cast to BDouble; rows holding 2.5 and 1.5 give 4.0.
   private double processSeries(Series series)
   {
      double contribution = 0;
      for(int i=0;i<series.getRowCount();++i)
      {
         contribution += ((BDouble)series.getValue(i, 1)).getDouble();
      }
      return contribution;
   }
   
   // Model built from the chart's bindings
   class Model extends BoundChartModel
   {
      public synchronized void doSyncBindings()
      {
         // Binding i supplies the label for spec i, so bindings and specs must be in the same
         // order and each binding must be a BTableChartBinding.
         BBinding[] allBindings = BRelativeContributionChart.this.getBindings();

         super.doSyncBindings();
         // With no specs the previously installed model is left as it is.
         if (getSpecCount() == 0) return;
         
         values = new double[getSpecCount()];
         lables = new String[getSpecCount()];
         // brush is kept on the outer chart so that setModel(String[], double[]) can give each
         // single-value series the colour of its bound series.
         brush = new BBrush[getSpecCount()];
         
         // build series name + contribution
         for (int i=0; i < getSpecCount(); i++)
         {
            ChartSpec spec = getSpec(i);
            values[i] = BRelativeContributionChart.this.processSeries(spec.getSeries());
            // A series named Pump summing to 12.5 is labelled "Pump(12.50)" through the
            // two-decimal ratioFormat.
            lables[i] = ((BTableChartBinding)allBindings[i]).getSeriesName() + "(" + ratioFormat.format(values[i]) + ")";
            brush[i] = spec.getSeries().getBrush();
         }
         
         // Replaces the bound model with a SimpleChartModel; going through setModel(ChartModel)
         // also clears the cached joinTable.
         BRelativeContributionChart.this.setModel(lables, values);
      }
   }
   
   public void setModel(ChartModel model)
   {
      // joinTable is reused across layouts, so it must be dropped here for doLayout to rebuild it
      // from the new model.
      joinTable = null;
      super.setModel(model);
   }   
   
   public ChartModel setModel(String[] labels, double[] values)
   {
      SimpleChartModel model = new SimpleChartModel();
      if (labels.length != values.length)   
         throw new IllegalArgumentException("Label list and value list must have equal lengths. (" + labels.length + " != " + values.length + ")");
         
      for (int i=0; i<labels.length; ++i)
      {
         SingleValueSeries series = new SingleValueSeries(labels[i], values[i]);
         // brush is null when the arrays come from outside Model; when Model set it, brush[i] must
         // exist for every label index.
         if (brush != null)
            series.setBrush(brush[i]);
         model.add(new ChartSpec(series));
      }
      setModel(model);
      return model;
   }   
   
   // A positive count fixes the number of grid columns, while zero or less keeps the automatic
   // square-root layout.
   public void setPieLayout(int columns)
   {
      pieColumns = columns;
   }
      
   // A pie chart has no axes, so both axis queries return false.
   public boolean usesXAxis()
   {
      return false;
   }
   
   public boolean usesYAxis()
   {
      return false;
   }
   
   /////////////////////////////////////////////////////////////////
   // Layout
   /////////////////////////////////////////////////////////////////
   
   public void doLayout(BWidget [] kids)
   {
      double w = getWidth();
      double h = getHeight();

      // get table of data to display
      ChartModel model = getModel();
      int specCount = model.getSpecCount();
      if (specCount == 0)
      {
         // no data
         pies = new Pie[0];
         return;
      }
      // The table is built from all series using column 0 as its key; makePie reads each of its
      // rows as one pie and each column as one slice.
      if (joinTable == null)
         joinTable = JoinTable.make(model.getAllSeries(), 0);
         
      // get number of pie columns and rows
      pieCount = joinTable.getRowCount();
      pc = 1;
      if (pieColumns > 0)
      {
         // use the forced column value
         pc = pieColumns;
      }
      else
      {
         // number of cols = sqrt
         double sqrt = Math.sqrt(pieCount);
         // This rounds the square root up: 5 pies give sqrt 2.236, so pc is 3, and pr becomes 5/3
         // = 1, bumped to 2 because 1*3 < 5.
         if ((int)sqrt < sqrt)
            pc = (int)sqrt + 1;
         else
            pc = (int)sqrt;
      }
      // With zero pies the square root is 0, so pc is clamped to 1 to keep the width division and
      // the row count defined.
      if (pc < 1) pc = 1;
      pr = pieCount / pc;
      if (pr * pc < pieCount) pr++;
      cellWidth = w / pc;
      cellHeight = h / pr;
      
      // create pies
      pies = new Pie[pieCount];
      double y = 0;
      int pieIndex = 0;
      // Cells are filled row-major, and the labelled break stops once every pie is placed; 5 pies
      // on a 3x2 grid leave the last cell of row 1 empty.
      outer:
      for(int row = 0;row < pr;++row)
      {
         double x = 0;
         for(int col = 0; col < pc; ++col)
         {
            // pieIndex also serves as the join-table row that makePie reads.
            pies[pieIndex] = makePie(x, y, cellWidth, cellHeight, joinTable, pieIndex);
            ++pieIndex;
            x += cellWidth;
            if (pieIndex == pieCount) break outer;
         }
         
         y += cellHeight;
         if (pieIndex == pieCount) break;
      }
   }

   public void doPaint(Graphics g)
   {
      // The grid position is advanced against pc, the column count, as in layout.
      int len = pc;
      int col = 0;
      int row = 0;
      for (int i=0; i<pies.length; ++i)
      {
         Pie pie = pies[i];
         // A pie counts as empty unless some slice has a positive ratio; NaN ratios from a zero
         // total compare false, so they also get the placeholder.
         boolean zero = true;
         for (int j=0; j<pie.slices.length; ++j)
         {
            Slice slice = pie.slices[j];
            if (null != slice && slice.ratio > 0)
            {
               zero = false;
               break;
            }
         }
         if (zero)
         {
             double w = cellWidth;
             double h = cellHeight;
             // The placeholder has the same size as a real pie, using radius min(half side) minus
             // 20: a 200x120 cell gives d = (60-20)*2 = 80, x = 60, y = 20.
             double d = (Math.min(w / 2, h / 2) - 20) * 2;
             double x = (w - d) / 2;
             double y = (h - d) / 2;
             x += col * cellWidth;
             y += row * cellHeight;
             EllipseGeom elip = new EllipseGeom(x, y, d, d);
             g.setBrush(BColor.make("#eee"));
             g.fill(elip);
             g.setBrush(BColor.black);
             g.stroke(elip);
         }
         else
             pie.paint(g);
         
         // Advancing col and row against pc repeats doLayout's row-major order, so each
         // placeholder lands in its own pie's cell.
         if(++col >= len)
         {
             col = 0;
             ++row;
         }
      }
   }
   
   private Pie makePie(double x, double y, double w, double h, JoinTable table, int row)
   {
      // The total adds every non-null numeric column of the row, so a null cell counts as 0 here
      // and in the ratios below.
      double total = 0;
      int colCount = table.getColumnCount();
      for(int col = 0;col < colCount;++col)
      {
         BINumeric value = (BINumeric)table.getValue(row, col);
         if (null != value)
            total += value.getNumeric();
      }

      double cx = x + w / 2;
      double cy = y + h / 2;
      // The 20-pixel margin leaves room for the labels drawn just outside the rim.
      double r  = Math.min(w / 2, h / 2) - 20;
      // Angles run clockwise from twelve o'clock, because x uses sin and y uses minus cos in
      // screen space, where y grows downward.
      double theta = 0;
      Slice[] slices = new Slice[colCount];
      for(int col = 0; col < colCount;++col)
      {
          BINumeric tableValue = (BINumeric)table.getValue(row, col);
          double value = 0;
          if (null != tableValue)
             value = ((BINumeric)table.getValue(row, col)).getNumeric();
          double ratio = value / total;

          // A slice holding the whole pie is drawn as a full ellipse, since a path arc would start
          // and end at the same point.
          if (Math.abs(ratio - 1.0) < 0.0000001)
          {
              BEllipseGeom ellipse = BEllipseGeom.make(cx - r, cy - r, r * 2, r * 2);
              double sliceTheta = ratio * Math.PI * 2;
              theta += sliceTheta;
              LabelLocation labelLoc = creatLabelLocation(cx, cy, r, theta, sliceTheta);
              slices[col] = new Slice(value, ratio, table.getSeries(col), ellipse, labelLoc);
          }
          else
          {
              IPathGeom.Segment[] segs = new IPathGeom.Segment[4];
              segs[0] = new IPathGeom.MoveTo(true, cx,cy);
              // At theta 0 the start point is (cx, cy - r), the top of the circle.
              double sx1 = cx + r * Math.sin(theta);
              double sy1 = cy - r * Math.cos(theta);
              segs[1] = new IPathGeom.LineTo(true, sx1, sy1);
              double sliceTheta = ratio * Math.PI * 2;
              theta += sliceTheta; // advance to the start angle of the next slice
              double sx2 = cx + r * Math.sin(theta);
              double sy2 = cy - r * Math.cos(theta);
              // The large-arc flag is set for slices over half the pie; for example, ratio 0.6
              // gives a sweep of 3.77 radians, which exceeds PI.
              segs[2] = new IPathGeom.ArcTo(true, r, r, 0, sliceTheta > Math.PI, true, sx2, sy2);
              segs[3] = new IPathGeom.LineTo(true,cx,cy);
              // theta has already moved to the slice's end angle, and creatLabelLocation steps
              // back half the sweep from it.
              LabelLocation labelLoc = creatLabelLocation(cx, cy, r, theta, sliceTheta);
              slices[col] = new Slice(value, ratio, table.getSeries(col), BPathGeom.make(segs), labelLoc);
          }
      } 

      return new Pie(slices);
   }

   private LabelLocation creatLabelLocation(double cx, double cy, double r, double theta, double sliceTheta)
   {
       // The label anchor sits 5 pixels outside the rim at the slice's middle angle; a slice from
       // 0 to PI/2 is anchored at PI/4, upper right.
       double tTheta = theta - sliceTheta / 2;
       double tx = cx + (r + 5) * Math.sin(tTheta);
       double ty = cy - (r + 5) * Math.cos(tTheta);
       LabelLocation labelLoc = new LabelLocation(tx, ty, getTextHAlign(tTheta), getTextVAlign(tTheta));
       return labelLoc;
   }
   
   private int getTextHAlign(double theta)
   {
       // Within 0.1 PI of the top or the bottom the text is centred; otherwise the right half of
       // the pie gets RIGHT and the left half gets LEFT, so text grows away from the pie.
       if (theta > 1.9 * Math.PI || theta < 0.1 * Math.PI || theta > 0.9 * Math.PI && theta < 1.1 * Math.PI)
           return CENTER;
       else if (theta < Math.PI)
           return RIGHT;
       else
           return LEFT;
   }

   private int getTextVAlign(double theta)
   {
       // The top quarter gets ABOVE, the side quarters get CENTER, and the bottom quarter gets
       // BELOW, keeping text clear of the rim vertically.
       if (theta >= 1.75 * Math.PI || theta <= 0.25 * Math.PI)
           return ABOVE;
       else if (theta > 0.25 * Math.PI && theta < 0.75 * Math.PI || theta > 1.25 * Math.PI && theta < 1.75 * Math.PI)
           return CENTER;
       else
           return BELOW;       
   }
   
   // A single pie
   private class Pie
   {
      public Pie(Slice[] slices)
      {
         this.slices = slices;
      }
      
      /**
       * Every fill is drawn first, and outlines and labels follow in a second pass so they sit on
       * top of all the fills; zero-ratio slices are skipped in both passes.
       */
      public void paint(Graphics g)
      {
         for(int i=0; i < slices.length; i++)
            if (null != slices[i] && slices[i].ratio != 0)
            {
                BBrush brush = slices[i].series.getBrush();
                if (brush == null)
                    return;
                g.setBrush(brush);
                g.fill(slices[i].path);
            }
         
         BFont font = getFont();            
         if (font.isNull())
            font = Theme.widget().getTextFont();
         g.setFont(font);
         g.setPen(getPen());
         g.setBrush(getStroke());
         for(int i=0; i < slices.length; i++)
         {
            if (null != slices[i] && slices[i].ratio != 0)
            {
                g.stroke(slices[i].path);
                
                LabelLocation loc = slices[i].labelLoc;
                // A value of 3 with ratio 0.25 is shown as "3.00(25.00%)".
                String text = ratioFormat.format(slices[i].value) + "(" + ratioFormat.format(slices[i].ratio * 100) + "%)";
                double tx = 0;
                double ty = 0;
                // LEFT ends the text at the anchor, CENTER centres it on the anchor, and RIGHT
                // starts it there.
                if (loc.halign == LEFT) 
                    tx = loc.x - font.width(text);
                else if (loc.halign == CENTER) 
                    tx = loc.x - font.width(text) / 2;
                else
                    tx = loc.x;
                
                // ABOVE puts the baseline on the anchor; CENTER and BELOW move it down by half and
                // by the full ascent, so the text sits beside or below the anchor.
                if (loc.valign == ABOVE) 
                    ty = loc.y;
                else if (loc.valign == CENTER) 
                    ty = loc.y + font.getAscent() / 2;
                else
                    ty = loc.y + font.getAscent();
                g.drawString(text, tx, ty);
            }
         }
      }
      
      protected Slice[] slices;
   }
            
   // One pie slice
   private static class Slice
   {
      /**
       * value is the raw cell, ratio is its share of the pie's total, and series supplies the fill
       * brush.
       */
      public Slice(double value, double ratio, Series series, BGeom path, LabelLocation labelLoc)
      {
         this.value = value;
         this.ratio = ratio;
         this.series = series;
         this.path = path;
         this.labelLoc = labelLoc;
      }
      
      double value;
      double ratio;
      Series series;
      BGeom path;
      LabelLocation labelLoc;
   }
   
   private static class LabelLocation
   {
       public LabelLocation(double x, double y, int halign, int valign)
       {
           this.x = x;
           this.y = y;
           this.halign = halign;
           this.valign = valign;
       }
       
       double x;
       double y;
       int halign;
       int valign;
   }
   
   // A one-row series whose column 1 holds the value and whose other columns return the shared
   // ZERO; every column reports BDouble as its type, and min and max are that single row.
   private static class SingleValueSeries extends Series
   {
       public SingleValueSeries(String label, double value)
       {
           this.label = label;
           this.value = BDouble.make(value);
       }
       
       public String getName() { return label; }
       
       public String getColumnName(int col) 
       {
           if (col == 0) return "id";
           return label;
       }

       public String getColumnDisplayName(int col) 
       {
           return getColumnName(col);
       }

       public Type getColumnType(int col)
       {
           return BDouble.TYPE;
       }
       
       public int getRowCount() { return 1; }
       
       public Object getValue(int row, int col) 
       {
           if (col == 1)
               return value;

           return ZERO;
       }
       
       public Object getMin(int col) 
       {
           return getValue(0, col);
       }

       public Object getMax(int col) 
       {
           return getValue(0, col);
       }
       String label;
       BDouble value;
   }
   
   public BFont getFont() { return (BFont)get(font); }
   public void setFont(BFont v) { set(font,v,null); }
   public static final Property font = newProperty(0, BFont.NULL, null);
   
   public boolean getShowSliceLabels() { return getBoolean(showSliceLabels); }
   public void setShowSliceLabels(boolean v) { setBoolean(showSliceLabels,v,null); }
   public static final Property showSliceLabels = newProperty(0, true, null);
   
   public BPen getPen() { return (BPen)get(pen); }
   public void setPen(BPen v) { set(pen,v,null); }
   public static final Property pen = newProperty(0, BPen.make(1), null);
   
   public BBrush getStroke() { return (BBrush)get(stroke); }
   public void setStroke(BBrush v) { set(stroke,v,null); }
   public static final Property stroke = newProperty(0, BColor.black.toBrush(), null);
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BRelativeContributionChart.class);

   // These are filled by Model.doSyncBindings; brush is also read by setModel(String[], double[]).
   double [] values;
   String [] lables;
   BBrush brush[];
   
   private static final BDouble ZERO = BDouble.make(0);
   // The same two-decimal format is used for the bound-series labels and for the slice value and
   // percent text.
   private DecimalFormat ratioFormat = new DecimalFormat("0.00");
   
   // layout
   private JoinTable joinTable;
   private int pieCount;
   // -1 means no fixed column count, so doLayout derives one from the pie count.
   private int pieColumns = -1;
   private Pie[] pies;
   private double cellWidth;
   private double cellHeight;
   // Grid rows and columns from the last doLayout; doPaint relies on pc to find each pie's cell.
   private int pr;
   private int pc;
   
   // The vertical and horizontal constants share values, which is safe because each is only
   // compared within its own halign or valign field.
   private static final int ABOVE = 0;
   private static final int BELOW = 2;
   private static final int RIGHT = 0;
   private static final int LEFT = 2;
   private static final int CENTER = 1;
}
