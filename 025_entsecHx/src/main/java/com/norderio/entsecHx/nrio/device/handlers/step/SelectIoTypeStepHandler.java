/*
 * Builds a StepHandler described by five INrioLexicon constants: name, display name, title,
 * comment and icon. These are applied after the base class receives the manager view.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

import javax.baja.sys.BIcon;

public class SelectIoTypeStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public SelectIoTypeStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(selectIoTypeStepName);
        stepDisplayName(selectIoTypeStepDisplayName);
        stepTitle(selectIoTypeStepTitle);
        stepComment(selectIoTypeStepComment);
        // stepIcon takes a BIcon, so the icon constant is first resolved through BIcon.std.
        stepIcon(BIcon.std(selectIoTypeStepIcon));
    }
}
