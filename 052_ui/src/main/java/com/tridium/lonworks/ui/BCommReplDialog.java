/*
 * A modal dialog that asks for a Neuron ID and records which of three buttons ended it. The
 * constructor fills an editable drop-down with the given ids and links Apply, Cancel and Service
 * Pin to the single buttonPressed action. doButtonPressed closes the dialog and sets result from
 * the widget that fired. Callers read getResult to choose the next step, and getSelectedNeuronId
 * to parse whatever text the drop-down holds. Closing the window counts as Cancel.
 */
package com.tridium.lonworks.ui;

import java.io.IOException;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

/**
 * BCommReplDialog is the dialog to allow
 * a user to send out a communication 
 * replicate command.  The dialog prompts
 * for a Neuron ID to send out the replicate
 * 
 */
@NiagaraType
@NiagaraAction(
  name="buttonPressed",
  parameterType="BWidgetEvent",
  defaultValue="new BWidgetEvent()",
  flags=4
)
public class BCommReplDialog extends BDialog
{
////////////////////////////////////////////////////////////////
// Action "buttonPressed"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>buttonPressed</code> action.
   * @see com.tridium.lonworks.ui.BCommReplDialog#buttonPressed(BWidgetEvent parameter)
   */
  public static final Action buttonPressed = newAction(4, new BWidgetEvent(), null);

  /**
   * Invoke the <code>buttonPressed</code> action.
   * @see com.tridium.lonworks.ui.BCommReplDialog#buttonPressed
   */
  public void buttonPressed(BWidgetEvent parameter) { invoke(buttonPressed, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommReplDialog.class);


//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////  

  BTextDropDown idSelect;
  /**
   * The three buttons are kept as fields so doButtonPressed can match the event's widget against
   * each of them.
   */
  BButton applyButton;
  BButton cancelButton;
  BButton servicePinButton;
    
//////////////////////////////////////////////////////////////////////////
// Lifecycle
//////////////////////////////////////////////////////////////////////////  

  public BCommReplDialog() {}
  
  public BCommReplDialog(BWidget parent, String title, BNeuronId[] neuronIds)
  {
    super(parent, title, true);
    applyButton = new BButton("Apply");
    // All three buttons fire the same action. The result is told apart later by comparing widgets,
    // not by separate handlers.
    linkTo(applyButton, BButton.actionPerformed, buttonPressed);
    cancelButton = new BButton("Cancel");
    linkTo(cancelButton, BButton.actionPerformed, buttonPressed);
    servicePinButton = new BButton("Service Pin");
    linkTo(servicePinButton, BButton.actionPerformed, buttonPressed);
    
    idSelect = new BTextDropDown();
    BList list = idSelect.getList();
    
    // An empty array still yields one entry, the default id's text. This guarantees an item at
    // index 0 for the selection below. A null array throws NullPointerException here.
    if(neuronIds.length == 0)
    	list.getModel().addItem(BNeuronId.DEFAULT.toString());
    else
      for(int i = 0 ; i < neuronIds.length ; i++)
      	list.getModel().addItem(neuronIds[i].toString());
      	
    list.setSelectedIndex(0);
    // The drop-down's text starts equal to the first id. Without this, getSelectedNeuronId would
    // parse an empty string and fall back to the default.
    idSelect.setText(list.getSelectedItem().toString());
    
    BFlowPane center = new BFlowPane();
    center.setAlign(BHalign.center);
    
    BFlowPane bottom = new BFlowPane();
    bottom.setAlign(BHalign.center);

    center.add("label", new BLabel("Neuron ID"));
    center.add("comboBox", idSelect);
    bottom.add("applyButton", applyButton);
    bottom.add("cancelButton", cancelButton);
    bottom.add("servicePinButton", servicePinButton);

    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BBorderPane(center));
    pane.setBottom(new BBorderPane(bottom));
    setContent(pane);
  }

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  public BNeuronId getSelectedNeuronId()
  {
    // The text is read rather than the list selection, so an id typed by the user is honoured as
    // well as one picked from the list.
    String id = idSelect.getText();

    // Text that fails to decode does not raise an error. It quietly returns BNeuronId.DEFAULT, so
    // callers cannot tell a bad entry from the default id.
    try { return (BNeuronId)BNeuronId.DEFAULT.decodeFromString(id); }
    catch(IOException e) { return BNeuronId.DEFAULT; }
  }
  
  /**
   * Holds 0 until a button or a window close sets it to OK, CANCEL or SERVICE_PIN.
   */
  public int getResult() { return result; }

//////////////////////////////////////////////////////////////////////////
// Protected/Private Methods
//////////////////////////////////////////////////////////////////////////  
  
  public void doButtonPressed(BWidgetEvent event)
  {
    close();
    // The dialog is closed before result is assigned. An event from any widget other than the
    // three buttons leaves result at its previous value.
    if(event.getWidget().equals(servicePinButton)) result = SERVICE_PIN;
    else if(event.getWidget().equals(applyButton)) result = OK;
    else if(event.getWidget().equals(cancelButton)) result = CANCEL;
  }  

//////////////////////////////////////////////////////////////////////////
// WindowListener
//////////////////////////////////////////////////////////////////////////  

  public void windowClosing(BWindowEvent event)
  {
    // Dismissing the window by its close control is treated the same as pressing Cancel.
    result = CANCEL;
    close();
  }


//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////  

  int result = 0;
  
  /**
   * Value that getResult returns after the Service Pin button is pressed.
   */
  public static int SERVICE_PIN = 12;
}
