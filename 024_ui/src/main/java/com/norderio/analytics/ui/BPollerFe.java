/*
 * Edits a string value as free text in a drop-down whose list offers the poller names the analytic
 * service reports. Loading writes the current value into the text, refills the list from the
 * service and links text edits to the modified event. Saving returns whatever text is shown, so a
 * name that is not in the list is kept as typed. The read-only state only disables the drop-down.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Strings;

import java.util.ArrayList;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BPollerFe
        extends BWbFieldEditor
{

//region 2 Static
///////////////////////////////////////////////////////////////////////////
// Static
///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /** Type for this class. */
    public static final Type TYPE = Sys.loadType(BPollerFe.class);
//endregion 2 Static


    //region 3 Fields

    private BTextDropDown text = new BTextDropDown(true);
    //endregion 3 Field

    //region 4 Constructor
    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    /**
     * Creates the BPollerFe.
     */
    public BPollerFe()
    {
       // The drop-down is the whole content, so loading, saving and the read-only state all act on
       // this one widget.
       setContent(text);
    }

    //endregion 4

    //region 9 FieldEditor Override
    ////////////////////////////////////////////////////////////////
    // FieldEditor Override
    ////////////////////////////////////////////////////////////////

      protected void doLoadValue(BObject obj, Context cx)

        {
            // The value's string form, taken with no context, becomes the initial text before the
            // list is filled.
            text.setText(obj.toString(null));
            loadData();
            // Every text change fires setModified, so the field editor knows it holds unsaved
            // edits.
            linkTo(text.getEditor(), BTextEditor.textModified, setModified);
        }

        protected BObject doSaveValue(BObject oldValue, Context cx)

        {
            return BString.make(text.getText());
        }

        protected void doSetReadonly(boolean readonly)

        {
            text.setEnabled(!readonly);
        }

    //endregion 9

    //region 10 Methods
    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    /**
     * Fills the drop down list with the poller names reported by the analytic service.
     */
    private void loadData()
    {
        BAnalyticService svc = null;
        try {
            // A failed lookup is ignored, and svc stays null. The guard below then leaves the list
            // as it was and the text stays editable.
            svc = (BAnalyticService) Ui.resolveOrd(this, "service:analytics:AnalyticService");
        }
        catch (Exception ex)
        {}

        if (svc == null)
            return;

        BString pollers = svc.listPollers();
        // The service returns one CSV row, and each decoded field becomes one list item; for
        // example, a,b gives the items a and b.
        ArrayList<String> names = Strings.decodeCsvRow(pollers.getString(), null);
        BList list = text.getList();
        // Clearing the list first keeps repeated loads from stacking duplicate entries.
        list.removeAllItems();
        for (String s : names) {
            list.addItem(s);
        }
    }

    //endregion 10

}
