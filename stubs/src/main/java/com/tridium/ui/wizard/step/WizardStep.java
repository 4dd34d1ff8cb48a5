// Stand-in for the UI wizard's step (wizard module absent): a step with a UI handler and a commit.
package com.tridium.ui.wizard.step;

import javax.baja.sys.Context;

public class WizardStep
{
  public interface IUiHandler
  {
    StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx);
    void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
    StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
    boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
    boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
  }

  public interface ICommit
  {
    void commit(StepArtifact artifact, StepModel model, IWizardView view, ICommitLog commitLog, Context cx)
      throws CannotCommitException;
  }
}
