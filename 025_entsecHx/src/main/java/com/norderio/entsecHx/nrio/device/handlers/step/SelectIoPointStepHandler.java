/*
 * Passes the manager view to StepHandler and sets only name, title and comment from INrioLexicon
 * constants; no display name or icon is assigned.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

public class SelectIoPointStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public SelectIoPointStepHandler(BHxGenericManagerView view)
    {
        super(view);

        stepName(selectIoPointStepName);
        stepTitle(selectIoPointStepTitle);
        stepComment(selectIoPointStepComment);
    }
}
