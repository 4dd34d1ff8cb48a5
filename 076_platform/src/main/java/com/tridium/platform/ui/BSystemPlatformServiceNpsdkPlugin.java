/*
 * Workbench plugin, an agent on platform:SystemPlatformServiceNpsdk, that shows and edits a system
 * platform service's serial number, failure reboot limit, and resource thresholds for heap, file
 * descriptors, physical memory, disk space and file count. The constructor appends labelled rows
 * to the inherited ledgerPane. doLoadValue fills every widget from the service, and
 * handleComponentEvent then refreshes single widgets as service properties change.
 * doSaveSystemPlatformServiceFields writes the edited thresholds back, but writes the reboot limit
 * pair only after its editors fired rebootLimitModified. While loading or saving is set, incoming
 * events are ignored.
 */
package com.tridium.platform.ui;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.npsdk.BSystemPlatformServiceNpsdk;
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
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The agent registration needs write permission on the service. The rebootLimitModified action
 * declared here is the link target for the two reboot limit editors, and its body is
 * doRebootLimitModified.
 */
@NiagaraType(agent=@AgentOn(types="platform:SystemPlatformServiceNpsdk", requiredPermissions="W")) 
@NiagaraAction( 
  name = "rebootLimitModified", 
  flags = 4 
)  
  
