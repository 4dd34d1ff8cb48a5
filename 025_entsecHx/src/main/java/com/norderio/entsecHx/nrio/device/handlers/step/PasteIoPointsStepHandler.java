/*
 * Describes a workflow step to StepHandler. The manager view is passed up first, then name,
 * display name, title, comment and icon come from INrioLexicon constants.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class PasteIoPointsStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public PasteIoPointsStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(pasteIoPointsStepName);
        // The display name is a separate value from stepName and is set from its own constant.
        stepDisplayName(pasteIoPointsStepDisplayName);
        stepTitle(pasteIoPointsStepTitle);
        stepComment(pasteIoPointsStepComment);
        stepIcon(BIcon.std(pasteIoPointsStepIcon));
    }
}
