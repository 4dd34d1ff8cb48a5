package com.tridium.nd.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrController;

@NiagaraType
public abstract class BStationMgrCommand extends BObject
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStationMgrCommand.class);

  /**
   * The worker class for this command.  This is the class
   * that gets add to the control area popup menu or toolbar.
   */
  public class Cmd extends MgrController.MgrCommand
  {
    public Cmd(BStationManager mgr)
    {
      super(mgr, getCommandLexicon(), getCommandKeybase());
      // Flags are applied after the super constructor, so getCommandFlags() decides whether the
      // command lands on the toolbar or only in the menu.
      setFlags(getCommandFlags());
      this.mgr = mgr;
    }

    public CommandArtifact doInvoke(CommandEvent event) throws Exception
    {
      return invokeCommand(mgr, event);
    }

    /**
     * Called by the controller to refresh state; enabling is delegated to the enclosing command
     * per manager.
     */
    public void updateCommand()
    {
      setEnabled(isCommandEnabled(mgr));
    }

    private BStationManager mgr;
  }

  /**
   * Make the command for this manager.
   */
  public MgrController.IMgrCommand makeCommand(BStationManager mgr)
  {
    return new Cmd(mgr);
  }

  /**
   * Return the lexicon for this command.
   */
  protected abstract Lexicon getCommandLexicon();

  /**
   * Return the key base for this command.
   */
  protected abstract String getCommandKeybase();

  /**
   * Return the flags for this command.  Toolbar buttons
   * must include the TOOL_BUTTON bitmask.
   */
  protected abstract int getCommandFlags();

  /**
   * Invoke the command.  Return the artifact to link to the history.
   */
  protected abstract CommandArtifact invokeCommand(BStationManager mgr, CommandEvent event) throws Exception;

  /**
   * Should this command be enabled.
   */
  protected abstract boolean isCommandEnabled(BStationManager mgr);

  /**
   * Should this command be highlighted as active in the view menu.
   */
  public abstract boolean isCommandActive(BStationManager mgr);

}