public class BSystemPlatformServiceNpsdkPlugin extends BSystemPlatformServicePlugin {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "rebootLimitModified"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rebootLimitModified} action.
   * @see com.tridium.platform.ui.BSystemPlatformServiceNpsdkPlugin#rebootLimitModified()
   */
  public static final Action rebootLimitModified = newAction(4,null);
  
  /**
   * Invoke the {@code rebootLimitModified} action.
   * @see com.tridium.platform.ui.BSystemPlatformServiceNpsdkPlugin#rebootLimitModified
   */
  public void rebootLimitModified() { invoke(rebootLimitModified,null,null); }
  //endregion Action "rebootLimitModified"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceNpsdkPlugin.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BSystemPlatformServiceNpsdkPlugin()
  {
    // Rows added below are appended to ledgerPane after whatever the superclass constructor placed
    // in it.
    super();

    // The serial number is read-only, so it is a plain label filled by doLoadValue and by
    // serialNumber events.
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.serialNumber"),
      serialNumberLabel = new BLabel());
    
    // makeFor picks an editor suited to the placeholder BInteger 1 and the property's facets. The
    // real limit replaces the placeholder when doLoadValue runs.
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.failureRebootLimit"),
      failureRebootLimitFE = BWbFieldEditor.makeFor(
        BInteger.make(1),
        BSystemPlatformServiceNpsdk.failureRebootLimit.getFacets()));
    // This editor's pluginModified is routed to rebootLimitModified instead of setModified, so
    // doRebootLimitModified can set isRebootLimitModified. The save step writes the limit only
    // when that flag is true.
    linkTo(null, this.failureRebootLimitFE, BWbPlugin.pluginModified, rebootLimitModified);
    
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.failureRebootLimitPeriod"),
      failureRebootLimitPeriodFE = BWbFieldEditor.makeFor(
        BRelTime.HOUR,
        BSystemPlatformServiceNpsdk.failureRebootLimitPeriod.getFacets()));
    // The period editor shares the same action, so editing either editor marks both reboot limit
    // values for saving.
    linkTo(null, this.failureRebootLimitPeriodFE, BWbPlugin.pluginModified, rebootLimitModified);


    BFlowPane fePane;
    
    // Each resource section is a four-column grid: a header row, then a value row under minimum
    // free, maximum, free and status.
    BCoordinatedGridPane grid = new BCoordinatedGridPane(4);
    grid.setColumnGap(8);
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.minFree"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.max"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.free"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.status"), true, BHalign.center));
    
    // The minimum free heap editor and its unit label share a right-aligned flow pane, which fills
    // one grid cell.
    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, minFreeHeapFE = new BIntegerFE());
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.freeHeapUnits")));
    grid.add(null, fePane);
    // Threshold editors link straight to setModified, with no flag, because the save step always
    // writes all five thresholds.
    linkTo(null, this.minFreeHeapFE, BWbPlugin.pluginModified, setModified);

    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, maxHeapLabel = new BLabel("", BHalign.right));
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.freeHeapUnits")));
    grid.add(null, fePane);

    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, freeHeapLabel = new BLabel("", BHalign.right));
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.freeHeapUnits")));
    grid.add(null, fePane);
    
    grid.add(null, this.heapStatusLabel = new BLabel());
      
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.javaHeap"),
      grid);


    // The new grid is built from the previous grid instead of a column count, so each later
    // section is chained to the first grid's four-column layout.
    grid = new BCoordinatedGridPane(grid);
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.minFree"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.maxOpen"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.free"), true, BHalign.center));
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.status"), true, BHalign.center));
    
    // The file descriptor minimum has no unit label, so the editor goes straight into its cell
    // without a flow pane.
    grid.add(null, minFreeFileDescriptorFE = new BIntegerFE());
    linkTo(null, this.minFreeFileDescriptorFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, this.maxOpenFileDescriptorLabel = new BLabel("", BHalign.right));
    grid.add(null, this.freeFileDescriptorLabel = new BLabel("", BHalign.right));
    grid.add(null, this.fileDescriptorStatusLabel = new BLabel());
      
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.fileDescriptors"),
      grid);
    
    
    grid = new BCoordinatedGridPane(grid);
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.minFree"), true, BHalign.center));
    // Null widgets fill the unused maximum and free columns in both rows, so the status label
    // stays in the fourth column.
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.status"), true, BHalign.center));
    
    fePane = new BFlowPane(BHalign.right);
    fePane.add(null, minFreeMemoryFE = new BIntegerFE());
    fePane.add(null, new BLabel(getLexicon().getText("labels.system.freePhysUnits")));
    grid.add(null, fePane);

    linkTo(null, this.minFreeMemoryFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, this.physMemoryStatusLabel = new BLabel());
      
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.physMemoryLimits"),
      grid);


    grid = new BCoordinatedGridPane(grid);
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.minFree"), true, BHalign.center));
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.status"), true, BHalign.center));
    
    grid.add(null, minFreeDiskFE = new BIntegerFE());
    linkTo(null, this.minFreeDiskFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, this.diskStatusLabel = new BLabel());
      
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.diskSpace"),
      grid);


    grid = new BCoordinatedGridPane(grid);
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.minFree"), true, BHalign.center));
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null,
      LabelUtil.makeLabel(LexiconText.make(TYPE, "labels.system.status"), true, BHalign.center));
    
    // This editor holds the minAvailableFiles threshold, and fileCountStatusLabel below reflects
    // lowAvailableFiles.
    grid.add(null, minFileFreeFE = new BIntegerFE());
    linkTo(null, this.minFileFreeFE, BWbPlugin.pluginModified, setModified);
    grid.add(null, new BNullWidget());
    grid.add(null, new BNullWidget());
    grid.add(null, this.fileCountStatusLabel = new BLabel());
      
    LabelUtil.addLabelWidgetPair(ledgerPane,
      LexiconText.make(TYPE, "labels.system.fileCount"),
      grid);


  }
  
  @Override
  protected void doLoadValue(BObject value, Context contextIn)
  {
    // A null context is replaced so that super.doLoadValue always receives one.
    Context cx = (contextIn == null) ? new BasicContext() : contextIn;

    // Setting loading makes handleComponentEvent return at once while the widgets are filled, so
    // events raised during the load are not handled a second time.
    loading = true;

    BSystemPlatformServiceNpsdk systemPlatformService = (BSystemPlatformServiceNpsdk)value;

    // The service is leased before its getters are read below.
    systemPlatformService.lease(4);

    serialNumberLabel.setText(String.valueOf(systemPlatformService.getSerialNumber()));

    // Values are loaded with the same property facets the editors were built with in the
    // constructor.
    failureRebootLimitFE.loadValue(
      BInteger.make(systemPlatformService.getFailureRebootLimit()),
      BSystemPlatformServiceNpsdk.failureRebootLimit.getFacets());
    failureRebootLimitPeriodFE.loadValue(
      systemPlatformService.getFailureRebootLimitPeriod(),
      BSystemPlatformServiceNpsdk.failureRebootLimitPeriod.getFacets());

    minFreeHeapFE.loadValue(
      BInteger.make(systemPlatformService.getMinFreeHeap()),
      BSystemPlatformServiceNpsdk.minFreeHeap.getFacets());
    maxHeapLabel.setText(String.valueOf(systemPlatformService.getMaxHeap()));
    freeHeapLabel.setText(String.valueOf(systemPlatformService.getFreeHeap()));
    // Each status label shows a lexicon warning when the service's matching boolean is true, and
    // "ok" otherwise.
    if (systemPlatformService.getLowHeap())
    {
      heapStatusLabel.setText(getLexicon().getText("labels.system.lowHeap"));
    }
    else
    {
      heapStatusLabel.setText(getLexicon().getText("labels.system.ok"));
    }

    minFreeFileDescriptorFE.loadValue(
      BInteger.make(systemPlatformService.getMinFreeFileDescriptors()),
      BSystemPlatformServiceNpsdk.minFreeFileDescriptors.getFacets());
    maxOpenFileDescriptorLabel.setText(String.valueOf(systemPlatformService.getMaxOpenFileDescriptors()));
    // Free descriptors are computed as max minus open only when both are non-negative. For
    // example, max 1024 and open 200 show 824, while max -1 with any open count shows -1.
    if ((systemPlatformService.getMaxOpenFileDescriptors() >= 0) &&
        (systemPlatformService.getOpenFileDescriptors() >= 0))
    {
      freeFileDescriptorLabel.setText(
        String.valueOf(systemPlatformService.getMaxOpenFileDescriptors() -
                       systemPlatformService.getOpenFileDescriptors()));
    }
    else
    {
      freeFileDescriptorLabel.setText(String.valueOf(-1));
    }
    if (systemPlatformService.getTooManyOpenFiles())
    {
      fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.tooManyOpenFiles"));
    }
    else
    {
      fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.ok"));
    }

    minFreeMemoryFE.loadValue(
      BInteger.make(systemPlatformService.getMinFreePhysicalMemory()),
      BSystemPlatformServiceNpsdk.minFreePhysicalMemory.getFacets());
    if (systemPlatformService.getLowMemory())
    {
      physMemoryStatusLabel.setText(getLexicon().getText("labels.system.lowMemory"));
    }
    else
    {
      physMemoryStatusLabel.setText(getLexicon().getText("labels.system.ok"));
    }

    minFreeDiskFE.loadValue(
      BInteger.make(systemPlatformService.getMinFreeDiskPercentage()),
      BSystemPlatformServiceNpsdk.minFreeDiskPercentage.getFacets());
    if (systemPlatformService.getLowDiskSpace())
    {
      diskStatusLabel.setText(getLexicon().getText("labels.system.lowDiskSpace"));
    }
    else
    {
      diskStatusLabel.setText(getLexicon().getText("labels.system.ok"));
    }

    minFileFreeFE.loadValue(
      BInteger.make(systemPlatformService.getMinAvailableFiles()),
      BSystemPlatformServiceNpsdk.minAvailableFiles.getFacets());
    if (systemPlatformService.getLowAvailableFiles())
    {
      fileCountStatusLabel.setText(getLexicon().getText("labels.system.lowFilesAvailable"));
    }
    else
    {
      fileCountStatusLabel.setText(getLexicon().getText("labels.system.ok"));
    }

    // The superclass loads its own fields last, with the non-null context.
    super.doLoadValue(value, cx);
    
    loading = false;

  }

  @Override
  protected void doSaveSystemPlatformServiceFields(BSystemPlatformService svc, Context cx) throws Exception 
  {
    BSystemPlatformServiceNpsdk systemPlatformService = (BSystemPlatformServiceNpsdk)svc;
    
    BInteger i;
    
    // Each BIntegerFE's saved value is cast to BInteger and written as an int. The five thresholds
    // are written on every save, whether or not they were edited.
    i = (BInteger)minFreeHeapFE.saveValue(cx);
    systemPlatformService.setMinFreeHeap(i.getInt());
    
    i = (BInteger)minFreeFileDescriptorFE.saveValue(cx);
    systemPlatformService.setMinFreeFileDescriptors(i.getInt());

    i = (BInteger)minFreeMemoryFE.saveValue(cx);
    systemPlatformService.setMinFreePhysicalMemory(i.getInt());
    
    i = (BInteger)minFreeDiskFE.saveValue(cx);
    systemPlatformService.setMinFreeDiskPercentage(i.getInt());  

    i = (BInteger)minFileFreeFE.saveValue(cx);
    systemPlatformService.setMinAvailableFiles(i.getInt());  

    // The reboot limit and period are written only when the user touched one of their editors. The
    // flag is then cleared, so the next save skips them unless they are edited again.
    if( isRebootLimitModified)
    {
      systemPlatformService.setFailureRebootLimit(
        ((BInteger)failureRebootLimitFE.saveValue(cx)).getInt());
      systemPlatformService.setFailureRebootLimitPeriod(
        (BRelTime)failureRebootLimitPeriodFE.saveValue(cx));
      isRebootLimitModified = false;
    }

  }

  /**
   * Body of the rebootLimitModified action. While isModifiedStateLocked is true, neither the flag
   * nor the plugin's modified state changes.
   */
  public void doRebootLimitModified()
  {
    if(!isModifiedStateLocked())
    {
      isRebootLimitModified = true;
      // setModified is invoked here because the reboot limit editors are not linked to it
      // directly.
      invoke(setModified, null, null);
    }    
  }
  
  @Override
  public void handleComponentEvent(BComponentEvent evt)
  {
    // Events that arrive while widgets are being filled or written back are dropped.
    if (saving || loading) {return;}
   
    // Only property slot changes are handled. Events with no slot, and other slot kinds, return
    // without reaching the superclass.
    if (evt == null ||
        evt.getSlot() == null ||
        !evt.getSlot().isProperty())
    {
      return;
    }

    boolean handled = false;
    
    if (evt.getSourceComponent() instanceof BSystemPlatformService)
    {
      BSystemPlatformServiceNpsdk systemPlatformService =
        (BSystemPlatformServiceNpsdk)evt.getSourceComponent();

      Property property = evt.getSlot().asProperty();
      // The value is read from the service by property, not taken from the event.
      BObject propertyValue = systemPlatformService.get(property);

      // Each branch updates only the widget for the changed property and sets handled. Properties
      // not matched here fall through to the superclass.
      if (property == BSystemPlatformServiceNpsdk.serialNumber)
      {
        serialNumberLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.minFreeHeap)
      {
        minFreeHeapFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.failureRebootLimit)
      {
        // An incoming limit is not loaded while the user has unsaved reboot limit edits, so it
        // cannot overwrite them. The event still counts as handled.
        if (!isRebootLimitModified)
        {
          failureRebootLimitFE.loadValue(propertyValue,
            BSystemPlatformServiceNpsdk.failureRebootLimit.getFacets());
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.failureRebootLimitPeriod)
      {
        if (!isRebootLimitModified)
        {
          failureRebootLimitPeriodFE.loadValue(propertyValue, 
            BSystemPlatformServiceNpsdk.failureRebootLimitPeriod.getFacets());
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.maxHeap)
      {
        maxHeapLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.freeHeap)
      {
        freeHeapLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.lowHeap)
      {
        // The event value is cast to BBoolean, and true selects the low heap warning text.
        if (((BBoolean)propertyValue).getBoolean())
        {
          heapStatusLabel.setText(getLexicon().getText("labels.system.lowHeap"));
        }
        else
        {
          heapStatusLabel.setText(getLexicon().getText("labels.system.ok"));
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.minFreeFileDescriptors)
      {
        minFreeFileDescriptorFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.maxOpenFileDescriptors)
      {
        // A maxOpenFileDescriptors change updates only the max label. The free count is recomputed
        // in the openFileDescriptors branch.
        maxOpenFileDescriptorLabel.setText(propertyValue.toString());
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.openFileDescriptors)
      {
        // Free descriptors are recomputed from both current service values with the same rule as
        // doLoadValue: 4096 max and 96 open show 4000, and a negative value on either side shows
        // -1.
        if ((systemPlatformService.getMaxOpenFileDescriptors() >= 0) &&
            (systemPlatformService.getOpenFileDescriptors() >= 0))
        {
          freeFileDescriptorLabel.setText(
            String.valueOf(systemPlatformService.getMaxOpenFileDescriptors() -
                           systemPlatformService.getOpenFileDescriptors()));
        }
        else
        {
          freeFileDescriptorLabel.setText(String.valueOf(-1));
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.tooManyOpenFiles)
      {
        if (((BBoolean)propertyValue).getBoolean())
        {
          fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.tooManyOpenFiles"));
        }
        else
        {
          fileDescriptorStatusLabel.setText(getLexicon().getText("labels.system.ok"));
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.minFreePhysicalMemory)
      {
        minFreeMemoryFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.lowMemory)
      {
        if (((BBoolean)propertyValue).getBoolean())
        {
          physMemoryStatusLabel.setText(getLexicon().getText("labels.system.lowMemory"));
        }
        else
        {
          physMemoryStatusLabel.setText(getLexicon().getText("labels.system.ok"));
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.minFreeDiskPercentage)
      {
        minFreeDiskFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.lowDiskSpace)
      {
        if (((BBoolean)propertyValue).getBoolean())
        {
          diskStatusLabel.setText(getLexicon().getText("labels.system.lowDiskSpace"));
        }
        else
        {
          diskStatusLabel.setText(getLexicon().getText("labels.system.ok"));
        }
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.minAvailableFiles)
      {
        minFileFreeFE.loadValue(propertyValue);
        handled = true;
      }
      else if (property == BSystemPlatformServiceNpsdk.lowAvailableFiles)
      {
        if (((BBoolean)propertyValue).getBoolean())
        {
          fileCountStatusLabel.setText(getLexicon().getText("labels.system.lowFilesAvailable"));
        }
        else
        {
          fileCountStatusLabel.setText(getLexicon().getText("labels.system.ok"));
        }
        handled = true;
      }
    }

    // Handled changes relayout the content, since label text widths may change. Unhandled events
    // go to the superclass, which covers properties this class does not show.
    if (handled)
    {
      getContent().relayout();
    }
    else
    {
      super.handleComponentEvent(evt);
    }
    
  }
    
  /**
   * Declared as BWbFieldEditor because makeFor chooses the concrete editor class.
   */
  private final BWbFieldEditor failureRebootLimitFE;
  private final BWbFieldEditor failureRebootLimitPeriodFE;
  
  /**
   * Set by doRebootLimitModified and cleared only after a save writes the reboot limit pair. While
   * it is true, events do not reload the two reboot limit editors.
   */
  private boolean isRebootLimitModified;

  private final BLabel serialNumberLabel;
  
  /**
   * Heap section: the editable minimum, the read-only maximum and free values, and the status
   * text.
   */
  private final BIntegerFE minFreeHeapFE;
  private final BLabel maxHeapLabel;
  private final BLabel freeHeapLabel;
  private final BLabel heapStatusLabel;

  /**
   * File descriptor section: the editable minimum, the maximum open count, the computed free
   * count, and the status text.
   */
  private final BIntegerFE minFreeFileDescriptorFE;
  private final BLabel maxOpenFileDescriptorLabel;
  private final BLabel freeFileDescriptorLabel;
  private final BLabel fileDescriptorStatusLabel;

  /**
   * The physical memory, disk and file count sections each have only an editable minimum and a
   * status label.
   */
  private final BIntegerFE minFreeMemoryFE;
  private final BLabel physMemoryStatusLabel;

  private final BIntegerFE minFreeDiskFE;
  private final BLabel diskStatusLabel;

  private final BIntegerFE minFileFreeFE;
  private final BLabel fileCountStatusLabel;

}
