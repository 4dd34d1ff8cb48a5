/*
 * Workbench plugin that shows and edits a QNX system platform service component, and appends its
 * rows to the inherited ledgerPane. The constructor builds label and field-editor rows, including
 * hidden rows that doLoadValue reveals only for the legacy or Javelina subtypes. doLoadValue
 * copies the service's values into the widgets, and handleComponentEvent refreshes single widgets
 * as properties change. doSaveSystemPlatformServiceFields writes the editable values back. The
 * reboot-limit editors report edits through the rebootLimitModified action, which sets
 * isRebootLimitModified, so those two values are written, and protected from incoming updates,
 * only after the user has touched them.
 */
package com.tridium.platform.ui;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.alarm.BPlatformAlarmSupport;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;
import com.tridium.platform.qnx.BSystemPlatformServiceQnxJavelina;
import com.tridium.platform.qnx.BSystemPlatformServiceQnxLegacy;
import com.tridium.platform.ui.util.BCoordinatedGridPane;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BIntegerFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BSystemPlatformServiceQnxPlugin is the plugin for nxSystemPlatformServiceQnx.
 **/
@NiagaraType(agent = @AgentOn(types = "platform:SystemPlatformServiceQnx", requiredPermissions = "W"))
@NiagaraAction(name = "rebootLimitModified", flags = 4)
public class BSystemPlatformServiceQnxPlugin extends BSystemPlatformServicePlugin
{

////////////////////////////////////////////////////////////////
//// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rebootLimitModified} action.
   *
   */
  public static final Action rebootLimitModified = newAction(4, null);

  /**
   * Invoke the {@code rebootLimitModified} action.
   */
  public void rebootLimitModified() { invoke(rebootLimitModified, null, null); }

////////////////////////////////////////////////////////////////
//// Type
////////////////////////////////////////////////////////////////

  /**
   * The type for this agent.
   */
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type loaded from this class, used as the lexicon owner for every LexiconText label key in the
   * constructor.
   */
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnxPlugin.class);

