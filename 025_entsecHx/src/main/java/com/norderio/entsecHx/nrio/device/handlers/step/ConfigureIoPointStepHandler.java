/*
 * Sets up one workflow step by handing the manager view to StepHandler, then giving it a name,
 * title and comment from INrioLexicon constants; no display name or icon is set here.
 */
package com.norderio.entsecHx.nrio.device.handlers.step;

import com.norderio.entsecHx.factory.device.BHxGenericManagerView;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.nrio.util.INrioLexicon;

public class ConfigureIoPointStepHandler
        extends StepHandler
        implements INrioLexicon
{
    public ConfigureIoPointStepHandler(BHxGenericManagerView view)
    {
        super(view);
        
        stepName(configureIoPointStepName);
        stepTitle(configureIoPointStepTitle);
        stepComment(configureIoPointStepComment);
    }
}
