/*
 * Workbench view for a station proxy. It shows the station name, its status, auto-start and
 * auto-restart checkboxes, an output pane and a column of station command buttons. The view swaps
 * between this layout and a "proxy down" label, depending on the proxy's state. doLoadValue binds
 * every station command and the output pane to the loaded proxy. Component events from the proxy
 * keep the labels and checkboxes current. When the user edits a checkbox, the markStartFieldDirty
 * action marks the view modified, and doSaveValue later writes both flags back.
 */
package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.provisioningNiagara.station.BStationProxy;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LabelUtil;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.BStationStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:StationProxy" })
)
@NiagaraAction(
  name = "markStartFieldDirty",
  flags = 4
)
public class BProvisioningStationDirector
  extends BWbComponentView
{  
  // Builds every widget once; doLoadValue later binds them to a particular station proxy.
  public BProvisioningStationDirector()
  {
    // Event registration is done explicitly in doLoadValue, against the loaded station.
    autoRegisterForComponentEvents = false;
    
    BScrollPane scroll = new BScrollPane();
    scroll.setViewportBackground(Theme.scrollPane().getControlBackground());
    scroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    BEdgePane contentPane = new BEdgePane();
    // One listener is shared by the stop, kill and save commands.
    DaemonSessionTaskListener taskListener = new DaemonSessionTaskHandler(this);
    outputPane = new BStationProxyOutputPane(1, 1);
    contentPane.setCenter(outputPane);
    // The output editor serves as the view's transfer widget.
    setTransferWidget(outputPane.getEditor());


    BGridPane rightPane = new BGridPane(1);
    rightPane.setValign(BValign.top);
    rightPane.setColumnAlign(BHalign.fill);
    rightPane.setRowGap(4);

    BAbstractButton button;

    // Each command is kept in a field so that doLoadValue can bind it to a station and
    // checkEnabledStates can refresh it.
    rightPane.add(null, button = new BButton(startCommand = new StartCommand(this, outputPane)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(stopCommand = new StopCommand(this, taskListener)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(restartCommand = new RestartCommand(this, outputPane)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(rebootCommand = new RebootCommand(this), true, false));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(killCommand = new KillCommand(this, taskListener)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(dumpThreadCommand = new DumpThreadCommand(this)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(saveCommand = new SaveCommand(this, taskListener)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    // A 10-pixel vertical spacer separates the station commands from the output commands.
    rightPane.add(null, new BBox(0, 10));
    rightPane.add(null, button = new BButton(clearOutputCommand = new ClearOutputCommand(this, outputPane)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    // The toggle button is created first, because PauseOutputCommand needs the button as its
    // owner.
    rightPane.add(null, button = new BToggleButton());
    button.setCommand(pauseOutputCommand = new PauseOutputCommand(button, outputPane), true, false);
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(outputDialogCommand = new OutputDialogCommand(this)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, button = new BButton(streamCommand = new StreamOutputCommand(this)));
    button.setPadding(BInsets.make(2, 2, 2, 2));
    rightPane.add(null, new BBox(0, 10));
    button.setPadding(BInsets.make(2, 2, 2, 2));

    rightPane.computePreferredSize();
    contentPane.setRight(new BBorderPane(rightPane, 0, 0, 0, 3));
    
    scroll.setContent(contentPane);
    
    BGridPane upperPane = new BGridPane(2);
    upperPane.setHalign(BHalign.left);

    LabelUtil.addLabelWidgetPair(upperPane, LexiconText.make("provisioningNiagara", "ProvisioningStationDirector.station.label"), 
      nameLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(upperPane, LexiconText.make("provisioningNiagara", "ProvisioningStationDirector.status.label"), 
      statusLabel = new BLabel());
    LabelUtil.addLabelWidgetPair(upperPane, LexiconText.make("provisioningNiagara", "ProvisioningStationDirector.autoStart.label"), 
      autoStartCheckBox = new BCheckBox(getLexicon().getText("ProvisioningStationDirector.autoStart.checkBox")));
    LabelUtil.addLabelWidgetPair(upperPane, LexiconText.make("provisioningNiagara", "ProvisioningStationDirector.autoRestart.label"), 
      autoRestartCheckBox = new BCheckBox(getLexicon().getText("ProvisioningStationDirector.autoRestart.checkBox")));
    // Checkbox clicks run the markStartFieldDirty action, which flags unsaved start settings.
    linkTo(null, autoStartCheckBox, BCheckBox.actionPerformed, markStartFieldDirty);
    linkTo(null, autoRestartCheckBox, BCheckBox.actionPerformed, markStartFieldDirty);
    buttons = new BButtonPane();
    upContent = new BBorderPane(
                    new BEdgePane(
                        new BBorderPane(upperPane, BInsets.make(4, 5, 4, 5)),
                        new BBorderPane(buttons, BInsets.make(4, 5, 4, 5)),
                        null, null, scroll),
                        BBorder.inset, BInsets.make(0, 0, 0, 0));
    
    // The view starts on the "proxy down" label until checkContent decides which content to show.
    downContent = new BLabel(getLexicon().getText("ProvisioningStationDirector.proxyDown"));
    setContent(downContent);
  }
  
  // Any exception is printed and swallowed, so a failed load can leave some widgets bound to the
  // previous station.
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    try
    {
      BStationProxy station = (BStationProxy)value;
      // Registers for the proxy's component events, which feed handleComponentEvent.
      registerForComponentEvents(station, 1);
      
      // Clears the workbench buttons first, so loading another station does not duplicate them.
      buttons.removeAll();
      buttons.addWorkbenchButtons(this);
      startCommand.loadStation(station);
      stopCommand.loadStation(station);
      restartCommand.loadStation(station);
      rebootCommand.loadStation(station);
      killCommand.loadStation(station);
      dumpThreadCommand.loadStation(station);
      outputDialogCommand.loadStation(station);
      streamCommand.loadStation(station);
      saveCommand.loadStation(station);
      
      nameLabel.setText(station.getStationDisplayName());
      statusLabel.setText(station.getStationStatus().toString());
      autoStartCheckBox.setSelected(station.getIsAutoStart());
      autoRestartCheckBox.setSelected(station.getIsAutoRestart());
      // The output pane must be loaded before checkEnabledStates, which reads the station through
      // outputPane.getStation().
      outputPane.loadStation(station);
      checkEnabledStates();
      checkContent();
      
      // The checkboxes now mirror the proxy, so nothing is pending to save.
      startFieldDirty = false;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Shows the "proxy down" label when the proxy is down, faulted, disabled or has unknown station
  // status; otherwise shows the full layout.
  protected void checkContent()
  {
    BStationProxy station = (BStationProxy)getCurrentValue();
    if (station.isDown() || station.isFault() || station.isDisabled() || station.getStationStatus() == BStationStatus.unknown)
    {
      setContent(downContent);
    }
    else setContent(upContent);
  }
  
  // Writes the checkbox states to the proxy and calls updateStartSettings only when a user edit is
  // pending; otherwise the proxy is returned untouched.
  protected BObject doSaveValue(BObject value, Context context) throws Exception
  {
    BStationProxy station = (BStationProxy)value;
    
    if (startFieldDirty)
    {
      station.setIsAutoStart(autoStartCheckBox.isSelected());
      station.setIsAutoRestart(autoRestartCheckBox.isSelected());
      station.updateStartSettings();
      startFieldDirty = false;
    }

    return station;
  }

  // Forwards deactivation to the output pane as well.
  public void deactivated()
  {
    super.deactivated();
    outputPane.deactivated();
  }
  
  public void handleComponentEvent(BComponentEvent evt)
  {
    // Events are ignored while the modified state is locked.
    if (isModifiedStateLocked())
      return;
    
    if (!(evt.getSourceComponent() instanceof BStationProxy))
    {
      return;
    }

    // Only events with id 0 are handled.
    if (evt.getId() == 0)
    {
      if (evt.getSlot() == BStationProxy.isAutoStart)
      {
        // While the lock is held, doMarkStartFieldDirty ignores calls, so syncing the box from the
        // proxy is not mistaken for a user edit.
        lockModifiedState();
        autoStartCheckBox.setSelected(((BBoolean)evt.getValue()).getBoolean());
        unlockModifiedState();
      }
      else if (evt.getSlot() == BStationProxy.isAutoRestart)
      {
        lockModifiedState();
        autoRestartCheckBox.setSelected(((BBoolean)evt.getValue()).getBoolean());
        unlockModifiedState();
      }
      else if (evt.getSlot() == BStationProxy.status)
      {
        // A change in proxy status can move the view between the up and down content.
        checkContent();
      }
      else if (evt.getSlot() == BStationProxy.stationStatus)
      {
        // A station status change updates the label, then re-picks the content; unknown status
        // shows the down label.
        statusLabel.setText(evt.getValue().toString());
        checkContent();
      }
      // Runs for every id 0 proxy event, including slots not matched above.
      checkEnabledStates();
    }
  }
  
  // Refreshes the enabled state of every command. Both checkboxes are disabled while the station
  // status is unknown.
  private void checkEnabledStates()
  {
    startCommand.checkEnabled();
    stopCommand.checkEnabled();
    restartCommand.checkEnabled();
    rebootCommand.checkEnabled();
    killCommand.checkEnabled();
    dumpThreadCommand.checkEnabled();
    outputDialogCommand.checkEnabled();
    streamCommand.checkEnabled();
    saveCommand.checkEnabled();
    
    clearOutputCommand.checkEnabled();
    pauseOutputCommand.checkEnabled();
    
    autoStartCheckBox.setEnabled(outputPane.getStation().getStationStatus() != BStationStatus.unknown);
    autoRestartCheckBox.setEnabled(outputPane.getStation().getStationStatus() != BStationStatus.unknown);
  }
  
  // Runs for checkbox clicks, but only when the modified state is unlocked; it sets the dirty flag
  // and the view's modified state so a later save will write the settings.
  public void doMarkStartFieldDirty()
  {
    if (!isModifiedStateLocked())
    {
      startFieldDirty = true;
      invoke(setModified, null, null);
    }
  }
  
  // Type
  //--------------------------------------------------------------------------------
  
  public void markStartFieldDirty() { invoke(markStartFieldDirty, null, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProvisioningStationDirector.class);
  // Backing action for markStartFieldDirty; invoking it runs doMarkStartFieldDirty.
  public static final Action markStartFieldDirty = newAction(4, null);
  
  private BStationProxyOutputPane outputPane;
  private StartCommand startCommand;
  private StopCommand stopCommand;
  private RestartCommand restartCommand;
  private RebootCommand rebootCommand;
  private KillCommand killCommand;
  private ClearOutputCommand clearOutputCommand;
  private DumpThreadCommand dumpThreadCommand;
  private OutputDialogCommand outputDialogCommand;
  private StreamOutputCommand streamCommand;
  private PauseOutputCommand pauseOutputCommand;
  private SaveCommand saveCommand;

  private BLabel nameLabel;
  private BLabel statusLabel;
  private BCheckBox autoStartCheckBox;
  private BCheckBox autoRestartCheckBox;
  
  private BButtonPane buttons;
  
  private BWidget downContent;
  private BWidget upContent;

  // True only between a user checkbox edit and the next load or save.
  private boolean startFieldDirty = false;
  
  public static BIcon ICON = BIcon.std("computer.png");
  public BIcon getIcon() { return ICON; };
}
