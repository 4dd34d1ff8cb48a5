/*
 * Builds wizard steps for the manage command of a BHxGenericManagerView. Chained setters record a
 * step's name, title, display name, icon, comment, multi-selection flag, command handler, content
 * handler and follow-on steps, each returning the same handler. makeStep wraps that configuration
 * in a new ConcreteStep, rebuilding the follow-on steps recursively through their own makeStep. On
 * submit the step chooses its successor from the "nextStep" form value, which writeContent fills
 * by rendering the follow-on steps as choices unless a content handler writes the content instead.
 */
package com.norderio.entsecHx.factory.handlers;

import com.tridium.smartTableHx.DialogWizardCommand;
import com.norderio.entsecHx.factory.device.BHxGenericManagerView;

import javax.baja.gx.BImage;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;

public class StepHandler
{
  /////////////////////////////////////////////////////////////////////////
  // Constructor(s)
  /////////////////////////////////////////////////////////////////////////

  private StepHandler(DialogWizardCommand dlgWizardCommand)
  {
    this.dlgWizardCommand = dlgWizardCommand;
    nextStepHandlerArray = new Array<StepHandler>(StepHandler.class);
  }

  public StepHandler(BHxGenericManagerView view)
  {
    // Every step made by this handler belongs to the view's manage command, which the view creates
    // in its own constructor.
    this(view.getManageCommand());
  }

  public StepHandler stepName(String stepName)
  {
    this.stepName = stepName;
    return this;
  }
  public StepHandler stepTitle(String stepTitle)
  {
    this.stepTitle = stepTitle;
    return this;
  }
  public StepHandler stepDisplayName(String stepDisplayName)
  {
    this.stepDisplayName = stepDisplayName;
    return this;
  }
  public StepHandler stepIcon(BIcon stepIcon)
  {
    this.stepIcon = stepIcon;
    return this;
  }
  public StepHandler stepComment(String stepComment)
  {
    this.stepComment = stepComment;
    return this;
  }
  public StepHandler multiSelection(boolean multiSelect)
  {
    stepMultiSelect = multiSelect;
    return this;
  }

  public StepHandler registerCommandHandler(CommandHandler commandHandler)
  {
    this.commandHandler = commandHandler;
    return this;
  }
  public StepHandler registerContentHandler(ContentHandler contentHandler)
  {
    this.contentHandler = contentHandler;
    return this;
  }

  public StepHandler addNextStep(StepHandler nextStepHandler)
  {
    nextStepHandlerArray.add(nextStepHandler);
    return this;
  }

  /**
   * Rebuilt on each call, so handlers added later by addNextStep still appear.
   */
  private DialogWizardCommand.Step[] getNextSteps()
  {
    Array<DialogWizardCommand.Step> nextSteps = new Array<DialogWizardCommand.Step>(DialogWizardCommand.Step.class);
    StepHandler[] nextStepHandlers = (StepHandler[])nextStepHandlerArray.trim();

    for(int i = 0; i < nextStepHandlers.length; i++)
      nextSteps.add(i, nextStepHandlers[i].makeStep());

    return (DialogWizardCommand.Step[])nextSteps.trim();
  }

  public DialogWizardCommand.Step makeStep()
  {
    // With a command handler, the step runs that handler's command, which makeCommand creates once
    // and then reuses; otherwise it runs the wizard command itself.
    return new ConcreteStep(dlgWizardCommand, stepName, commandHandler != null ? commandHandler.makeCommand() : dlgWizardCommand);
  }

  /**
   * Wizard step configured by this handler. Offers the next steps as
   * choices unless a content handler is registered.
   */
  private class ConcreteStep extends DialogWizardCommand.Step
  {
    public ConcreteStep(DialogWizardCommand dialogWizardCommand, String name, Command handler)
    {
      super(dialogWizardCommand, name, handler);
    }

    protected String getTitle(HxOp op) {return stepTitle;}
    public String getDisplayName(HxOp op) {return stepDisplayName;}
    public BImage getIcon(HxOp op) {return BImage.make(stepIcon);}

    public String handle(HxOp op) throws Exception
    {
      String nextStepName = op.getFormValue("nextStep");
      DialogWizardCommand.Step[] nextSteps = getNextSteps();

      if(nextSteps.length > 0)
      {
        // With next steps "a" and "b", a form value of "b" returns "b", while an absent or
        // unmatched value returns "a".
        for(int i = 0; i < nextSteps.length; i++)
          if(nextSteps[i].getName(op).equals(nextStepName))
            return nextSteps[i].getName(op);

        return getNextSteps()[0].getName(op);//First element is the default.
      }

      // A step without next steps leaves the choice of successor to the superclass.
      return super.handle(op);
    }

    protected void writeContent(HxOp op) throws Exception
    {
      DialogWizardCommand.Step[] nextSteps = getNextSteps();

      // A content handler takes precedence, so no choices are written, and handle then falls back
      // to the first next step.
      if(contentHandler != null)
        contentHandler.writeContent(op);
      else if(nextSteps.length > 0)
        DialogWizardCommand.writeChoices(nextSteps, stepComment, stepMultiSelect, "nextStep", op);
    }
  }

  /**
   * These defaults remain in place until the matching setter is called.
   */
  private String stepName = "Step Name";
  private String stepTitle = "Step Title";
  private String stepDisplayName = "Step Display Name";
  private BIcon stepIcon = BIcon.std("gears.png");
  private String stepComment = "Step Comment";
  private boolean stepMultiSelect = false;
  private ContentHandler contentHandler;
  private CommandHandler commandHandler;
  private Array<StepHandler> nextStepHandlerArray;
  private DialogWizardCommand dlgWizardCommand;
}
