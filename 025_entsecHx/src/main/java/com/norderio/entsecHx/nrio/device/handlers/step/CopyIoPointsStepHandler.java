/*
 * Builds a StepHandler that carries five descriptors: name, display name, title, comment and icon.
 * Each is taken from an INrioLexicon constant after the base class has received the manager view.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class CopyIoPointsStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public CopyIoPointsStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(copyIoPointsStepName);
        stepDisplayName(copyIoPointsStepDisplayName);
        stepTitle(copyIoPointsStepTitle);
        stepComment(copyIoPointsStepComment);
        // BIcon.std turns the icon constant, an image name, into the BIcon that stepIcon expects.
        stepIcon(BIcon.std(copyIoPointsStepIcon));
    }
}
