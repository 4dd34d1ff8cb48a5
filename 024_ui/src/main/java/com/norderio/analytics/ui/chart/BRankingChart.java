package com.norderio.analytics.ui.chart;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
import javax.baja.nre.util.Array;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
@NiagaraProperties
        ({
                @NiagaraProperty(name="barWidthPercent", type="int", defaultValue="75"),
                @NiagaraProperty(name="pen", type="BPen", defaultValue="BPen.make(1)"),
                @NiagaraProperty(name="stroke", type="BBrush", defaultValue="BColor.black.toBrush()"),
                @NiagaraProperty(name="font", type="BFont", defaultValue="BFont.DEFAULT"),
                @NiagaraProperty(name="isAscOrder", type="boolean", defaultValue="false")
        })

public class BRankingChart extends BChart {
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE -+*/


    public static final Property barWidthPercent = newProperty(0, 75,null);

    public int getBarWidthPercent() { return getInt(barWidthPercent); }

    public void setBarWidthPercent(int v) { setInt(barWidthPercent, v, null); }

    public static final Property pen = newProperty(0,BPen.make(1.0),null);

    public BPen getPen(){  return (BPen)get(pen); }

    public void setPen(BPen v){ set(pen, v, null); }

    public static final Property stroke = newProperty(0,BColor.black.toBrush(),null);

    public BBrush getStroke(){  return (BBrush) get(stroke); }

    public void setStroke(BBrush v){ set(stroke,v,null); }

    public static final Property font =newProperty(0,BFont.DEFAULT,null);

    public BFont getFont(){  return (BFont) get(font); }

    public void setFont(BFont v){  set(font,v,null); }

    public static final Property isAscOrder =newProperty(0,false,null);

    public boolean getIsAscOrder(){  return getBoolean(isAscOrder); }

    public void setIsAscOrder(boolean v){  setBoolean(isAscOrder,v,null); }
/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -+*/

