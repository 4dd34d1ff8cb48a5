/*
 * Edits a value map entry through four child editors (key, key facets, value and value facets)
 * laid out in a labelled grid. Building them needs both the entry from doLoadValue and the started
 * call, which may come in either order, so whichever comes second runs load. load rebuilds every
 * child on each run, links their change events to setModified and resizes the enclosing dialog.
 * Saving writes each child's result back into the given entry object and returns that same object.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.util.LayoutUtil;
import com.norderio.analytics.algorithm.BValueMapEntry;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.enums.BWindowSizeEnum;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BValueMapEntryFe edits the key, value and their facets of a BValueMapEntry.
 */

@NiagaraType
public class BValueMapEntryFe
        extends BWbFieldEditor
{

    //region 2 Type
    ///////////////////////////////////////////////////////////////////////////
    // Static
    ///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /** Type for this class. */
    public static final Type TYPE = Sys.loadType(BValueMapEntryFe.class);
    //endregion 2

    //region 3 Fields

    private BValueMapEntry entry;
    private BAnalyticValueFe key;
    private BAnalyticValueFe value;
    private BAnalyticFacetsFe keyFacets;
    private BAnalyticFacetsFe valueFacets;
    private BGridPane pane;

    //endregion 3 Field

    //region 5 Lifecycle

    public void started()
    {
        // The flag is set before loading, so later doLoadValue calls build the children at once.
        started = true;
        if (entry != null)
            load();

    }

    //endregion 5

    //region 10 FieldEditor Override
    ////////////////////////////////////////////////////////////////
    // FieldEditor Override
    ////////////////////////////////////////////////////////////////

    protected void doLoadValue(BObject obj, Context cx)
            throws Exception
    {
        entry = (BValueMapEntry) obj;
        if (started)
            load();
    }

    protected BObject doSaveValue(BObject oldValue, Context cx)
            throws Exception
    {
        // The old entry is changed in place rather than copied, so the caller receives the same
        // instance it passed in.
        entry = (BValueMapEntry) oldValue;
        // Each child editor must already exist here, which only holds after load has run.
        entry.setKey((BSimple) key.saveValue());
        entry.setKeyFacets((BFacets) keyFacets.saveValue());
        entry.setValue((BSimple) value.saveValue());
        entry.setValueFacets((BFacets) valueFacets.saveValue());
        return entry;
    }

    /**
     * Calls arriving before load() has built the child editors only keep the state in the editor;
     * load() applies it to the child editors.
     */
    protected void doSetReadonly(boolean readonly)
    {
        // key stands for all four children, since load creates them together.
        if (key != null)
        {
            value.setReadonly(readonly);
            valueFacets.setReadonly(readonly);

            // the key of the default entry is never editable
            if (entry.isDefault())
                readonly = true;

            // The key editors get the possibly forced flag, so a default entry keeps its key
            // read-only even when the whole editor turns editable.
            key.setReadonly(readonly);
            keyFacets.setReadonly(readonly);
        }
    }

    //endregion 10

    //region 11 Methods
    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    private void load()
    {
        // A new pane is made each time, so reloading replaces the earlier children instead of
        // adding to them.
        pane = new BGridPane();
        pane.setHalign(BHalign.left);
        pane.setValign(BValign.top);

        key = new BAnalyticValueFe();
        // The key facets serve as the context, so the key is shown in the form those facets
        // describe.
        key.loadValue(entry.getKey(), entry.getKeyFacets());

        keyFacets = new BAnalyticFacetsFe();
        keyFacets.loadValue(entry.getKeyFacets(), null);

        value = new BAnalyticValueFe();
        value.loadValue(entry.getValue(), entry.getValueFacets());

        valueFacets = new BAnalyticFacetsFe();
        valueFacets.loadValue(entry.getValueFacets(), null);

        if (entry.isDefault())
        {
            key.setReadonly(true);
            keyFacets.setReadonly(true);
        }
        // Applies the editor's current read-only state now that the children exist, and this also
        // reapplies the default-entry lock.
        doSetReadonly(isReadonly());

        // Each label is added just before the editor it names.
        pane.add(null, new BLabel(Ui.lex("key")));
        pane.add(null, key);

        pane.add(null, new BLabel(Ui.lex("keyFacets")));
        pane.add(null, keyFacets);

        pane.add(null, new BLabel(Ui.lex("value")));
        pane.add(null, value);

        pane.add(null, new BLabel(Ui.lex("valueFacets")));
        pane.add(null, valueFacets);

        // Both the modification and the action events of every child mark this editor modified.
        linkTo(null, key, BWbPlugin.pluginModified, setModified);
        linkTo(null, key, BWbPlugin.actionPerformed, setModified);

        linkTo(null, keyFacets, BWbPlugin.pluginModified, setModified);
        linkTo(null, keyFacets, BWbPlugin.actionPerformed, setModified);

        linkTo(null, value, BWbPlugin.pluginModified, setModified);
        linkTo(null, value, BWbPlugin.actionPerformed, setModified);

        linkTo(null, valueFacets, BWbPlugin.pluginModified, setModified);
        linkTo(null, valueFacets, BWbPlugin.actionPerformed, setModified);

        setContent(pane);
        // Fits the surrounding dialog to the preferred size of the new content.
        LayoutUtil.resizeDialog(this, BWindowSizeEnum.fitPreferredSize);

    }

    //endregion 11

    //region 12 Attributes
    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private boolean started = false;

    //endregion 12

}
