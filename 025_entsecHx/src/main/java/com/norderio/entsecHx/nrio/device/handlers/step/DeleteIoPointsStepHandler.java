/*
 * Fills in the descriptive metadata for one workflow step. The view is passed to StepHandler, then
 * name, display name, title, comment and icon come from INrioLexicon constants.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class DeleteIoPointsStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public DeleteIoPointsStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(deleteIoPointsStepName);
        stepDisplayName(deleteIoPointsStepDisplayName);
        stepTitle(deleteIoPointsStepTitle);
        stepComment(deleteIoPointsStepComment);
        // The icon constant is an image name that BIcon.std wraps as a standard icon.
        stepIcon(BIcon.std(deleteIoPointsStepIcon));
    }
}
