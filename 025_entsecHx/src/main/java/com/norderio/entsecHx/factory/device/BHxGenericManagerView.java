package com.norderio.entsecHx.factory.device;

import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A ManageDevicesView whose manage command is a wizard built from
 * the step handlers registered by subclasses.
 * 
 */
@NiagaraType
@NiagaraSingleton
public class BHxGenericManagerView extends BHxManageDevicesView
{
//BEGIN NON-SKELETON PART
  
  protected BHxGenericManagerView()
  {
    // The command is created and registered once per view, before any step handler can be added
    // through registerStepHandler.
    registerEvent(genericManageCommand = new GenericManageCommand(this));
  }

  /**
   * Generic manageCommand replaces stock manageCommand or subclasses.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Assumes the inherited button list has a manage command at MANAGE_COMMAND_INDEX;
    // replaceCommand swaps it in place so button order is kept.
    SmartCommandArray array = SmartCommandArray.make(super.getButtonCommands(op));
    array.replaceCommand(genericManageCommand, MANAGE_COMMAND_INDEX);
    return array.getCommands();
  }

  protected String getManagerCommandDisplayName() {return "Manage";}
  protected BIcon getManagerCommandIcon() {return  BIcon.std("gears.png");}
  
  protected void registerStepHandler(StepHandler stepHandler)
  {
    genericManageCommand.registerStepHandler(stepHandler);
  }
  
  public DialogWizardCommand getManageCommand()
  {
    return genericManageCommand;
  }
  
  /**
   * Subclasses can add a tab to the Tab[] returned by getTabs.
   * The tab is not added if a tab with the same title is already present.
   */
  protected void addTab(Tab tab, HxOp op) throws Exception
  {
    // The check runs against getTabs, so a title already used by an inherited tab also blocks the
    // add.
    if(!isTabPresent(tab.title, op))
      tabArray.add(tab);
  }

  /*
   * Returns the tabs of the superclass followed by the tabs added by subclasses.
   */
  public Tab[] getTabs(HxOp op) throws Exception
  {
    // Built fresh on each call, so the inherited tabs come first and the subclass tabs follow in
    // the order they were added.
    Array<Tab> tabs = new Array<Tab>(Tab.class);
    tabs.addAll(super.getTabs(op));
    tabs.addAll(tabArray);
    return (Tab[])tabs.trim();
  }
  
  /**
   * Returns true if a tab with the given title is present.
   */
  protected boolean isTabPresent(String title, HxOp op) throws Exception
  {
    Tab[] tab = getTabs(op);
    for(int i = 0; i < tab.length; i++)
    {
      if(tab[i].title.equals(title))
        return true;
    }
    return false;
  }
  
  /**
   * Changes the title of the first tab whose title matches oldTitle.
   */
  public void setTabTitle(String oldTitle, String newTitle, HxOp op) throws Exception
  {
    Tab[] tab = getTabs(op);
    for(int i = 0; i < tab.length; i++)
    {
      if(tab[i].title.equals(oldTitle))
      {
        // Changes the Tab object itself, so the new title sticks only where getTabs hands back the
        // same Tab instances on later calls.
        tab[i].title = newTitle;
        break;
      }
    }
  }

  /**
   * Manage command running a wizard whose steps are made by the registered
   * step handlers.
   */
  private class GenericManageCommand extends ManageDevicesCommand
  {
    private Array<StepHandler> stepHandlers;
    
    /////////////////////////////////////////////////////////////////////////
    // Constructor(s)
    /////////////////////////////////////////////////////////////////////////
    public GenericManageCommand(BHxView view) {super(view);}

    /////////////////////////////////////////////////////////////////////////
    // Command Interface
    /////////////////////////////////////////////////////////////////////////
    public String getDisplayName(HxOp op) {return BHxGenericManagerView.this.getManagerCommandDisplayName();}
    public BImage getIcon(HxOp op) {return BImage.make(BHxGenericManagerView.this.getManagerCommandIcon());}

    /**
     * first step if provided is the step 0
     */
    public String getFirstStepName(HxOp op)
    {
      // makeSteps rebuilds every step on each call, so this builds the steps twice; step 0 comes
      // from the first registered handler.
      if(makeSteps().length > 0)
        return makeSteps()[0].getName(op);
      else
        return super.getFirstStepName(op);
    }

    /**
     * Create steps for the wizard, one per registered step handler
     */
    public Step[] makeSteps()
    {
      Array<Step> stepArray = new Array<Step>(Step.class);
      StepHandler[] handlers = getStepHandlers();

      for(int i = 0; i < handlers.length; i++)
        stepArray.add(i, handlers[i].makeStep());

      // Stores the built steps in the inherited steps field as well as returning them, replacing
      // any earlier set.
      steps = (Step[])stepArray.trim();
      return steps;
    }
    
    private void registerStepHandler(StepHandler stepHandler)
    {
      // Created lazily so a handler registered at any time, even before the first getStepHandlers
      // call, is kept.
      if(stepHandlers == null)
        stepHandlers = new Array<StepHandler>(StepHandler.class);
      stepHandlers.add(stepHandler);
    }
    
    private StepHandler[] getStepHandlers()
    {
      if(stepHandlers == null)
        stepHandlers = new Array<StepHandler>(StepHandler.class);
      return (StepHandler[])stepHandlers.trim();
    }
  }

  private Array<Tab> tabArray = new Array<Tab>(Tab.class);
  private GenericManageCommand genericManageCommand;
  /**
   * Position in the inherited button list that the generic manage command takes over.
   */
  private static final int MANAGE_COMMAND_INDEX = 1;
  
//END NON-SKELETON PART

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BHxGenericManagerView INSTANCE = new BHxGenericManagerView();

  public Type getType() {return TYPE;}
  /** Type for this class. */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BHxGenericManagerView.class);
}
