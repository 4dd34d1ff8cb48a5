/*
 * Base table over alarm records from one alarm database, with an optional filter applied while
 * iterating. Subclasses supply the record source through inner, and cursor wraps that source
 * together with the filter each time it is called. Database access runs in the context of the
 * current authenticated user when there is one. Columns mirror the properties of an alarm record.
 */
package com.tridium.alarm.db;

import com.tridium.alarm.AlarmTableCursor;
import com.tridium.bql.collection.BqlColumn;
import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

@NiagaraType
public abstract class BAlarmTable extends BObject implements BITable<BAlarmRecord> {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAlarmTable.class);

    protected BAlarmTable(BAlarmDatabase db) {
        this(db, null);
    }

    protected BAlarmTable(BAlarmDatabase db, IFilter filter) {
        this.db = db;
        this.filter = filter;
    }

    public BAlarmDatabase getAlarmDb() {
        return db;
    }

    /**
     * With no authenticated user the database is asked for a connection with a null context;
     * otherwise the user is wrapped in a BasicContext.
     */
    public AlarmDbConnection getDbConnection() {
        BUser currentUser = BUser.getCurrentAuthenticatedUser();

        if (currentUser == null) {
            return db.getDbConnection(null);
        } else {
            return db.getDbConnection(new BasicContext(currentUser));
        }
    }

    @Override
    public TableCursor<BAlarmRecord> cursor() {
        // Calls inner on every cursor request, so each cursor gets a fresh record source.
        return new AlarmTableCursor(this, inner(), filter);
    }

    protected abstract Cursor<BAlarmRecord> inner();

    @Override
    public ColumnList getColumns() {
        // Built on first use and cached; a throwaway record with a new uuid supplies the property
        // list, giving one PropertyColumn per property in the order getPropertiesArray returns
        // them.
        if (columns == null) {
            // One column per property of an alarm record
            BAlarmRecord rec = new BAlarmRecord(BUuid.make());
            Property[] props = rec.getPropertiesArray();
            BqlColumn[] cols = new BqlColumn[props.length];
            for (int i = 0; i < props.length; i++) cols[i] = new PropertyColumn(props[i]);
            columns = new BqlColumnList(cols);
        }
        return columns;
    }

    public BFacets getTableFacets() {
        return BFacets.NULL;
    }

    private final BAlarmDatabase db;
    private final IFilter filter;
    private BqlColumnList columns;
}
