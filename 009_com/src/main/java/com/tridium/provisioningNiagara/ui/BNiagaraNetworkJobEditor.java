/*
 * Abstract base view for editing a Niagara network job; it lays out two alert checkboxes, a
 * vertical split with the job-step builder over the station list, and a button pane. The
 * listUpdated and transferWidgetFocusGained events of both lists are linked to one pair of
 * actions, so each handler covers either list. Subclasses add their buttons, implement saveJob to
 * write the widget state into a job, and override doHandleListUpdated to react to list changes.
 * The focus handler keeps a selection in at most one list at a time.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.batchJob.ui.BJobStageBuilder;
import com.tridium.batchJob.ui.driver.BDeviceList;
import com.tridium.platform.ui.util.BButtonPane;

import javax.baja.batchJob.BJobStage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType
@NiagaraActions
(
  {
    @NiagaraAction
    (
      name = "handleListUpdated"
      ,parameterType = "BWidgetEvent"
      ,defaultValue = "new BWidgetEvent()"
    )
    ,@NiagaraAction
    (
      name = "handleTransferWidgetFocusGained"
      ,parameterType = "BFocusEvent"
      ,defaultValue = "new BFocusEvent()"
    )
  }
)
public abstract class BNiagaraNetworkJobEditor
  extends BWbComponentView
{

  // The action is fired through links from both lists and dispatches to doHandleListUpdated.
  public static final Action handleListUpdated = newAction( 0, new BWidgetEvent(), null );

  public void handleListUpdated( BWidgetEvent parameter )
  {
    invoke( handleListUpdated, parameter, null );
  }

  // Fired when either list gains focus; it dispatches to doHandleTransferWidgetFocusGained.
  public static final Action handleTransferWidgetFocusGained = newAction( 0, new BFocusEvent(), null );

  public void handleTransferWidgetFocusGained( BFocusEvent parameter )
  {
    invoke( handleTransferWidgetFocusGained, parameter, null );
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType( BNiagaraNetworkJobEditor.class );


  public BNiagaraNetworkJobEditor()
  {
    BGridPane alarmPane = new BGridPane( 1 );
    alarmPane.setHalign( BHalign.left );

    alarmPane.add( null , this.alertOnStepFailureCheckBox = new BCheckBox( getLexicon().getText( "NiagaraNetworkJobEditor.alertOnStepFailure" ) ) );
    // Each checkbox starts at the default value of the matching job property.
    this.alertOnStepFailureCheckBox.setSelected( ( (BBoolean) BNiagaraNetworkJob.alertOnStepFailure.getDefaultValue() ).getBoolean() );


    alarmPane.add( null , this.alertOnJobSuccessCheckBox = new BCheckBox( getLexicon().getText( "NiagaraNetworkJobEditor.alertOnJobSuccess" )    ) );
    this.alertOnJobSuccessCheckBox.setSelected( ( (BBoolean) BNiagaraNetworkJob.alertOnJobSuccess.getDefaultValue() ).getBoolean() );


    // The step builder is created for the BJobStage type, with a header text taken from the
    // lexicon.
    this.allJobSteps = new BJobStageBuilder( lex.getText( "NiagaraNetworkJobEditor.provisioningSteps.header" ), BJobStage.TYPE );
    this.stations = new BDeviceList( lex.getText( "NiagaraNetworkJobEditor.stationList.header" ) );

    BSplitPane split = new BSplitPane( this.allJobSteps.getContainer(), this.stations.getContainer() );
    split.setOrientation( BOrientation.vertical );
    
    // Both lists are linked to the same two actions, so the handlers must check which widget
    // raised the event.
    linkTo( null, this.stations, BDeviceList.listUpdated, handleListUpdated );
    linkTo( null, this.stations, BDeviceList.transferWidgetFocusGained, handleTransferWidgetFocusGained );

    linkTo( null, this.allJobSteps, BJobStageBuilder.listUpdated, handleListUpdated );
    linkTo( null, this.allJobSteps, BJobStageBuilder.transferWidgetFocusGained, handleTransferWidgetFocusGained );

    // The button pane is created here, so subclass constructors, which run after this one, can add
    // their commands to it.
    setContent( new BEdgePane( alarmPane, this.buttons = new BButtonPane(), null, null, new BBorderPane( split, 4.0, 0.0, 4.0, 0.0 ) ) );

  }
 
  // Copies the checkbox, station and step state into a job and returns it.
  protected abstract BNiagaraNetworkJob saveJob();
  
  // The default does nothing; subclasses override it to enable their commands.
  public void doHandleListUpdated( BWidgetEvent event )
  {
  }
  
  public void doHandleTransferWidgetFocusGained( BFocusEvent event )
  {
    // The event widget is assumed to be a transfer widget and becomes the view's active transfer
    // widget.
    BTransferWidget transferWidget = (BTransferWidget) event.getWidget();
    setTransferWidget( transferWidget );
    
    // The selection of the list that did not gain focus is cleared; for example, focusing the
    // stations clears any selected steps.
    if( transferWidget != this.stations )
    {
      this.stations.getSelection().deselectAll();
    }
    if( transferWidget != this.allJobSteps )
    {
      this.allJobSteps.getSelection().deselectAll();
    }
  }
  

  
  protected BDeviceList      stations;
  protected BButtonPane      buttons;
  protected BJobStageBuilder allJobSteps;
  
  protected BCheckBox        alertOnStepFailureCheckBox;
  protected BCheckBox        alertOnJobSuccessCheckBox;
  

  

  // Shared lexicon used by this class and its subclasses for all text.
  public static final Lexicon lex = Lexicon.make( "provisioningNiagara" );
}
