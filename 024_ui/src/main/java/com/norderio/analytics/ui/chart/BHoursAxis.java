package com.norderio.analytics.ui.chart;

import javax.baja.chart.BContinuousAxis;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.UnboundException;

@NiagaraType
public class BHoursAxis extends BContinuousAxis {

    /*+ ------------------------------------------------------------ BEGIN COMPONENT -+*/
    // DO NOT EDIT BETWEEN THESE LINES

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHoursAxis.class);

    /*+ ------------------------------------------------------------ END COMPONENT -+*/

    public BHoursAxis(){
        this(null);
    }

    @Override
    public int hashCode()
    {
        throw new UnboundException();
    }

    public BHoursAxis(BLoadDurationChart chart)
    {
        this.chart = chart;
    }


    public String valueToString(Object value)
    {
        return ((BDouble)value).toString();
    }

    public Type getValueType()
    {
        return BDouble.TYPE;
    }



    public void setAxisMin(Object value)
    {
        min = (BDouble)value;
    }

    public void setAxisMax(Object value)
    {
        max = (BDouble)value;
    }

    public Object getZero()
    {
        return min;
    }

    public Object getAxisMin()
    {
        return min;
    }

    public Object getAxisMax()
    {
        return max;
    }

    public String getUnitLabel()
    {
        return "hours";
    }

    public Object[] getTickValues()
    {
        Array<BDouble> array = new Array(BDouble.class);
        double minimumMinutes = min.getDouble();
        double maximumMinutes = max.getDouble();
        for (; minimumMinutes <= maximumMinutes; minimumMinutes += chart.interval)
        {
            array.add(BDouble.make(minimumMinutes));
        }
        return array.trim();
    }

    public double toPercentOfRange(Object val)
    {
        double actualnum  = ((BDouble)val).getDouble();
        double maxnum = max.getDouble();
        return actualnum / maxnum;
    }

    public Object fromPercentOfRange(double rangepercent)
    {
        double maxnum = max.getDouble();
        int rangenum = (int)(maxnum * rangepercent);
        return BDouble.make(rangenum);
    }

    BDouble min = BDouble.DEFAULT;
    BDouble max = BDouble.DEFAULT;

    final BLoadDurationChart chart;
}
