/*
 * Renames one point under the current view's component from a form carrying the new name and the
 * target point's ord. The name must be non-empty, a valid slot name once escaped, and different
 * from the current one; a name failing these checks opens one of three prebuilt error dialogs,
 * while a target outside the component is ignored silently.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.tridium.hx.ErrorDialog;
import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.nrio.util.NrioUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;

public class
        RenameIoPointCommandHandler
        extends CommandHandler
{

    /*
    ** Handler
     */
    public RenameIoPointCommandHandler(BHxView hxView)
    {
        super(hxView);
    }

    @Override
    public void handle (HxOp op)
    {
        NrioUtil util = NrioUtil.make(op);
        if (util.isDatabaseEmpty()) return;

        String newName          = op.getFormValue("newName");
        BComponent targetPoint  = (BComponent)BOrd.make(op.getFormValue("targetOrd")).get();
        // A target outside the view's component is dropped without a message, and this check runs
        // before any name check.
        if (!isUnder((BComponent) op.getComponent(), targetPoint)) return;
        BComponent pointParent  = (BComponent)targetPoint.getParent();

        if ((newName == null) || (newName.equals("")))
        {
            displayError(missingNameError, op);
            return;
        }

        String name = SlotPath.escape(newName);
        if (SlotPath.isValidName(name))
        {
            // Escaped forms are compared on both sides, so retyping the displayed name counts as
            // unchanged.
            if (!(name.equals( SlotPath.escape(targetPoint.getDisplayName(op)) )))
            {
                try
                {
                    pointParent.rename( targetPoint.getPropertyInParent(), name);
                    refresh (op);
                } catch (Exception e)
                {
                    // A failed rename shows no message; the view is only refreshed.
                    refresh(op);
                }

            } else
            {
                displayError(sameNameError, op);
            }
        }
        else
        {
            displayError(invalidNameError, op);
        }
    }


    /*
    ** Private Implementation
     */
    private static boolean isUnder (BComponent base, BComponent comp)
    {
        // The walk starts at comp's parent, so comp equal to base is not under it; for a point two
        // levels below base the loop matches on its second step.
        if (base == null || comp == null) return false;
        for (BComplex c = comp.getParent(); c != null; c = c.getParent())
        {
            if (c == base) return true;
        }
        return false;
    }

    private void displayError (Dialog error, HxOp op)
    {
        try
        {
            // Opens on a new op made from the current one; errors while opening the dialog are
            // only printed.
            error.open(op.make(op));
        } catch (Exception e){e.printStackTrace();}
    }


    /*
    ** Private Attributes
     */
    private ErrorDialog invalidNameError = new ErrorDialog("Rename Error", new Exception("Invalid name specified"));
    private ErrorDialog missingNameError = new ErrorDialog("Rename Error", new Exception("New name is an empty string" ));
    private ErrorDialog sameNameError    = new ErrorDialog("Rename Cancelled", new Exception("New name matches old name"));
}
