/*
 * Follows the same pattern as the other step handlers. The view goes to StepHandler, then name,
 * display name, title and comment are assigned from INrioLexicon, followed by an icon.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class CutIoPointsStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public CutIoPointsStepHandler(BHxGenericManagerView view)
    {
        // Java requires the base constructor to run first, so every setter below acts on a
        // StepHandler that is already built.
        super(view);

        stepName(cutIoPointsStepName);
        stepDisplayName(cutIoPointsStepDisplayName);
        stepTitle(cutIoPointsStepTitle);
        stepComment(cutIoPointsStepComment);
        stepIcon(BIcon.std(cutIoPointsStepIcon));
    }
}
