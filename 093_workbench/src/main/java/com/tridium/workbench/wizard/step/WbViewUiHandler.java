package com.tridium.workbench.wizard.step;

import com.tridium.ui.Binder;
import com.tridium.ui.wizard.step.CannotCommitException;
import com.tridium.ui.wizard.step.ICommitLog;
import com.tridium.ui.wizard.step.IWidgetWizardView;
import com.tridium.ui.wizard.step.IWizardView;
import com.tridium.ui.wizard.step.StepArtifact;
import com.tridium.ui.wizard.step.StepModel;
import com.tridium.ui.wizard.step.WizardStep;
import com.tridium.workbench.shell.BErrorPanel;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.px.BWbPxView;
import javax.baja.workbench.view.BWbView;

/**
 * WbViewUiHandler is an implementation of IUiHandler that is used
 * when a wizard step or stage's view is a standard Workbench view.
 * The handler is constructed with the ord target of the view.
 *
 * The handler creates a BWbView agent on the target and sets it
 * as the content of the wizard view.
 *
 */
public final class WbViewUiHandler
  implements WizardStep.IUiHandler
{

  /**
   * Constructor creates a handler for the specified ord target.
   */
  public WbViewUiHandler(OrdTarget target)
  {
    this.target = target;
  }

  /**
   * Constructor creates a handler for the target of the specified
   * ord resolved against the specified base object.
   */
  public WbViewUiHandler(BOrd ord, BObject base)
  {
    // The ord is resolved immediately, so resolution errors are thrown from the constructor and
    // not from create().
    this(ord.resolve(base));
  }

  /**
   * Constructor creates a handler for the target of the
   * nav ord of the specified component.
   */
  public WbViewUiHandler(BComponent target)
  {
    this(target.getNavOrd().resolve());
  }

  // ////////////////////////////////////////////////////////////////
  // STEP AGENT
  //////////////////////////////////////////////////////////////////

  /**
   * Create a WbViewStepArtifact for the specified step
   */
  public StepArtifact create(WizardStep step,
                             StepModel model,
                             IWizardView view,
                             Context cx)
  {
    // setup the wizard view (must be IWidgetWizardView)
    IWidgetWizardView wizardView = (IWidgetWizardView) view;

    // load the wb view -- the requested view if the ord names one,
    // else the default view of the component
    BWbView wbView = null;
    try
    {
      // Every failure from here on is caught below; the step then shows an error panel, or prints
      // to standard output, and returns an artifact with a null view.
      BComponent comp = target.getComponent();

      // Leases the component so its values are loaded before the view reads them.
      comp.lease();

      AgentList agentList = comp.getAgents().filter(viewFilter);
      String viewId = null;
      ViewQuery viewQuery = target.getViewQuery();
      if(viewQuery != null) viewId = viewQuery.getViewId();
      AgentInfo agent = null;
      // Without a view id the default view is used; when a view id is given, or no agents match,
      // the lookup goes by id, which can give null and end up in the catch below.
      if ( (viewId == null) && (agentList.size() > 0) )
      {
        agent = agentList.getDefault();
      }
      else
      {
        agent = agentList.get(viewId);
      }

      // Only BWbView and BAbstractPxView agents pass viewFilter, so the error branch below is
      // reached only if an instance is neither.
      BObject objView = agent.getInstance();

      // check type of view
      if (objView instanceof BWbView)
        // just cast it directly to wb view
        wbView = (BWbView) objView;
      else
        if (objView instanceof BAbstractPxView)
        {
          // for px views we need to wrap it to get a BWbView wrapper
          wbView = new BWbPxView((BAbstractPxView) objView);
        }
        else
          // this is not a view we can actually handle
          throw new LocalizableRuntimeException("bajaui", "errorPanel.notWbView");

      // add it to the wizard view
      wizardView.setWizardContent(wbView);
      wbView.fw(401);

      // activate the view
      wbView.activated();
      wbView.fw(403);

      // load the values
      wbView.loadValue(target.get(), cx);

      // make sure load didn't fail
      if (wbView.getLoadError() != null)
        throw wbView.getLoadError(); // is a Throwable

      wbView.prime();

      // wire up any binder
      Binder binder = (Binder)wbView.fw(302);
      if( binder != null )
        binder.start( target, cx );
    }
    catch (Throwable t)
    {
      wbView = null;
      // Without a shell an error panel cannot be built, so the error goes to standard output
      // instead.
      BWbShell shell = BWbShell.getWbShell(wizardView.getOwner());
      if (shell != null)
      {
        String msg = t.getMessage();
        // A throwable without a message still gets a readable title in the error panel.
        if (msg==null) msg = BDialog.TITLE_ERROR;

        wizardView.setWizardContent(new BErrorPanel(shell,
                                                    msg,
                                                    target.getOrd(),
                                                    t));
      }
      else
      {
        System.out.println("Error loading Workbench View in Wizard: " + target.getOrd() + "...");
        t.printStackTrace();
      }
    }

    // return the artifact holding the view (null if loading failed)
    return new WbViewStepArtifact(step, target, wbView);
  }

  /**
   * Unload the view on detach.
   */
  public void detach(StepArtifact artifact,
                     StepModel model,
                     IWizardView view,
                     Context cx)
  {
    IWidgetWizardView widgetView = (IWidgetWizardView)view;

    // stop any binder and deactivate the view
    BWidget w = widgetView.getWizardContent();
    if (w instanceof BWbView)
    {
      BWbView wbView = (BWbView)w;
      // The binder step is skipped when there is no binder, matching the null check made in
      // create().
      if( wbView.fw(302) != null )
        wbView.fw(402);
      wbView.deactivated();
    }

    // clear the wizard content
    widgetView.setWizardContent(new BNullWidget());
  }

  /**
   * Don't do anything.
   */
  public StepArtifact updateStepArtifact(StepArtifact artifact,
                                         StepModel model,
                                         IWizardView view,
                                         Context cx)
  {
    return artifact;
  }

  /**
   * Do not restore view state.
   */
  public boolean restoreFromNext(StepArtifact artifact,
                                 StepModel model,
                                 IWizardView view,
                                 Context cx)
  {
    return false;
  }

  /**
   * Do not restore view state.
   */
  public boolean restoreFromBack(StepArtifact artifact,
                                 StepModel model,
                                 IWizardView view,
                                 Context cx)
  {
    return false;
  }

  /**
   * Get the OrdTarget for this handler.
   */
  public OrdTarget getTarget()
  {
    return target;
  }

  private OrdTarget target;

  // ////////////////////////////////////////////////////////////////
  // STEP ARTIFACT
  //////////////////////////////////////////////////////////////////

  /**
   * WbViewStepArtifact
   */
  public static final class WbViewStepArtifact
    extends StepArtifact
  {
    private WbViewStepArtifact( WizardStep step,
                                OrdTarget target,
                                BWbView wbView)
    {
      super(step);
      this.target = target;
      this.wbView = wbView;
    }

    /**
     * Return the wb view we created
     */
    public BWbView getWbView() { return wbView; }

    /**
     * Get the OrdTarget for this handler.
     */
    public OrdTarget getTarget()
    {
      return target;
    }

    private OrdTarget target;
    private BWbView wbView;
  }

  // ////////////////////////////////////////////////////////////////
  // COMMIT
  //////////////////////////////////////////////////////////////////

  /**
   * The default commit implementation for the WbViewUiHandler's WbViewStepArtifact
   * step artifact commits any changes on the view by calling the saveValue
   * method.
   */
  private static final class WbViewCommit
    implements WizardStep.ICommit
  {
    public void commit(StepArtifact artifact, StepModel model, IWizardView view, ICommitLog commitLog, Context cx)
      throws CannotCommitException
    {
      try
      {
        WbViewStepArtifact wbArt = (WbViewStepArtifact)artifact;
        // A view that failed to load has nothing to save, so the commit succeeds without doing
        // anything.
        if( wbArt.getWbView() != null )
          wbArt.getWbView().saveValue();
      }
      catch(Exception e)
      {
        System.out.println("Error in saving WbViewCommit...");
        e.printStackTrace();
        // Any save failure is wrapped so the wizard sees it as a failed commit.
        throw new CannotCommitException(e);
      }
    }
  }

  // ////////////////////////////////////////////////////////////////
  // constants
  //////////////////////////////////////////////////////////////////
  private final static AgentFilter viewFilter = AgentFilter.or(
    AgentFilter.is( BWbView.TYPE),
    AgentFilter.is( BAbstractPxView.TYPE ) );


  /**
   * Shared stateless instance; steps whose view is built by this handler can use it to save on
   * commit.
   */
  public static final WizardStep.ICommit commit = new WbViewCommit();

}
