// Stand-in for the UI module's wizard dialog (wizard support absent): runs a wizard model; headless, nothing is shown.
package javax.baja.ui.wizard;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

@NiagaraType
public class BWizard
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizard.class);

  public BWizard() {}

  BWizard(WizardModel model)
  {
    this.model = model;
    model.wizard = this;
  }

  /** Starts the wizard on its first step and returns it (headless: the caller drives back/next/finish). */
  public static BWizard open(BWidget owner, WizardModel model)
  {
    BWizard w = new BWizard(model);
    model.init();
    return w;
  }

  public WizardModel getModel() { return model; }
  public void setNextAsDefault() { defaultButton = WizardModel.NEXT; }
  public void setFinishAsDefault() { defaultButton = WizardModel.FINISH; }
  public int getDefaultButton() { return defaultButton; }

  private WizardModel model;
  private int defaultButton;
}
