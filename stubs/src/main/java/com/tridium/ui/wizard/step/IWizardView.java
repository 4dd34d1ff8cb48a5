// Stand-in for the UI wizard's view (wizard module absent): where a wizard shows its steps.
package com.tridium.ui.wizard.step;

public interface IWizardView
{
}
