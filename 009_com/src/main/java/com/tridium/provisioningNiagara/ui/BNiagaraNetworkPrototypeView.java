/*
 * Edits a stored Niagara network job prototype using the shared editor layout. doLoadValue copies
 * the prototype job's alert flags, stations and steps into the widgets; edits to the checkboxes or
 * lists fire setModified, and doSaveValue writes the widgets back through saveJob. Submit saves
 * first, submits the prototype, then waits SCREEN_HYPERLINK_DELAY before hyperlinking to the new
 * job.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobPrototype;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.workbench.BWbShell;

@NiagaraType
(
  agent = @AgentOn(types="provisioningNiagara:NiagaraNetworkJobPrototype")
)
public class BNiagaraNetworkPrototypeView
      extends BNiagaraNetworkJobEditor
{

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType( BNiagaraNetworkPrototypeView.class );

  private final Command submit;

  public BNiagaraNetworkPrototypeView()
  {
    buttons.add( this.submit = new Submit() );

    // Every checkbox or list edit marks the view as modified, so the shell treats it as having
    // unsaved changes.
    linkTo( null, this.alertOnStepFailureCheckBox, BCheckBox.actionPerformed, setModified );
    linkTo( null, this.alertOnJobSuccessCheckBox, BCheckBox.actionPerformed, setModified );
    linkTo( null, this.stations, BList.listModified, setModified );
    linkTo( null, this.allJobSteps, BList.listModified, setModified );
  }



  public void doLoadValue(BObject value, Context cx) throws Exception
  {

    BBatchJobPrototype proto = (BBatchJobPrototype)getCurrentValue();
    // The prototype is leased with the largest int depth before its job is read.
    proto.lease( Integer.MAX_VALUE );
    BNiagaraNetworkJob job = (BNiagaraNetworkJob) proto.getJobPrototype();

    this.alertOnStepFailureCheckBox.setSelected( job.getAlertOnStepFailure() );
    this.alertOnJobSuccessCheckBox.setSelected( job.getAlertOnJobSuccess() );

    this.stations.loadFromJob( job );
    // Unlike the builder, the stored job is passed in along with its network, so its saved steps
    // load into the list.
    this.allJobSteps.load( job, job.getNetwork() );


    BWbShell wbShell = BWbShell.getWbShell( this );
    if( wbShell != null )
    {
      // The save and refresh commands are added only when the view runs inside a shell.
      buttons.add( wbShell.getSaveCommand(), true, true );
      buttons.add( wbShell.getRefreshCommand(), true, true );

    }
  }



  protected BObject doSaveValue( BObject value, Context cx )
  {
    // Changes are written into the prototype's job, and the same value is returned.
    saveJob();
    return value;
  }

  protected BNiagaraNetworkJob saveJob()
  {
    // This writes into the job returned by getJobPrototype instead of building a new one.
    BNiagaraNetworkJob job = (BNiagaraNetworkJob) ( (BBatchJobPrototype) getCurrentValue() ).getJobPrototype();

    job.setAlertOnStepFailure( this.alertOnStepFailureCheckBox.isSelected() );
    job.setAlertOnJobSuccess( this.alertOnJobSuccessCheckBox.isSelected() );

    this.stations.saveToJob( job );

    // As in the builder, one step list fills both the initial stage and the for-each-station
    // stage.
    this.allJobSteps.saveToStage( job.getInitialStage() );
    this.allJobSteps.saveToStage( job.getForEachStationStage() );

    return job;
  }




  @Override
  public void doHandleListUpdated(BWidgetEvent event)
  {
    // Submit is enabled only while both lists hold at least one item.
    boolean enable = this.stations.getModel().getItemCount() > 0 && this.allJobSteps.getModel().getItemCount() > 0;
    this.submit.setEnabled( enable );
  }


  private class Submit extends Command
  {
    public Submit()
    {
      super( BNiagaraNetworkPrototypeView.this , BNiagaraNetworkJobEditor.lex , "NiagaraNetworkJobBuilder.submit" );

      setEnabled( false );
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BBatchJobPrototype proto = (BBatchJobPrototype)BNiagaraNetworkPrototypeView.this.getCurrentValue();

        // Saving before submit makes the submitted prototype reflect the current widgets, even
        // unsaved edits.
        BNiagaraNetworkPrototypeView.this.saveJob();

        BBatchJob job = proto.submit();

        BWbShell wbShell = BWbShell.getWbShell( BNiagaraNetworkPrototypeView.this );

        if( wbShell != null )
        {
          // Waits 2000 ms before hyperlinking to the job that proto.submit returned.
          Thread.sleep( SCREEN_HYPERLINK_DELAY );
          wbShell.hyperlink( job.getNavOrd() );
        }
      }
      catch( Exception e )
      {
        // Any failure while saving, submitting or navigating is reported, and null is returned.
        CommandUtil.error( this , e );
      }

      return null;
    }
  }

  // Delay in milliseconds before hyperlinking to a submitted job.
  private final long SCREEN_HYPERLINK_DELAY = 2000;
}
