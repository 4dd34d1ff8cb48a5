package com.norderio.analytics.naming;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType
public abstract class BAbstractTrendResolver extends BObject implements BITable<BAnalyticTrendRecord> {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAbstractTrendResolver.class);

    /**
     * Counting drains the shared trend, so nothing can read its values after size is called.
     */
    public int size() {
        int count = 0;
        if (trend != null) {
            while (trend.hasNext()) {
                count++;
                trend.next();
            }
        }
        return count;
    }

    protected AnalyticTrend trend;
}
