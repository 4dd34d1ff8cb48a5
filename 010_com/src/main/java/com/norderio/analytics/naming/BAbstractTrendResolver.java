package com.norderio.analytics.naming;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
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
     * Counts the rows of a cursor of its own, so a table whose cursors each play the trend back
     * afresh can still be read after size is called.
     */
    public int size() {
        int count = 0;
        if (trend != null) {
            TableCursor<BAnalyticTrendRecord> rows = cursor();
            while (rows.next()) {
                count++;
            }
        }
        return count;
    }

    protected AnalyticTrend trend;
}
