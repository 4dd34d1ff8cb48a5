package com.tridium.platcrypto.ui;

import com.tridium.workbench.util.WbViewEventWorker;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

/**
 * The Certificate Signing Request manager table.
 */
@NiagaraType
public class BCertificateSigningRequestManagerTable extends BMgrTable
{
    @Override
    public Type getType() { return TYPE; }
    /**
     * @return The Certificate Signing Request manager table type
     */
    public static final Type TYPE = Sys.loadType(BCertificateSigningRequestManagerTable.class);
    public BCertificateSigningRequestManagerTable()
    {
    }
    public BCertificateSigningRequestManagerTable(MgrModel modelFromBMgrTable)
    {
        super(modelFromBMgrTable);
    }

    /** This event is received by the CSR manager table when a CSR
     * has changed in the nav tree. We need to trigger a reload of
     * existing signing requests in the table.
     */
    @Override
    public void handleComponentEvent(BComponentEvent event)
    {
        if (event.getId() == BComponentEvent.PROPERTY_CHANGED)
        {
            Property prop = (Property)event.getSlot();
            // Only changes to complex-typed slots on a signing request trigger the reload; simple
            // property changes fall through to the default handling below.
            if (prop != null && prop.getType().is(BComplex.TYPE) && event.getSourceComponent() instanceof BCertificateSigningRequest)
            {
                // The reload is queued rather than run inline, so the table is not rebuilt while
                // the component event is still being dispatched.
                WbViewEventWorker.getInstance().reloadLater(this);
                // Returning here skips the default handling for this event, since the whole table
                // is reloaded anyway.
                return;
            }
        }

        super.handleComponentEvent(event);
    }

    @Override
    public void focusGained(BFocusEvent event)
    {
        this.repaint();
    }

    /**
     * Removes the selected components from the manager's target and reloads the table.
     */
    public CommandArtifact doDelete() throws Exception
    {
        BComponent[] selection = getSelectedComponents();
        // With nothing selected there is nothing to remove and no reload is done.
        if (selection.length == 0) return null;

        for (BComponent component : selection) {
            // Each selected component is removed from the manager's target, not just from the
            // table's rows.
            getManager().getTarget().remove(component);
        }
        // A single reload after all removals, so the table reflects the target once the loop ends.
        reload();
        return null;
    }
}
