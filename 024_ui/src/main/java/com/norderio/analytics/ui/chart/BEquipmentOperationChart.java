/*
 * Draws equipment on-periods as a strip chart. Each row of a bound series pairs a timestamp in
 * column 0 with a boolean in column 1, and each true row becomes a thin bar at its time. After
 * each binding sync, the model scans every spec's series for its earliest and latest time, stores
 * them in the shared minTime and maxTime fields, widens them to whole days and pins the x-axis to
 * that range. Every y-axis proxy is replaced by one shared discrete axis. Painting maps each true
 * row's time through the x-axis into display space.
 */
package com.norderio.analytics.ui.chart;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEquipmentOperationChart extends BChart {



    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEquipmentOperationChart.class);

    public BEquipmentOperationChart()
    {
        setModel(new Model());
    }


    /**
     * Bound model that works out the axis ranges again from the data each time the bindings sync.
     */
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

                spec.getYAxis().setShowSwatches(false);
                // Widens the range to whole days: a series from 08:15 to 17:40 on one day gives an
                // axis from 00:00:00.000 to 23:59:59.900 of that day. This must follow
                // processSeries, which sets both fields for this spec.
                maxTime = maxTime.timeOfDay(23, 59, 59, 900);
                minTime = minTime.timeOfDay(0, 0, 0, 0);


                // Auto ranging is turned off so the axis keeps the computed day bounds.
                spec.getXAxis().setMaxAuto(false);
                spec.getXAxis().setMinAuto(false);
                spec.getXAxis().setAxisMax(maxTime);
                spec.getXAxis().setAxisMin(minTime);



            }
        }


        /**
         * Every y-dimension proxy resolves to the one shared discrete axis, and any other proxy
         * falls through to the default lookup.
         */
        public BAxis findAxis(BAxis proxyAxis)
        {
            if (proxyAxis.getDimension().equals(BAxisDimension.y))
            {
                // The range holds only TRUE, so the y-axis has a single category.
                BBoolean[] barray = new BBoolean[]{BBoolean.TRUE};
                yaxis.setRange(barray);
                return yaxis;
            }
            return super.findAxis(proxyAxis);
        }

    }

    BDiscreteAxis yaxis = new BDiscreteAxis();

    BAbsTime minTime;
    BAbsTime maxTime;
    long totalSeconds;
    double colWidth;

    public void doPaint(Graphics g)
    {
        if (getModel().getSpecCount() == 0)
            return;

        // The pop in the finally block restores the graphics state even if a cast inside the loop
        // fails.
        g.push();
        try
        {
            ChartModel model = getModel();
            int specCount = model.getSpecCount();

            for (int i = 0; i < specCount; i++)
            {
                ChartSpec spec = model.getSpec(i);

                Series series = spec.getSeries();
                g.setBrush(series.getBrush());

                // Bars fill the lower half of the widget: they start at mid-height and run half
                // the widget height.
                double rowHeight = (getHeight() / 2.0);
                BAxis xaxis = spec.getXAxis();
                double zerolocx = xaxis.toDisplaySpace(xaxis.getAxisMin());
                double maxlocx = xaxis.toDisplaySpace(xaxis.getAxisMax());

                double width = maxlocx - zerolocx;
                // With the day bounds set during sync, 86,399,900 ms gives 86,399 seconds after
                // integer division.
                totalSeconds = (((BAbsTime)spec.getXAxis().getAxisMax()).getMillis() - ((BAbsTime)spec.getXAxis().getAxisMin()).getMillis())/1000;
                colWidth = (width/totalSeconds);


                double x;

                x = 0;
                double y = getHeight()/2.0;
                for (int row = 0; row < series.getRowCount(); row++)
                {
                    BAbsTime time  =(BAbsTime) series.getValue(row, 0);
                    BBoolean value = (BBoolean) series.getValue(row, 1);

                    // Rows with a null or false value draw nothing.
                    if (value != null && value.getBoolean())
                    {
                        // Shifting left by one centres the 3-wide bar on the time's x position.
                        x = xaxis.toDisplaySpace(time) - 1.0;
                        g.fillRect(x, y, 3.0, rowHeight);
                    }

                }
            }
        }
        finally
        {
            g.pop();

        }
    }

    private void processSeries(Series series) {

        // Starting each bound at the opposite extreme lets the first non-null time set both of
        // them. An empty or all-null series leaves both bounds at these starting values.
        minTime = BAbsTime.END_OF_TIME;
        maxTime = BAbsTime.DEFAULT;

        for (int i  = 0; i < series.getRowCount(); ++i) {
            BAbsTime time  =(BAbsTime) series.getValue(i, 0);
            if (time == null)
                continue;
            if (time.isAfter(maxTime)) {
                maxTime = time;
            }
            if (time.isBefore(minTime)) {
                minTime = time;
            }

        }
    }
}
