/*
 * Completes a copy or cut by reading the selected point ords from the request's copyPointHandleOrd
 * and cutPointHandleOrd fields and placing points in the current points folder, copies before
 * cuts. Both paths reject a destination that is not an Nrio16 points container, abort with a
 * dialog if any ord fails to resolve, skip points already in the destination, and add a duplicate
 * named after the source's display name. The cut path then removes the source and empties the
 * shared clipboard; the copy path leaves the clipboard, so the same copy can be pasted again.
 */
package com.norderio.entsecHx.nrio.device.handlers.command;

import com.tridium.hx.ErrorDialog;
import com.tridium.nrio.points.BNrio16Points;
import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.nrio.util.NrioCCPMap;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class
        PasteIoPointsCommandHandler
        extends CommandHandler
{

    public PasteIoPointsCommandHandler(BHxView hxView)
    {
        super(hxView);
    }

    @Override
    public void handle (HxOp op)
    {

        // The ords come from this request's form fields, not from the clipboard map.
        String [] formKeys  = op.getFormKeys();
        Array ordsToCopy    = new Array(BOrd.class);
        Array ordsToCut     = new Array(BOrd.class);

        for (int i = 0; i < formKeys.length; ++i)
        {
            if (formKeys[i].startsWith("copyPointHandleOrd")) {
                ordsToCopy.add(BOrd.make(op.getFormValue(formKeys[i])));
            } else if (formKeys[i].startsWith("cutPointHandleOrd")) {
                ordsToCut.add(BOrd.make(op.getFormValue(formKeys[i])));
            }
        }

        if (ordsToCopy.size() > 0)  pasteCopiedPoints ((BOrd []) ordsToCopy.trim(), op);
        if (ordsToCut.size() > 0 )  pasteCutPoints ((BOrd []) ordsToCut.trim(), op);
    }

    private void
    pasteCopiedPoints (BOrd [] pointsToBeCopied, HxOp op)
    {
        BObject destination     = op.get();         // the new destination

        // The check uses the op's target; pointExtension below comes from op.getComponent() and is
        // both the base for resolving the ords and the parent of the new points.
        if (!destination.getType().is(BNrio16Points.TYPE))
        {
            try
            {
                ErrorDialog invalidDestination = new ErrorDialog("Invalid Destination", new Exception("The paste destination is invalid."));
                invalidDestination.open(op);
            } catch (Exception e){e.printStackTrace();}

            return;
        }

        BComponent pointExtension = (BComponent) op.getComponent();

        BatchResolve batchResolve = null;

        try
        {
            // Resolution is all or nothing: one unresolved ord aborts the paste before any point
            // is copied.
            batchResolve = new BatchResolve(pointsToBeCopied).resolve(pointExtension);
        } catch (UnresolvedException ue)
        {
            try
            {
                ErrorDialog unresolvedName = new ErrorDialog("Paste Operation Aborted", new Exception("One or more source points could not be found"));
                unresolvedName.open(op);
            } catch (Exception e){e.printStackTrace();}

            return;
        }

        BComponent [] comps = batchResolve.getTargetComponents();

        for (int i = 0; i < comps.length; ++i)
        {
            try
            {
                BComponent component = comps[i];

                // Points already in the destination are skipped, so pasting into the source folder
                // adds nothing.
                if (component.getParent() != pointExtension)
                {
                    // create the new nrio copy point and rename
                    BComponent newComp = (BComponent)component.newCopy(true);
                    // Added with a null name so the parent picks a default; if the rename then
                    // throws, the empty catch keeps the copy under that default name and moves on
                    // to the next point.
                    pointExtension.add(null, newComp);

                    // rename the added point
                    pointExtension.rename(newComp.getPropertyInParent(), SlotPath.escape (component.getDisplayName(op)));
                }
            } catch (Exception e) {}
        }

        refresh(op);
    }

    private void
    pasteCutPoints (BOrd [] pointsToBeCut, HxOp op)
    {
        BObject destination     = op.get();         // the new destination

        if (!destination.getType().is(BNrio16Points.TYPE))
        {
            try
            {
                ErrorDialog invalidDestination = new ErrorDialog("Invalid Destination", new Exception("The paste destination is invalid."));
                invalidDestination.open(op);
            } catch (Exception e){e.printStackTrace();}

            return;
        }

        BComponent pointExtension = (BComponent) op.getComponent();

        BatchResolve batchResolve = null;

        try
        {
            // As with copying, one unresolved source aborts the whole cut paste, and the clipboard
            // is then left untouched.
            batchResolve = new BatchResolve(pointsToBeCut).resolve(pointExtension);
        } catch (UnresolvedException ue)
        {
            try
            {
                ErrorDialog unresolvedName = new ErrorDialog("Paste Operation Aborted", new Exception("One or more source points could not be found"));
                unresolvedName.open(op);
            } catch (Exception e){e.printStackTrace();}

            return;
        }

        BComponent [] comps = batchResolve.getTargetComponents();

        for (int i = 0; i < comps.length; ++i)
        {
            try
            {
                BComponent component = comps[i];

                if (component.getParent() != pointExtension)
                {
                    // create the new nrio copy point and rename
                    BComponent newComp = (BComponent)component.newCopy(true);
                    pointExtension.add(null, newComp);

                    // rename the added point
                    try
                    {
                        // If the rename fails the new copy is removed and the error rethrown, so
                        // the source is kept and this point is not moved.
                        pointExtension.rename(newComp.getPropertyInParent(), SlotPath.escape (component.getDisplayName(op)));
                    } catch (Exception re)
                    {
                        pointExtension.remove(newComp);
                        throw re;
                    }
                    // delete the old point
                    ((BComponent) component.getParent()).remove(component);
                }
            } catch (Exception e)
            {
                // Each failing point gets its own Paste Failed dialog and the loop continues; if
                // removing the source failed, both the copy and the source remain.
                try
                {
                    ErrorDialog pasteFailed = new ErrorDialog("Paste Failed", e);
                    pasteFailed.open(op);
                } catch (Exception ex){ex.printStackTrace();}
            }
        }

        // reset the clipboard
        NrioCCPMap.getMap().clearMap();
        refresh(op);
    }
}
