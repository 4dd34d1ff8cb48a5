/*
 * Chart pane that answers every x-dimension axis lookup with its own single BTimeOfDayAxis, so
 * charts in it plot against time of day; other dimensions use the default lookup.
 */
package com.norderio.analytics.ui.chart;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAverageProfileChartPane extends BChartPane {

	//region Type
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BAverageProfileChartPane.class);
	// endregion Type

	@Override
	public BAxis findAxis(BAxis axis) {
		if (axis.getDimension().equals(BAxisDimension.x)) {
			return xaxis;
		}

		return super.findAxis(axis);
	}
	
	public BTimeOfDayAxis xaxis = new BTimeOfDayAxis();

}
