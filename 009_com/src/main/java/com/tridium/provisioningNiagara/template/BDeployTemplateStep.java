/*
 * Installs one deployed worksheet's template into a station during a provisioning job, and records
 * the display names collected during installation. installTemplate refuses worksheets typed
 * "Application" and marks the step failed. For any other worksheet it hands the work to
 * ProvisioningBulkDeployUtil, stores the result on the DeployedRoot, and merges any returned names
 * into the caller's shared map. That map is keyed by the deployed template's parent component. The
 * boolean result says whether a template was deployed.
 */
package com.tridium.provisioningNiagara.template;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.ui.BulkDeployUtil;

import java.util.HashMap;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;

/**
 * Deploy Template for use in a Provisioning Job
 */
@NiagaraType

public class BDeployTemplateStep
    extends BAbstractDeployStep
{

// ----------------------------------------------------------------------------------
// Registry
// ----------------------------------------------------------------------------------
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDeployTemplateStep.class);


// ----------------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------------


    /**
     * Default constructor
     */
        public BDeployTemplateStep() {}

    /**
     * Creates a step for the given source file.
     */
        public BDeployTemplateStep(final BIFile srcFile)
        {
            // The file is kept as its session ord, not as an object reference; a null srcFile
            // throws NullPointerException here.
            this.setExcelFileOrd(srcFile.getOrdInSession());
        }


// ----------------------------------------------------------------------------------
// Implementation
// ----------------------------------------------------------------------------------

    @Override
    protected boolean installTemplate(BulkDeployUtil.DeployedWorksheet deployedWorksheet,
        BulkDeployUtil.DeployedRoot deployedRoot,
        ProvisioningBulkDeployUtil bulkDeploy,
        BDeviceStepDetails details,
        ProvisioningConnectionUtil util,
        DeviceNetworkJobOp opIn,
        HashMap<BComponent, BNameMap> displayNames)
    {
        // The comparison is exact and case-sensitive. A match fails the details with the worksheet
        // title, completes them in the failed state, and returns false before anything is
        // installed.
        if ("Application".contentEquals(deployedWorksheet.templateType))
        {
            details.failed("provisioningNiagara", "DeployTemplateStep.componentFileError",
                new String[]{deployedWorksheet.title});
            details.complete(BJobState.failed);
            return false;
        }
        // The installer receives this map, and only its contents decide whether display names are
        // recorded below.
        HashMap<String, BFormat> componentDisplayNames = new HashMap<>();
        // The result may be null. It is stored on deployedRoot, and both the checks below and the
        // return value read it back from there.
        deployedRoot.setDeployedTemplate(bulkDeploy.installTemplateToStation(deployedWorksheet, deployedRoot, details, util, opIn, componentDisplayNames));
        // Names are recorded only when a template was produced and at least one name was
        // collected.
        if (deployedRoot.getDeployedTemplate() != null && !componentDisplayNames.isEmpty())
        {
            BComponent deployedTemplateParent = deployedRoot.getDeployedTemplate().getParentComponent();
            BNameMap nameMap = BNameMap.make(componentDisplayNames);
            // If an entry already exists for this parent, merge the new mappings into it.
            if (displayNames.containsKey(deployedTemplateParent))
            {
                // Several templates can land under the same parent, so the existing map is
                // combined with the new one; a plain put would drop names from earlier templates.
                BNameMap mergedNameMap = BNameMap.make(displayNames.get(deployedTemplateParent), nameMap);
                displayNames.put(deployedTemplateParent, mergedNameMap);
            }
            else
            {
                displayNames.put(deployedTemplateParent, nameMap);
            }
        }
        // A null install returns false here without calling details.failed or complete, unlike the
        // Application branch.
        return deployedRoot.getDeployedTemplate() != null;
    }
}