////////////////////////////////////////////////////////////////
//// Constructor
////////////////////////////////////////////////////////////////
  /**
   * Create an editor for an nxSystemPlatformServiceQnx.
   */
  public BSystemPlatformServiceQnxPlugin()
  {
    // add dynamic labels
    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.serialNumber"), serialNumberLabel = new BLabel());
    // Serial number and hardware revision are plain labels, set as text by doLoadValue and
    // handleComponentEvent; they are never saved.
    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.hardwareRevision"), hardwareRevisionLabel = new BLabel());

    // Jumper present
    isJumperPresentLabel = LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.isJumperPresent"), true);
    // Hidden at construction; only doLoadValue makes this row visible, and only when the loaded
    // value is a BSystemPlatformServiceQnxLegacy.
    isJumperPresentLabel.setVisible(false);  // hide until found to be set
    // Starts with a FALSE placeholder using the legacy property's facets; it is read-only and has
    // no link to setModified, so it only displays the jumper state and
    // doSaveSystemPlatformServiceFields never reads it.
    isJumperPresentVal = BWbFieldEditor.makeFor(BBoolean.FALSE, BSystemPlatformServiceQnxLegacy.isJumperPresent.getFacets());
    isJumperPresentVal.setVisible(false);  // hide until found to be set
    isJumperPresentVal.setReadonly(true);
    ledgerPane.add(null, isJumperPresentLabel);
    ledgerPane.add(null, isJumperPresentVal);

    // Backup Battery Present
    isBatteryPresentLabel = LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.isBatteryPresent"), true);
    isBatteryPresentLabel.setVisible(false);
    // Unlike the jumper editor, the battery editor is editable, and its value is written back in
    // doSaveSystemPlatformServiceFields, but only for a legacy service.
    isBatteryPresentVal = BWbFieldEditor.makeFor(BBoolean.FALSE, BSystemPlatformServiceQnxLegacy.isBatteryPresent.getFacets());
    isBatteryPresentVal.setVisible(false);
    ledgerPane.add(null, isBatteryPresentLabel);
    ledgerPane.add(null, isBatteryPresentVal);
    // Routes the editor's pluginModified topic to this plugin's setModified action, so a user edit
    // marks the whole plugin as modified.
    linkTo(null, isBatteryPresentVal, BWbPlugin.pluginModified, setModified);

    // add editable reboot limit
    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.failureRebootLimit"),
      (failureRebootLimitFE = BWbFieldEditor.makeFor(BInteger.make(1), BSystemPlatformServiceQnx.failureRebootLimit.getFacets())));
    // The reboot-limit editors are linked to rebootLimitModified instead of setModified, so
    // doRebootLimitModified can record that the limits were touched before it marks the plugin
    // modified.
    linkTo(null, failureRebootLimitFE, BWbPlugin.pluginModified, rebootLimitModified);
    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.failureRebootLimitPeriod"),
      (failureRebootLimitPeriodFE = BWbFieldEditor.makeFor(BRelTime.HOUR, BSystemPlatformServiceQnx.failureRebootLimitPeriod.getFacets())));
    // Shares the same action as the limit editor, so an edit to either one causes both the limit
    // and the period to be saved together.
    linkTo(null, failureRebootLimitPeriodFE, BWbPlugin.pluginModified, rebootLimitModified);

    // ram disk limits grid
    BCoordinatedGridPane grid = new BCoordinatedGridPane(4);
    grid.setColumnGap(8);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.size"), true, BHalign.center));
    // Placeholder so the status header lands in the fourth cell; the value row below uses another
    // BNullWidget at the same position.
    grid.add(null, new BNullWidget());
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    grid.add(null, minRamDiskFE = new BIntegerFE());
    // Minimum free RAM disk percentage is editable and marks the plugin modified; the size and
    // status cells in this grid are display-only labels.
    linkTo(null, minRamDiskFE, BWbPlugin.pluginModified, setModified);
    // Flow pane puts the right-aligned RAM disk size and its units text into a single grid cell.
    BFlowPane fePane = new BFlowPane(BHalign.right);
    fePane.add(null, ramDiskLabel = new BLabel("", BHalign.right));
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.qnx.ramDiskSizeUnits")));
    grid.add(null, fePane);
    grid.add(null, new BNullWidget());
    grid.add(null, ramDiskStatusLabel = new BLabel());

    // The whole grid becomes the widget half of one label/widget pair in the ledger.
    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.ramDisk"), grid);

    // heap limits grid
    grid = new BCoordinatedGridPane(grid);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.max"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.free"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    // The minimum free heap editor shares its cell with a units label through a flow pane; the
    // maximum and free heap cells below are built the same way with read-only labels.
    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, minFreeHeapFE = new BIntegerFE());
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.qnx.freeHeapUnits")));
    grid.add(null, fePane);
    linkTo(null, minFreeHeapFE, BWbPlugin.pluginModified, setModified);
    fePane = new BFlowPane(BHalign.right);
    // Filled from getMaxHeap by doLoadValue and from the maxHeap property by handleComponentEvent.
    fePane.add(null, maxHeapLabel = new BLabel("", BHalign.right));
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.qnx.freeHeapUnits")));
    grid.add(null, fePane);
    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, freeHeapLabel = new BLabel("", BHalign.right));
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.qnx.freeHeapUnits")));
    grid.add(null, fePane);
    grid.add(null, heapStatusLabel = new BLabel());

    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.javaHeap"), grid);

    // file descriptor limits grid
    grid = new BCoordinatedGridPane(grid);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.maxOpen"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.free"), true, BHalign.center));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    grid.add(null, minFreeFileDescriptorFE = new BIntegerFE());
    linkTo(null, minFreeFileDescriptorFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, maxOpenFileDescriptorLabel = new BLabel("", BHalign.right));
    // Holds max open minus open descriptors, computed in doLoadValue and handleComponentEvent, or
    // -1 when either count is negative.
    grid.add(null, freeFileDescriptorLabel = new BLabel("", BHalign.right));
    grid.add(null, fileDescriptorStatusLabel = new BLabel());

    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.fileDescriptors"), grid);

    // physical memory limits grid
    grid = new BCoordinatedGridPane(grid);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    // Physical memory has only a minimum and a status, so both middle columns hold BNullWidget in
    // the header row and the value row.
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, minFreeMemoryFE = new BIntegerFE());
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.qnx.freePhysUnits")));
    grid.add(null, fePane);
    linkTo(null, minFreeMemoryFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, physMemoryStatusLabel = new BLabel());

    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.physMemoryLimits"), grid);

    // disk usage limits grid
    grid = new BCoordinatedGridPane(grid);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    // Minimum free disk percentage editor; like the other threshold editors it is written back on
    // every save, not only when changed.
    grid.add(null, minFreeDiskFE = new BIntegerFE());
    linkTo(null, minFreeDiskFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, diskStatusLabel = new BLabel());

    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.diskSpace"), grid);

    // file count limits grid
    grid = new BCoordinatedGridPane(grid);
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.minFree"), true, BHalign.center));
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.status"), true, BHalign.center));
    // Minimum available file count editor, saved through setMinAvailableFiles.
    grid.add(null, minFileFreeFE = new BIntegerFE());
    linkTo(null, minFileFreeFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, fileCountStatusLabel = new BLabel());

    LabelUtil.addLabelWidgetPair(ledgerPane, LexiconText.make(TYPE, "labels.system.qnx.fileCount"), grid);

    // tamper switch
    tamperEnabledLabel = LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.tamperEnabled"), true);
    tamperEnabledLabel.setVisible(false);  // hide until found to be set
    // Editable tamper-enabled editor, created with the facets of the tamperSwitchOk property; it
    // is linked to setModified and saved only for a Javelina service.
    tamperEnabledVal = BWbFieldEditor.makeFor(BBoolean.FALSE, BSystemPlatformServiceQnxJavelina.tamperSwitchOk.getFacets());
    linkTo(null, tamperEnabledVal, BWbPlugin.pluginModified, setModified);
    tamperEnabledVal.setVisible(false);  // hide until found to be set
    ledgerPane.add(null, tamperEnabledLabel);
    ledgerPane.add(null, tamperEnabledVal);

    tamperOkLabel = LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.tamperSwitchOk"), true);
    tamperOkLabel.setVisible(false);  // hide until found to be set
    // Read-only display of the tamper switch state; it is not saved.
    tamperOkVal = BWbFieldEditor.makeFor(BBoolean.FALSE, BSystemPlatformServiceQnxJavelina.tamperSwitchOk.getFacets());
    tamperOkVal.setVisible(false);  // hide until found to be set
    tamperOkVal.setReadonly(true);
    ledgerPane.add(null, tamperOkLabel);
    ledgerPane.add(null, tamperOkVal);

    // Tamper Alarm Support
    tamperSwitchAlarmSupportLabel = LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.qnx.tamperSwitchAlarmSupport"), true);
    tamperSwitchAlarmSupportLabel.setVisible(false);
    // Starts with a fresh BPlatformAlarmSupport as placeholder until doLoadValue loads the
    // Javelina service's own value.
    tamperSwitchAlarmSupportVal = BWbFieldEditor.makeFor(new BPlatformAlarmSupport(),
      BSystemPlatformServiceQnxJavelina.tamperSwitchAlarmSupport.getFacets());
    linkTo(null, tamperSwitchAlarmSupportVal, BWbPlugin.pluginModified, setModified);
    tamperSwitchAlarmSupportVal.setVisible(false);  // hide until found to be set
    ledgerPane.add(null, tamperSwitchAlarmSupportLabel);

    // expandable pane holding the tamper alarm support editor
    tamperSwitchAlarmSupportExpansion = new BExpandablePane(new BNullWidget(), tamperSwitchAlarmSupportVal);
    tamperSwitchAlarmSupportExpansion.setVisible(false);
    ledgerPane.add(null, tamperSwitchAlarmSupportExpansion);
  }

