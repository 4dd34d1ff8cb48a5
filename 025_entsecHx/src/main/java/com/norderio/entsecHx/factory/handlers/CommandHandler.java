package com.norderio.entsecHx.factory.handlers;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;

/**
 * Default implementation of a Wizard Command Handlers.
 * Extend this class to implement a particular command handling
 */
public abstract class CommandHandler
{
  /////////////////////////////////////////////////////////////////////////
  // Constructor(s)
  /////////////////////////////////////////////////////////////////////////
  public CommandHandler(BHxView view)
  {
    this.view= view;
  }

  /**
   * The first call makes a command and registers it with the view as an event; later calls,
   * from refresh and makeStep, return that same command.
   */
  public Command makeCommand()
  {
    if (command == null) command = new HandleStepCommand(view);
    return command;
  }
  
////////////////////////////////////////////////////////////////
// implementation
////////////////////////////////////////////////////////////////

  public abstract void handle(HxOp op);

  //refreshes this handler's command; subclass can override this
  public void refresh(HxOp op)
  {
    try
    {
      makeCommand().refresh(op);
    }
    catch (Exception e)
    {
      // A refresh failure is printed and swallowed, so it never reaches the caller.
      e.printStackTrace();
    }
  }

  /**
   * Use this from subclass constructor to set label ("OK" by default)
   */
  protected void setCommandLabel(String commandLabel)
  {
    this.commandLabel = commandLabel;
  }

  private class HandleStepCommand extends Command
  {
    public HandleStepCommand(BHxView view)
    {
      super(view);
      view.registerEvent(this);
    }

    public void handle(HxOp op) throws Exception
    {
      // The base handling runs before the subclass handler.
      super.handle(op);
      CommandHandler.this.handle(op);
    }

    /**
     * The label set through setCommandLabel
     */
    public String getDisplayName(HxOp op)
    {
      return CommandHandler.this.commandLabel;
    }
  }

  private BHxView view;
  private Command command;
  protected StepHandler stepHandler;
  private String commandLabel = "OK";
}
