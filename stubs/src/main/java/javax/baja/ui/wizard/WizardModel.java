// Stand-in for the UI module's wizard model (wizard support absent): the steps of a wizard, shown one at a time.
package javax.baja.ui.wizard;

import javax.baja.ui.BWidget;

public abstract class WizardModel
{
  public static final int BACK = 1;
  public static final int NEXT = 2;
  public static final int FINISH = 4;

  /** Shows the first step. */
  public abstract void init();
  public void back() {}
  public void next() {}
  /** True to close the wizard. */
  public boolean finish() { return true; }
  public void cancel() {}

  /** Shows content as the current step, with the buttons (BACK | NEXT | FINISH) enabled. */
  public void update(BWidget content, int buttons)
  {
    this.content = content;
    this.buttons = buttons;
  }

  public BWidget getContent() { return content; }
  public int getButtons() { return buttons; }
  public BWizard getWizard() { return wizard; }

  BWizard wizard;
  private BWidget content;
  private int buttons;
}
