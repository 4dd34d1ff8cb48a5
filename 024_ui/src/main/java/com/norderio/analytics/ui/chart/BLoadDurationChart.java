package com.norderio.analytics.ui.chart;

import java.util.ArrayList;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.BContinuousAxis;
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
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
public class BLoadDurationChart extends BChart {

    /*+ ------------------------------------------------------------ BEGIN COMPONENT -+*/
    // DO NOT EDIT BETWEEN THESE LINES

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BLoadDurationChart.class);

    /*+ ------------------------------------------------------------ END COMPONENT -+*/

    public BLoadDurationChart()
    {
        setModel(new Model());
    }


    class Model extends BoundChartModel
    {
        public synchronized void doSyncBindings()
        {
            super.doSyncBindings();
            if (getSpecCount() == 0)
                return;
            for (int i = 0; i < getSpecCount(); ++i)
            {
                ChartSpec spec = getSpec(i);
                processSeries(spec.getSeries());
                spec.getYAxis().setAxisMax(BDouble.make(maxValue));
                spec.getYAxis().setAxisMin(BDouble.make(minValue));
                spec.getYAxis().setMaxAuto(false);
                spec.getYAxis().setMinAuto(false);
                spec.getYAxis().setShowSwatches(false);
                spec.getXAxis().setAxisMax(BDouble.make(maxDuration));
                spec.getXAxis().setAxisMin(BDouble.make(minDuration));
                spec.getXAxis().setMaxAuto(false);
                spec.getXAxis().setMinAuto(false);
                spec.getXAxis().setShowSwatches(false);
            }
        }


        public BAxis findAxis(BAxis proxyAxis)
        {
            if (proxyAxis.getDimension().equals(BAxisDimension.x))
            {
                return x;
            }
            return super.findAxis(proxyAxis);
        }

    }

    BContinuousAxis x = new BHoursAxis(this);

    private BPen defaultPen = BPen.make(1.0);



    public void doLayout(BWidget[] kids)
    {
        super.doLayout(kids);
        if (getModel().getSpecCount() == 0)
            return;


        ChartModel model = getModel();
        valueArrays = new ArrayList<Array<Double>>();
        durationArrays = new ArrayList<Array<Double>>();
        for (int i = 0; i < model.getSpecCount(); i++)
        {
            ChartSpec spec = model.getSpec(i);
            processSeries(spec.getSeries());
            valueArrays.add(valueArray);
            durationArrays.add(durationArray);
            spec.getYAxis().setAxisMax(BDouble.make(maxValue));
            spec.getYAxis().setAxisMin(BDouble.make(minValue));
            spec.getYAxis().setMaxAuto(false);
            spec.getYAxis().setMinAuto(false);
            spec.getYAxis().setShowSwatches(false);
            spec.getXAxis().setAxisMax(BDouble.make(maxDuration));
            spec.getXAxis().setAxisMin(BDouble.make(minDuration));
            spec.getXAxis().setMaxAuto(false);
            spec.getXAxis().setMinAuto(false);
            spec.getXAxis().setShowSwatches(false);
        }
    }
    public void doPaint(Graphics g)
    {
        if (getModel().getSpecCount() == 0)
            return;

        ChartModel model = getModel();
        int specCount = model.getSpecCount();

        for (int i = 0; i < specCount; i++)
        {
            ChartSpec spec = model.getSpec(i);

            Series series = spec.getSeries();
            if( series.getRowCount() <=1)
                continue;
            g.setBrush(series.getBrush());

            double lastX = Double.NaN;
            double lastY = Double.NaN;

            BPen pen = series.getPen();
            if (pen == null)
            {
                pen = defaultPen;
            }

            g.setPen(pen);

            maxValue = ((BDouble) spec.getYAxis().getAxisMax()).getDouble();
            minValue = ((BDouble) spec.getYAxis().getAxisMin()).getDouble();
            maxDuration = ((BDouble) spec.getXAxis().getAxisMax()).getDouble();
            minDuration = ((BDouble) spec.getXAxis().getAxisMin()).getDouble();
            // Each spec is drawn from the curve that layout worked out for its own series.
            valueArray = valueArrays.get(i);
            durationArray = durationArrays.get(i);


            BAxis yaxis = spec.getYAxis();
            double zerolocy = yaxis.toDisplaySpace(yaxis.getAxisMin());
            double maxlocy = yaxis.toDisplaySpace(yaxis.getAxisMax());


            double height = zerolocy - maxlocy;

            BAxis xaxis = spec.getXAxis();
            double zerolocx = xaxis.toDisplaySpace(xaxis.getAxisMin());
            double maxlocx = xaxis.toDisplaySpace(xaxis.getAxisMax());


            double width = maxlocx - zerolocx;

            for (int row = 0; row < valueArray.size(); row++)
            {
                double duration = durationArray.get(row);
                double value = valueArray.get(row);

                double x = width * ((duration - minDuration) / (maxDuration - minDuration)) + zerolocx;
                double y = height * ((maxValue - value) / (maxValue - minValue)) + maxlocy;

                g.strokeLine(lastX, lastY, x, y);

                lastX = x;
                lastY = y;
            }


        }
    }


    double maxValue;
    double minValue;
    double minDuration;
    double maxDuration;

    Array<Double> valueArray;
    Array<Double> durationArray;
    ArrayList<Array<Double>> valueArrays;
    ArrayList<Array<Double>> durationArrays;

    double interval;

    private void processSeries(Series series)
    {
        minValue = Double.MAX_VALUE;
        maxValue = -Double.MAX_VALUE;
        minDuration = Double.MAX_VALUE;
        maxDuration = Double.MIN_VALUE;
        valueArray= new Array(Double.class);
        durationArray = new Array(Double.class);
        interval = -1.0;
        int lastValidIndex = Integer.MIN_VALUE;

        int rowCount = series.getRowCount();
        for (int i = 0; i < rowCount; ++i)
        {
            BAbsTime time  =(BAbsTime) series.getValue(i, 0);
            BDouble value = (BDouble) series.getValue(i, 1);

            if (value.getDouble() > maxValue)
            {
                maxValue = value.getDouble();

            }
            if (value.getDouble() < minValue)
            {
                minValue = value.getDouble();
            }

            if (interval == -1.0)
            {
                if (lastValidIndex != (i - 1))
                {
                    lastValidIndex = i;
                }
                else
                {
                    BAbsTime lastTime = (BAbsTime)series.getValue(lastValidIndex, 0);
                    interval = (time.getMillis() - lastTime.getMillis()) / 3600000.0;

                }
            }


        }

        double deltaValue = (maxValue - minValue) / rowCount;
        if (deltaValue <= 0)
        {
            return;
        }

        for (int k = 0; k < rowCount; ++k)
        {
            valueArray.add(minValue + (k * deltaValue));
            durationArray.add(0.0);
        }
        valueArray.add(maxValue);
        durationArray.add(0.0);
        for (int j = 0; j < rowCount; ++j)
        {
            BDouble value = (BDouble) series.getValue(j, 1);
            double position = (value.getDouble() - minValue) / deltaValue;

            position = Math.floor(position);
            for (int k = 0; k < position; ++k)
            {
                double currentValue = durationArray.get(k);
                double newValue = currentValue + interval;
                if (newValue > maxDuration)
                {
                    maxDuration = newValue;
                }
                if (newValue < minDuration)
                {
                    minDuration = newValue;
                }
                durationArray.set(k, newValue);
            }

        }
        minDuration = 0;

    }
}
