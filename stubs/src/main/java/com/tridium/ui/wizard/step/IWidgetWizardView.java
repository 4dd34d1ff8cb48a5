// Stand-in for the UI wizard's widget view (wizard module absent): a wizard view that shows a step as a widget.
package com.tridium.ui.wizard.step;

import javax.baja.ui.BWidget;

public interface IWidgetWizardView
  extends IWizardView
{
  BWidget getOwner();
  BWidget getWizardContent();
  void setWizardContent(BWidget content);
}
