/*
 * Edits a BValueBits value through one NaN check box, or shows its text in a plain text field when
 * read-only. The check box is built lazily on the first editable load. That load reads the context
 * facet SHOW_NaN, which decides whether the box is placed on the pane, and NaN_LABEL, which
 * replaces the default label. doSetReadonly clears the init flag, so the next load rebuilds the
 * content for the new mode. Saving rebuilds the bits from the check box alone.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.outlier.BValueBits;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BValueBitsFE provides a field editor for the BValueBits type.
 */
@NiagaraType(agent = @AgentOn(types = {"analytics:ValueBits"}))
public class BValueBitsFE
        extends BWbFieldEditor
{

    ////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BValueBitsFE.class);

    ////////////////////////////////////////////////////////////////
// BFieldEditor
////////////////////////////////////////////////////////////////

    protected void doSetReadonly(boolean readonly)
    {
        // Resetting init makes the next editable load build a fresh check box, which replaces any
        // earlier read-only text field.
        init = false;
        if (readonly)
            setContent(new BTextField("", 45, false));
    }

    protected void doLoadValue(BObject value, Context cx)
    {
        BValueBits b = (BValueBits) value;
        // This branch relies on doSetReadonly having already installed the text field as the
        // content.
        if (isReadonly())
            ((BTextField) getContent()).setText(value.toString(cx));
        else
        {
            if (!init)
                initCheckBoxes(cx);
            NAN.setSelected(b.isNaN());
        }

    }

    protected BObject doSaveValue(BObject value,
                                  Context cx)
    {
        // Bits start at zero and the old value is ignored: a checked box gives make(1), and an
        // unchecked one gives make(0).
        int bits = 0;

        if (NAN.isSelected())
            bits |= 1;

        return BValueBits.make(bits);
    }

////////////////////////////////////////////////////////////////
// initCheckBoxes
////////////////////////////////////////////////////////////////

    private void initCheckBoxes(Context cx)
    {
        init = true;

        final int gridCols = 1;
        BGridPane pane = new BGridPane(gridCols);

        NAN = new BCheckBox(getStringFacetValue(cx, NaN_LABEL, nanText));
        // When the facet hides the box, it is still created and loaded, so saving keeps the NaN
        // state that was loaded.
        if (getBooleanFacetValue(cx, SHOW_NaN, true))
            pane.add("NAN", NAN, null);
        setContent(pane);
        linkTo("v0", NAN, BCheckBox.actionPerformed, setModified);
    }

    private boolean getBooleanFacetValue(Context cx, String facetName, boolean def)
    {
        // A null context or an absent facet falls back to the default; for example, with no
        // SHOW_NaN facet the box is shown.
        if (cx == null)
            return def;

        BBoolean value = (BBoolean) cx.getFacet(facetName);
        return value == null ? def : value.getBoolean();
    }

    private String getStringFacetValue(Context cx, String facetName, String def)
    {
        if (cx == null)
            return def;

        BString value = (BString) cx.getFacet(facetName);
        return value == null ? def : value.toString();
    }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    final static String nanText = BValueBits.ALL.getTag(1);
    public static final String SHOW_NaN = "SHOW_NaN";
    public static final String NaN_LABEL = "NaN_LABEL";
    private boolean init = false;
    private BCheckBox NAN;
}
