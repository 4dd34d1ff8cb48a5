// Stand-in for the UI wizard's model (wizard module absent): the steps a wizard goes through.
package com.tridium.ui.wizard.step;

public class StepModel
{
}
