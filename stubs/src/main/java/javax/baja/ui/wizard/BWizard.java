// Stand-in for the UI module's wizard dialog (wizard support absent): runs a wizard model in a modal dialog.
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

  /** Starts the wizard on its first step and shows it in a modal dialog, where the user steps back, next and finish; returns it when closed. */
  public static BWizard open(BWidget owner, WizardModel model)
  {
    BWizard w = new BWizard(model);
    model.init();
    javax.baja.ui.BDialog.open(owner, null, w, 0);
    return w;
  }

  public WizardModel getModel() { return model; }
  public void setNextAsDefault() { defaultButton = WizardModel.NEXT; }
  public void setFinishAsDefault() { defaultButton = WizardModel.FINISH; }
  public int getDefaultButton() { return defaultButton; }

  private WizardModel model;
  private int defaultButton;
}