////////////////////////////////////////////////////////////////
//// BSystemPlatformServicePlugin Overrides
////////////////////////////////////////////////////////////////

  /**
   * Load data from nxSystemPlatformServiceQnx and update ui controls.
   */
  @Override
  protected void doLoadValue(BObject value, Context contextIn)
  {
    // Falls back to a BasicContext when no context is given; only the call to super.doLoadValue
    // receives cx, while the legacy editors below are passed contextIn, which may still be null.
    Context cx = contextIn == null ? new BasicContext() : contextIn;
    // While loading is true, handleComponentEvent returns at once, so property events raised by
    // the lease or by the editor loads do not update widgets partway through this method.
    loading = true;

    // The value must be a BSystemPlatformServiceQnx, otherwise this cast throws
    // ClassCastException.
    BSystemPlatformServiceQnx systemPlatformService = (BSystemPlatformServiceQnx)value;
    // Leases the service (depth argument 4) before its getters are read below.
    systemPlatformService.lease(4);

    // update controls
    serialNumberLabel.setText(String.valueOf(systemPlatformService.getSerialNumber()));
    hardwareRevisionLabel.setText(String.valueOf(systemPlatformService.getHardwareRevision()));
    // The legacy-only rows are made visible and loaded only for the legacy subtype; for any other
    // subtype they keep their constructor state.
    if (value instanceof BSystemPlatformServiceQnxLegacy)
    {
      isJumperPresentLabel.setVisible(true);
      isJumperPresentVal.setVisible(true);
      isJumperPresentVal.loadValue(BBoolean.make(((BSystemPlatformServiceQnxLegacy)systemPlatformService).getIsJumperPresent()), contextIn);
      isBatteryPresentLabel.setVisible(true);
      isBatteryPresentVal.setVisible(true);
      isBatteryPresentVal.loadValue(BBoolean.make(((BSystemPlatformServiceQnxLegacy)systemPlatformService).getIsBatteryPresent()), contextIn);
    }
    // Size is shown as plain text; the units appear in the separate label next to it in the same
    // flow pane.
    ramDiskLabel.setText(String.valueOf(systemPlatformService.getRamDiskSize()));
    // Both reboot-limit editors are reloaded here regardless of isRebootLimitModified, unlike in
    // handleComponentEvent, which skips them while a user edit is pending.
    failureRebootLimitFE.loadValue(BInteger.make(systemPlatformService.getFailureRebootLimit()),
      BSystemPlatformServiceQnx.failureRebootLimit.getFacets());
    failureRebootLimitPeriodFE.loadValue(systemPlatformService.getFailureRebootLimitPeriod(),
      BSystemPlatformServiceQnx.failureRebootLimitPeriod.getFacets());
    minFreeHeapFE.loadValue(BInteger.make(systemPlatformService.getMinFreeHeap()),
      BSystemPlatformServiceQnx.minFreeHeap.getFacets());
    maxHeapLabel.setText(String.valueOf(systemPlatformService.getMaxHeap()));
    freeHeapLabel.setText(String.valueOf(systemPlatformService.getFreeHeap()));
    // The status column shows either the low-heap text or the shared ok text from the lexicon;
    // each of the other status labels below uses the same two-way choice on its own flag.
    if (systemPlatformService.getLowHeap())
      heapStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowHeap"));
    else
      heapStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
    minRamDiskFE.loadValue(BInteger.make(systemPlatformService.getMinFreeRamDiskPercentage()),
      BSystemPlatformServiceQnx.minFreeRamDiskPercentage.getFacets());
    if (systemPlatformService.getLowRamDiskSpace())
      ramDiskStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowRamDiskSpace"));
    else
      ramDiskStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
    minFreeFileDescriptorFE.loadValue(BInteger.make(systemPlatformService.getMinFreeFileDescriptors()),
      BSystemPlatformServiceQnx.minFreeFileDescriptors.getFacets());
    maxOpenFileDescriptorLabel.setText(String.valueOf(systemPlatformService.getMaxOpenFileDescriptors()));
    // Free descriptors are derived rather than read: with max 1000 and open 240 the label shows
    // 760, and if either value is negative, for example max -1, it shows -1.
    if ((systemPlatformService.getMaxOpenFileDescriptors() >= 0) && (systemPlatformService.getOpenFileDescriptors() >= 0))
      freeFileDescriptorLabel.setText(String.valueOf(systemPlatformService.getMaxOpenFileDescriptors() - systemPlatformService.getOpenFileDescriptors()));
    else
      freeFileDescriptorLabel.setText(String.valueOf(-1));

    if (systemPlatformService.getTooManyOpenFiles())
      fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.qnx.tooManyOpenFiles"));
    else
      fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
    minFreeMemoryFE.loadValue(BInteger.make(systemPlatformService.getMinFreePhysicalMemory()),
      BSystemPlatformServiceQnx.minFreePhysicalMemory.getFacets());
    if (systemPlatformService.getLowMemory())
      physMemoryStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowMemory"));
    else
      physMemoryStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
    minFreeDiskFE.loadValue(BInteger.make(systemPlatformService.getMinFreeDiskPercentage()),
      BSystemPlatformServiceQnx.minFreeDiskPercentage.getFacets());
    if (systemPlatformService.getLowDiskSpace())
      diskStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowDiskSpace"));
    else
      diskStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
    minFileFreeFE.loadValue(BInteger.make(systemPlatformService.getMinAvailableFiles()),
      BSystemPlatformServiceQnx.minAvailableFiles.getFacets());
    if (systemPlatformService.getLowAvailableFiles())
      fileCountStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowFilesAvailable"));
    else
      fileCountStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));

    // tamper switch
    if (value instanceof BSystemPlatformServiceQnxJavelina)
    {
      // Javelina-only tamper rows are loaded without a context and then revealed; for other
      // subtypes they stay hidden.
      BSystemPlatformServiceQnxJavelina javelina = (BSystemPlatformServiceQnxJavelina)value;
      tamperEnabledVal.loadValue(BBoolean.make(javelina.getTamperSwitchEnabled()));
      tamperOkVal.loadValue(BBoolean.make(javelina.getTamperSwitchOk()));
      tamperSwitchAlarmSupportVal.loadValue(javelina.getTamperSwitchAlarmSupport());

      tamperEnabledLabel.setVisible(true);
      tamperEnabledVal.setVisible(true);
      tamperOkLabel.setVisible(true);
      tamperOkVal.setVisible(true);
      tamperSwitchAlarmSupportLabel.setVisible(true);
      tamperSwitchAlarmSupportVal.setVisible(true);
      // The expandable pane must be made visible as well, because the alarm support editor is
      // shown inside it and not as its own ledger row.
      tamperSwitchAlarmSupportExpansion.setVisible(true);
    }

    // The parent class loads its own fields after the QNX widgets, while loading is still true, so
    // events that load raises are also ignored here.
    super.doLoadValue(value, cx);

    // Re-enables handleComponentEvent only after the whole load, including super.doLoadValue, has
    // finished.
    loading = false;
  }

  /**
   * Save data to the nxSystemPlatformServiceQnx.
   */
  @Override
  protected void doSaveSystemPlatformServiceFields(BSystemPlatformService svc, Context cx) throws Exception
  {
    // Callers must pass a BSystemPlatformServiceQnx, otherwise this cast throws
    // ClassCastException.
    BSystemPlatformServiceQnx systemPlatformService = (BSystemPlatformServiceQnx)svc;

    // Only the battery flag is written for a legacy service; the jumper editor is read-only and is
    // never saved.
    if (systemPlatformService instanceof BSystemPlatformServiceQnxLegacy)
    {
      BBoolean boolObj = (BBoolean)isBatteryPresentVal.saveValue(cx);
      ((BSystemPlatformServiceQnxLegacy)systemPlatformService).setIsBatteryPresent(boolObj.getBoolean());
    }

    // save controls to values
    BInteger intObj = (BInteger)minFreeHeapFE.saveValue(cx);
    // The six threshold editors are saved on every call, in this order; each saveValue result is
    // cast to BInteger, so each editor must return an integer value.
    systemPlatformService.setMinFreeHeap(intObj.getInt());
    intObj = (BInteger)minRamDiskFE.saveValue(cx);
    systemPlatformService.setMinFreeRamDiskPercentage(intObj.getInt());
    intObj = (BInteger)minFreeFileDescriptorFE.saveValue(cx);
    systemPlatformService.setMinFreeFileDescriptors(intObj.getInt());
    intObj = (BInteger)minFreeMemoryFE.saveValue(cx);
    systemPlatformService.setMinFreePhysicalMemory(intObj.getInt());
    intObj = (BInteger)minFreeDiskFE.saveValue(cx);
    systemPlatformService.setMinFreeDiskPercentage(intObj.getInt());
    intObj = (BInteger)minFileFreeFE.saveValue(cx);
    systemPlatformService.setMinAvailableFiles(intObj.getInt());

    // see if reboot limits were modified
    if (isRebootLimitModified)
    {
      // The reboot limit and period are written only after the user has edited one of them, and
      // then always together as a pair.
      systemPlatformService.setFailureRebootLimit(((BInteger)failureRebootLimitFE.saveValue(cx)).getInt());
      systemPlatformService.setFailureRebootLimitPeriod((BRelTime)failureRebootLimitPeriodFE.saveValue(cx));

      // reset reboot limit modified flag
      isRebootLimitModified = false;
    }

    // tamper switch
    if (systemPlatformService instanceof BSystemPlatformServiceQnxJavelina)
    {
      BSystemPlatformServiceQnxJavelina javelina = (BSystemPlatformServiceQnxJavelina)systemPlatformService;
      // Only the enabled flag and the alarm support are written; tamperOkVal is read-only and not
      // saved.
      BBoolean boolObj = (BBoolean)tamperEnabledVal.saveValue(cx);
      javelina.setTamperSwitchEnabled(boolObj.getBoolean());

      BPlatformAlarmSupport alarmSupport = (BPlatformAlarmSupport)tamperSwitchAlarmSupportVal.saveValue(cx);
      // A value from the editor that already has a parent is swapped for a deep copy from
      // newCopy(true), so the object set into the slot has no parent of its own.
      if (alarmSupport.getParent() != null)
        alarmSupport = (BPlatformAlarmSupport)alarmSupport.newCopy(true);
      javelina.setTamperSwitchAlarmSupport(alarmSupport);
      // Reloads the editor from the instance the service now holds, so later edits and saves start
      // from that value and not from the copy passed in.
      tamperSwitchAlarmSupportVal.loadValue(javelina.getTamperSwitchAlarmSupport());
    }
  }

  /**
   * Handler for the rebootLimitModified action, which the two reboot-limit editors fire through
   * their pluginModified links; while the modified state is locked, it neither sets the flag nor
   * marks the plugin modified.
   */
  public void doRebootLimitModified()
  {
    if (!isModifiedStateLocked())
    {
      // flag the modification
      isRebootLimitModified = true;

      // pass onto the BWbPlugin master modified handler
      invoke(setModified, null, null);
    }
  }

  /**
   * Handle changes in the SystemPlatformServiceQnx.
   */
  @Override
  public void handleComponentEvent(BComponentEvent evt)
  {
    // Ignores events while this plugin is saving or loading, and ignores null events, events with
    // no slot, and slots that are not properties, such as actions and topics.
    if (saving || loading || (evt == null) || (evt.getSlot() == null) || !evt.getSlot().isProperty())
      return;

    // update based on which property changed
    boolean handled = false;
    // Events from other sources skip the dispatch below and go straight to
    // super.handleComponentEvent, since handled stays false.
    if (evt.getSourceComponent() instanceof BSystemPlatformService)
    {
      BSystemPlatformServiceQnx systemPlatformService = (BSystemPlatformServiceQnx)evt.getSourceComponent();

      Property property = evt.getSlot().asProperty();
      // The new value is read back from the service by property, not taken from the event itself.
      BObject propertyValue = systemPlatformService.get(property);
      // Properties are matched by identity against the declared slots; each branch updates a
      // single widget and sets handled.
      if (property == BSystemPlatformServiceQnxLegacy.isJumperPresent)
      {
        isJumperPresentVal.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.serialNumber)
      {
        serialNumberLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.hardwareRevision)
      {
        hardwareRevisionLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minFreeHeap)
      {
        minFreeHeapFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.failureRebootLimit)
      {
        // While a user edit of the reboot limits is pending, incoming values do not overwrite it,
        // but the event still counts as handled.
        if (!isRebootLimitModified)
          failureRebootLimitFE.loadValue(propertyValue, BSystemPlatformServiceQnx.failureRebootLimit.getFacets());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnxLegacy.isBatteryPresent)
      {
        isBatteryPresentVal.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.failureRebootLimitPeriod)
      {
        if (!isRebootLimitModified)
          failureRebootLimitPeriodFE.loadValue(propertyValue, BSystemPlatformServiceQnx.failureRebootLimitPeriod.getFacets());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.ramDiskSize)
      {
        ramDiskLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.maxHeap)
      {
        maxHeapLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.freeHeap)
      {
        freeHeapLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.lowHeap)
      {
        // Status properties are cast to BBoolean and mapped to either the warning text or the
        // shared ok text, as in doLoadValue.
        if (((BBoolean)propertyValue).getBoolean())
          heapStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowHeap"));
        else
          heapStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minFreeRamDiskPercentage)
      {
        minRamDiskFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.lowRamDiskSpace)
      {
        if (((BBoolean)propertyValue).getBoolean())
          ramDiskStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowRamDiskSpace"));
        else
          ramDiskStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minFreeFileDescriptors)
      {
        minFreeFileDescriptorFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.maxOpenFileDescriptors)
      {
        // A change to maxOpenFileDescriptors updates only the max label; the derived free count is
        // recomputed only when openFileDescriptors changes.
        maxOpenFileDescriptorLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.openFileDescriptors)
      {
        // Recomputes free descriptors from both current getters with the same rule as doLoadValue:
        // -1 if either count is negative, otherwise max minus open.
        if ((systemPlatformService.getMaxOpenFileDescriptors() >= 0) && (systemPlatformService.getOpenFileDescriptors() >= 0))
          freeFileDescriptorLabel.setText(String.valueOf(systemPlatformService.getMaxOpenFileDescriptors() - systemPlatformService.getOpenFileDescriptors()));
        else
          freeFileDescriptorLabel.setText(String.valueOf(-1));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.tooManyOpenFiles)
      {
        if (((BBoolean)propertyValue).getBoolean())
          fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.qnx.tooManyOpenFiles"));
        else
          fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minFreePhysicalMemory)
      {
        minFreeMemoryFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.lowMemory)
      {
        if (((BBoolean)propertyValue).getBoolean())
          physMemoryStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowMemory"));
        else
          physMemoryStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minFreeDiskPercentage)
      {
        minFreeDiskFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.lowDiskSpace)
      {
        if (((BBoolean)propertyValue).getBoolean())
          diskStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowDiskSpace"));
        else
          diskStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.minAvailableFiles)
      {
        minFileFreeFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnx.lowAvailableFiles)
      {
        if (((BBoolean)propertyValue).getBoolean())
          fileCountStatusLabel.setText(getLexicon().getText("labels.system.qnx.lowFilesAvailable"));
        else
          fileCountStatusLabel.setText(getLexicon().getText("labels.system.qnx.ok"));
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnxJavelina.tamperSwitchEnabled)
      {
        tamperEnabledVal.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnxJavelina.tamperSwitchOk)
      {
        tamperOkVal.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceQnxJavelina.tamperSwitchAlarmSupport)
      {
        // The alarm support editor is reloaded from the service even while its expandable pane is
        // collapsed.
        tamperSwitchAlarmSupportVal.loadValue(propertyValue);
        handled = true;
      }
    }
    // Text changes can alter label widths, so a handled event triggers a relayout; events no
    // branch matched go to the parent plugin.
    if (handled)
      getContent().relayout();
    else
      super.handleComponentEvent(evt);
  }