    /*+ ------------------------------------------------------------ BEGIN COMPONENT -+*/
    // Baja Component Programming Model
    // DO NOT EDIT COMPONENTS IN THIS AREA

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BRankingChart.class);
    public BRankingChart() {}
    public BRankingChart(ChartModel model)
    {
        super(model);
    }

    private BINumeric getFirstRecord(Series series)
    {
        if (series.getRowCount() == 0)
            return BDouble.NaN;
        Object val = series.getValue(0, 1);
        if (!(val instanceof BINumeric))
            return BDouble.NaN;

        return (BINumeric)val;
    }

    //round numbers
    public double round(double value, int places)
    {
        if (places < 0)throw new IllegalArgumentException();
        long factor = (long)Math.pow(10,places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double)tmp / factor;
    }

    Series[] allSeries = null;
    private int rval=2;

    public boolean usesXAxis()
    {
        return false;
    }

    public final Comparator<Object> seriesComparator =new Comparator <Object>(){

        public int compare(Object o1, Object o2)
        {
            BINumeric number = getFirstRecord((Series) o1);
            double oN = number.getNumeric();

            BINumeric number2 = getFirstRecord((Series) o2);
            double oN2 = number2.getNumeric();

            if(Double.isNaN(oN2)&& Double.isNaN(oN))
            {
                return 0;
            }
            if(Double.isNaN(oN2))
            {
                return -1;
            }
            if(Double.isNaN(oN))
            {
                return 1;
            }
            if(getIsAscOrder())

                return Double.compare(oN,oN2);
            else
                return Double.compare(oN2, oN);
        }
    };

    private Array<BINumeric> array;

    private double maxVal;
    private double minVal;

    @Override
    public void doLayout(BWidget[] kids)
    {
        ChartModel model = getModel();

        int specCount = model.getSpecCount();
        if (specCount == 0)
            return;
        allSeries = model.getAllSeries();

        maxVal = -Double.MAX_VALUE;
        minVal = Double.MAX_VALUE;

        List<Series> list = Arrays.asList(allSeries);
        Collections.sort(list, seriesComparator);
        allSeries = list.toArray(new Series[0]);

        if(allSeries.length ==1)
        {
            BINumeric number = getFirstRecord(allSeries[0]);
            double d = number.getNumeric();

            d=round(d,rval);
            maxVal =d;
            minVal =d;
            double maxinc = maxVal*0.04;
            double mindec = maxVal*0.1;

            if(maxVal>0)
            {
                maxVal = maxVal+maxinc;
                minVal =minVal-mindec;
            }
            else
            {
                maxVal=maxVal-maxinc;
                minVal =minVal+mindec;
            }
        }
        else
        {
            for(int i = 0; i < allSeries.length; i++)
            {
                BINumeric number = getFirstRecord(allSeries[i]);
                double d = number.getNumeric();
                d=round(d,rval);
                if(!Double.isNaN(d))
                {
                    if (d > maxVal)
                        maxVal = d;

                    if (d < minVal)
                        minVal = d;
                }
            }

            if(maxVal-minVal ==0){
                double inc = Math.abs(maxVal)*0.1;
                // all zero: an axis from 0 to 1, with the bars on the baseline
                maxVal =maxVal == 0 ? 1 : maxVal +inc;
                minVal =minVal -inc;
            }
            else
            {
                double inc = (maxVal-minVal)*0.1;
                maxVal =maxVal +inc;
                minVal =minVal -inc;
            }
        }

        BAxis yaxis = model.getSpec(0).getYAxis();
        yaxis.setAxisMax(BDouble.make(maxVal));
        yaxis.setAxisMin(BDouble.make(minVal));
        yaxis.setShowSwatches(false);
        yaxis.setMaxAuto(false);
        yaxis.setMinAuto(false);
    }

    public void doPaint(Graphics g)
    {
        ChartModel model = getModel();
        int specCount = model.getSpecCount();
        if (specCount == 0)
            return;

        if(allSeries == null || allSeries.length == 0)
            allSeries = model.getAllSeries();

        int NaNC =0;

        List<Series> list = Arrays.asList(allSeries);
        Collections.sort(list, seriesComparator);
        allSeries = list.toArray(new Series[0]);

        array = new Array(BINumeric.class);

        for(int i = 0; i < allSeries.length; i++)
        {

            Series series =allSeries[i];
            BINumeric num = getFirstRecord(series);
            double d= num.getNumeric();

            if(!Double.isNaN(d))
                array.add(num);
            else
                NaNC++;

        }
        // array holds only the non-NaN values, which sort first
        int nob = array.size();
        double barSpace = (double) getWidth() / nob;
        double barWidth = barSpace * getBarWidthPercent() * 0.01;
        double barPadding = (barSpace - barWidth) / 2;
        BAxis yaxis = model.getSpec(0).getYAxis();
        yaxis.setMaxAuto(false);
        yaxis.setMinAuto(false);
        double zeroLoc=0, maxLoc = 0;

        zeroLoc = yaxis.toDisplaySpace(yaxis.getAxisMin());
        maxLoc = yaxis.toDisplaySpace(yaxis.getAxisMax());

        double x = 0.0;


        for( int i = 0; i < nob; i++) {

            x=x+barPadding;
            BINumeric numeric= array.get(i);

            double val =numeric.getNumeric();
            if(!Double.isNaN(val))
            {
                val = round(val,rval);

                double nume = maxVal - val;
                double denom = maxVal - minVal;
                double percent = nume / denom;

                double y = (zeroLoc - maxLoc) * percent + maxLoc;

                g.setBrush(allSeries[i].getBrush());


                g.fillRect(x, y, barWidth, zeroLoc - y);
                g.setBrush(getStroke());
                g.strokeRect(x, y, barWidth, zeroLoc - y);


                String dataString = allSeries[i].getName() + ", " + numeric.toString(null);
                double labelWidth = getFont().width(dataString);
                double labelX = x + (barWidth - labelWidth) / 2;
                g.drawString(dataString, labelX, y - 2);
                x = x + barWidth + barPadding;


            }
        }
    }
}
