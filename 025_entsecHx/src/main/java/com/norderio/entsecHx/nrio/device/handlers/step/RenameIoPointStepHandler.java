/*
 * Configures a StepHandler with a full set of descriptors. The view goes to the base class, then
 * name, display name, title, comment and icon are read from INrioLexicon constants.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class RenameIoPointStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public RenameIoPointStepHandler(BHxGenericManagerView view)
    {
        // The base constructor must come first, so the metadata setters below run on a StepHandler
        // that is already built.
        super(view);

        stepName(renameIoPointStepName);
        stepDisplayName(renameIoPointStepDisplayName);
        stepTitle(renameIoPointStepTitle);
        stepComment(renameIoPointStepComment);
        stepIcon(BIcon.std(renameIoPointStepIcon));
    }
}