////////////////////////////////////////////////////////////////
//// Attributes
////////////////////////////////////////////////////////////////

  private final BLabel isJumperPresentLabel;
  /**
   * Read-only jumper display, shown only for legacy services.
   */
  private final BWbFieldEditor isJumperPresentVal;
  private final BLabel isBatteryPresentLabel;
  /**
   * Editable battery flag, written back only for legacy services.
   */
  private final BWbFieldEditor isBatteryPresentVal;
  /**
   * Reboot-limit editors start with placeholders of 1 and one hour until doLoadValue replaces
   * them.
   */
  private final BWbFieldEditor failureRebootLimitFE;
  private final BWbFieldEditor failureRebootLimitPeriodFE;
  /**
   * Set by doRebootLimitModified and cleared after a successful save; while it is true, the save
   * writes both reboot-limit values and handleComponentEvent leaves those editors untouched.
   */
  private boolean isRebootLimitModified;
  private final BLabel serialNumberLabel;
  private final BLabel hardwareRevisionLabel;

  /**
   * Threshold editors in the limit grids, each linked to setModified and saved on every call to
   * doSaveSystemPlatformServiceFields.
   */
  private final BIntegerFE minFreeHeapFE;
  private final BLabel maxHeapLabel;
  private final BLabel freeHeapLabel;
  /**
   * Each status label holds either a warning text or the ok text, chosen from the matching boolean
   * property.
   */
  private final BLabel heapStatusLabel;
  private final BIntegerFE minRamDiskFE;
  private final BLabel ramDiskLabel;
  private final BLabel ramDiskStatusLabel;
  private final BIntegerFE minFreeFileDescriptorFE;
  private final BLabel maxOpenFileDescriptorLabel;
  private final BLabel freeFileDescriptorLabel;
  private final BLabel fileDescriptorStatusLabel;
  private final BIntegerFE minFreeMemoryFE;
  private final BLabel physMemoryStatusLabel;
  private final BIntegerFE minFreeDiskFE;
  private final BLabel diskStatusLabel;
  private final BIntegerFE minFileFreeFE;
  private final BLabel fileCountStatusLabel;

  // tamper switch
  private final BLabel tamperEnabledLabel;
  /**
   * Tamper widgets start hidden and become visible only once a Javelina service is loaded.
   */
  private final BWbFieldEditor tamperEnabledVal;
  private final BLabel tamperOkLabel;
  private final BWbFieldEditor tamperOkVal;
  private final BLabel tamperSwitchAlarmSupportLabel;
  private final BWbFieldEditor tamperSwitchAlarmSupportVal;
  /**
   * Container that makes the tamper alarm support editor expandable; it is shown or hidden along
   * with that editor.
   */
  private final BExpandablePane tamperSwitchAlarmSupportExpansion;
}
