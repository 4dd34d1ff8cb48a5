/*
 * Sets only the step's name, title and comment, each from an INrioLexicon constant, after passing
 * the manager view to StepHandler; display name and icon are left unset here.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

public class ManageIoPointsStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public ManageIoPointsStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(manageIoPointsStepName);
        stepTitle(manageIoPointsStepTitle);
        stepComment(manageIoPointsStepComment);
    }
}
