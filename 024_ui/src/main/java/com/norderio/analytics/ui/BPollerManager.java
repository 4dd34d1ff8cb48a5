/*
 * Provides a manager view for poller folders that opens with read permission, and its table shows
 * one row per poller. The manager creates its model through makeModel. The model fixes the table's
 * columns and the two poller types offered for adding: cyclic and triggered. Most columns read
 * poller properties directly, while rate and maxInterval use PathColumn with a lexicon label and a
 * property path.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.poll.BCyclicPoller;
import com.norderio.analytics.poll.BTriggeredPoller;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BPollerManager shows the status of the poller components in a poller folder.
 */
@NiagaraType(agent=@AgentOn(types = { "analytics:PollerFolder" }, requiredPermissions="R"))
public class BPollerManager extends BAbstractManager
{

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    // The type is loaded once when the class initializes, and getType returns it for every
    // instance.
    public static final Type TYPE = Sys.loadType(BPollerManager.class);

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

    /** Create my model instance. */
    protected MgrModel makeModel() { return new MyModel(this); }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

    /**
     * MyModel defines the model class for this manager.
     */
    private static class MyModel extends MgrModel
    {
        /**
         * Constructor.
         */
        public MyModel(BPollerManager m)
        {
            // The model is tied to the manager that created it.
            super(m);
        }

        /**
         * Return the poller types that can be added
         * from the manager.
         */
        public MgrTypeInfo[] getNewTypes()
        {
            // Only these two types can be added. Each call returns a fresh array, so changes a
            // caller makes to one copy don't affect later calls.
            return new MgrTypeInfo[]
                    {
                            MgrTypeInfo.make(BCyclicPoller.TYPE),
                            MgrTypeInfo.make(BTriggeredPoller.TYPE),
                    };
        }

        /**
         * Return the list of table columns that will be
         * displayed in the manager view.
         */
        protected MgrColumn[] makeColumns()
        {
            // A shared flag value for the two interval columns, so minInterval and maxInterval are
            // always set up alike.
            final int eu = 3;
            // The order here is the column order in the table. The integer after each property is
            // the column's flag value, and columns given the same number share the same flags.
            return new MgrColumn[]
                    {
                        new MgrColumn.Name(),
                            new MgrColumn.Type(),
                            new MgrColumn.Prop(BAnalyticPoller.enabled, 1),
                            new MgrColumn.Prop(BAnalyticPoller.size, 0),
                            new MgrColumn.Prop(BAnalyticPoller.progress, 0),
                            new PathColumn(Ui.lex("rate"), "rate", 1),
                            new MgrColumn.Prop(BAnalyticPoller.lastCycle, 0),
                            new MgrColumn.Prop(BAnalyticPoller.avgCycle, 0),
                            new MgrColumn.Prop(BAnalyticPoller.maxCycle, 0),
                            new MgrColumn.Prop(BAnalyticPoller.minInterval, eu),
                            new PathColumn(Ui.lex("maxInterval"), "maxInterval", eu),
                    };
        }
    }
}
