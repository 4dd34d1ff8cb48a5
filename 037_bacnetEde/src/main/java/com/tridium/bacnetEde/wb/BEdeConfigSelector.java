/*
 * Shows a dropdown of the EDE configurations held as children of the workbench EDE service, with
 * the selected one displayed read-only in an embedded config editor below it and a button for
 * creating new ones. Building the UI fills the list from the service once, links changes of the
 * dropdown value to the updateSelection action, which Niagara dispatches to doUpdateSelection, and
 * loads the current selection into the editor. The new-config command edits a fresh config in a
 * dialog, adds it to the service and to the list, then selects it.
 */
package com.tridium.bacnetEde.wb;

import com.tridium.bacnetEde.BEdeConfig;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;


@NiagaraType
@NiagaraAction(name = "updateSelection")
public class BEdeConfigSelector
    extends BEdgePane

{

  ////////////////////////////////////////////////////////////////
  // Action "updateSelection"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>updateSelection</code> action.
   * @see com.tridium.bacnetEde.wb.BEdeConfigSelector#updateSelection()
   */
  public static final Action updateSelection = newAction(0, null);

  /**
   * Invoke the <code>updateSelection</code> action.
   * @see com.tridium.bacnetEde.wb.BEdeConfigSelector#updateSelection
   */
  public void updateSelection() { invoke(updateSelection, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * @return <code>com.tridium.bacnetEde.wb.BEdeConfigSelector</code>
   */
  public Type getType() { return TYPE; }

  /**
   * Type literal for <code>com.tridium.bacnetEde.wb.BEdeConfigSelector</code>
   */
  public static final Type TYPE = Sys.loadType(BEdeConfigSelector.class);

  /**
   * A single editor instance is reused as a read-only viewer for whichever config is selected.
   */
  private BEdeConfigFE configFE = new BEdeConfigFE(); 
  private BListDropDown configList = new BListDropDown();
  private static final Lexicon lex = Lexicon.make(BEdeConfigSelector.class);
  private static final String LBL_CONFIG_ID = lex.getText("edeconfig.labels.selectionlist");
  private static final String LBL_CONFIG_ADD_BUTTON = lex.getText("edeconfig.labels.addButton");
  private static final String LBL_FILE_CONFIG = lex.getText("edeconfig.labels.configuration.title");
  
  public BEdeConfigSelector()
  {
    buildUI();
  }

  public void buildUI()
  {
    // top-level
    BGridPane pane = new BGridPane(3);
    
    // labels and titles for identifier pane
    pane.add(null, new BLabel(LBL_CONFIG_ID));
    
    
    // Wraps the dropdown so it stays at least 50 wide even when the config names are short or the
    // list is empty.
    BConstrainedPane listContainer = new BConstrainedPane(configList);
    listContainer.setMinWidth(50);
    pane.add(null, listContainer);
    pane.add(null, new BButton(new CmdNewConfig(this)));
    this.setTop(pane);
    
    // load the config list
    BWbEdeService service = BWbEdeService.getService();
    // The list reflects the service's configs at construction time; configs created by the add
    // command are appended to both the service and the list.
    BEdeConfig configs[] = (BEdeConfig[])service.getChildren(BEdeConfig.class);
    
    for(int i = 0; i < configs.length; i++)
    {
      ListItem item = new ListItem(configs[i]);
      configList.getList().addItem(item);
    }
    
    // handle the update selection event
    linkTo(configList, BListDropDown.valueModified,updateSelection); 
    // Called directly so the viewer shows the dropdown's initial selection; with no configs
    // nothing is selected and the viewer keeps its default field values.
    doUpdateSelection();
    
    // config FE
    configFE.setReadonly(true);
    
    // setup the border pane for the config FE
    BBorderPane border = new BBorderPane(configFE, BBorder.solid);
    setBottom(border);
  }
   
  /**
   * Returns null when nothing is selected, for example when the service had no configs.
   */
  public BEdeConfig getSelectedConfig()
  {
    ListItem selectedItem = (ListItem)configList.getSelectedItem();
    if(null != selectedItem)
      return selectedItem.config;
    
    else
      return null;
    
  }
  
  public void doUpdateSelection()
  {
    ListItem selectedItem = (ListItem)configList.getSelectedItem();
    
    if(null != selectedItem)
    {
      configFE.loadValue(selectedItem.config);
      // Relayout lets the pane resize to fit the newly loaded field values.
      relayout();
    }
  }
  
  
  /**
   * The label is the config name captured when the item is made, so a later rename of the config
   * does not change what the dropdown shows.
   */
  private class ListItem
  {
    String name;
    BEdeConfig config;
    public ListItem(BEdeConfig c)
    {
      name = c.getConfigName();
      config = c;
    }
    public String toString() { return name; }
  }
  
  private class CmdNewConfig extends Command
  {
    public CmdNewConfig(BWidget owner)
    {
      super(owner, LBL_CONFIG_ADD_BUTTON);
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      BEdeConfig config = new BEdeConfig();
      BEdeConfigFE configFe = new BEdeConfigFE();
      
      // A separate editor is used so the dialog edits only the new config and leaves the shared
      // viewer untouched.
      configFe.loadValue(config,null);
      
      // 3: ok and cancel buttons
      int result = BDialog.open(getOwner(),LBL_FILE_CONFIG,configFe,3);
      
      // 1: ok pressed
      if(result==1)
      {
        BWbEdeService service = BWbEdeService.getService();
        // The config is added to the service before saveValue writes the dialog fields into it;
        // doSaveValue returns the same instance, so the list item wraps the object now parented
        // under the service, and an empty name becomes the EDE file name or "EDEConfig".
        service.add(null, config);
        config = (BEdeConfig)configFe.saveValue();
        ListItem item = new ListItem(config);
        configList.getList().addItem(item);
        configList.setSelectedItem(item);
      }
      // No artifact is returned, so this command offers nothing to undo.
      return null;
    }
  }
  
  
}
