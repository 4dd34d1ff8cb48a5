package com.tridium.platform.ui.util;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BInitialFocusDialog is a shell used to wrap content, also controls the initial focus
 * of the displayed dialog. Extends BCommandDialog
 */
@NiagaraType
public class BInitialFocusDialog extends BCommandDialog {

    /*
    / Default Constructor
    */
    public BInitialFocusDialog(){}

    /*
    / Initial Constructor
    */
    public BInitialFocusDialog(BWidget owner, String title,
                        BWidget content, DialogCommand[] commands, BImage icon){
      super(owner, title, true, content, commands, icon);
    }
////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BInitialFocusDialog.class);

    /**
     * Sets the widget that receives focus when the dialog is first painted
     * @param value The widget to assign focus to
     */
    public void setInitialFocusWidget(BWidget value)
    {
        // Has no effect once the first paint has already requested focus.
        this.initialFocusWidget = value;
    }

    /**
     * Requests focus on the initial focus widget the first time the dialog
     * is painted.
     * @param g the Graphics context
     */
    @Override
    public void paint(Graphics g)
    {
        // Focus is requested on the first paint, once the dialog is being shown. The flag keeps
        // later repaints from pulling focus back to this widget.
        if (initialFocusWidget != null && !hasSetInitialFocus)
        {
            initialFocusWidget.requestFocus();
            hasSetInitialFocus = true;
        }
        super.paint(g);
    }

    // Whether focus has already been requested on the initial focus widget,
    // so that it is only requested once.
    boolean hasSetInitialFocus = false;

    // The first widget we want to be able to show focus.
    BWidget initialFocusWidget = null;
}
