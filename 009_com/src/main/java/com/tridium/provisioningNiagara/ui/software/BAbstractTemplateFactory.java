package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.template.BAbstractDeployStep;
import com.tridium.provisioningNiagara.template.BDeployApplicationStep;
import com.tridium.provisioningNiagara.template.BDeployTemplateStep;

import javax.baja.batchJob.BJobStep;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.ExtFileFilter;

/**
 * Makes the step that deploys the templates, or the application templates, of a bulk deployment
 * spreadsheet: the spreadsheet is the source dropped on the job, or one the user picks.
 */
@NiagaraType
public abstract class BAbstractTemplateFactory
  extends BStationStepFactory
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractTemplateFactory.class);

  /**
   * The deploy step of the spreadsheet, null when none is picked. When editing, source is the old
   * step and the chooser starts in its spreadsheet's directory.
   */
  protected BJobStep makeJobStep(BWidget owner, BObject jobTarget, BObject source, boolean isApplication)
  {
    BIFile file;
    // A dropped file is used as is, without the Excel filter.
    if (source instanceof BIFile)
    {
      file = (BIFile)source;
    }
    else
    {
      // Editing starts in the old spreadsheet's directory, otherwise at "file:^"; the ord is
      // resolved against the job target.
      BOrd start = source instanceof BAbstractDeployStep ? ((BAbstractDeployStep)source).getExcelFileOrd().getParent() : BOrd.make("file:^");
      // Only .xlsx and .xls files are offered.
      IFileFilter excelFilter = new ExtFileFilter("Excel Files", new String[] { "xlsx", "xls" });
      file = BFileChooserDialog.chooseFile(owner,
        BImage.make(LEX.getText("NiagaraNetworkJobBuilder.deployTemplateDialog.icon")),
        LEX.getText("NiagaraNetworkJobBuilder.deployTemplateDialog.title"),
        LEX.getText("NiagaraNetworkJobBuilder.deployTemplateDialog.message"),
        (BIFile)start.get(jobTarget), excelFilter, excelFilter, null);
    }
    // A cancelled chooser makes no step.
    if (file == null) return null;
    BAbstractDeployStep step = isApplication ? new BDeployApplicationStep(file) : new BDeployTemplateStep(file);
    // The step records the subclass's type spec, since getType is that of the concrete factory.
    step.setFactoryType(getType().getTypeSpec());
    return step;
  }
}
