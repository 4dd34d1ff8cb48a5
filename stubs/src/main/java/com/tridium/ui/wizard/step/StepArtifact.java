// Stand-in for the UI wizard's step result (wizard module absent): what a step made, kept for its commit.
package com.tridium.ui.wizard.step;

public class StepArtifact
{
  public StepArtifact(WizardStep step) { this.step = step; }
  public WizardStep getStep() { return step; }
  private final WizardStep step;
}
