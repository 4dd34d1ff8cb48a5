package com.tridium.bacnetEde.wb;

import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.workbench.fieldeditors.BOrdFE;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  BEdeConfigFE displays the user interface to edit
 *  a configuration component.
 */
@NiagaraType(agent=@AgentOn(types={"bacnetEDE:EdeConfig"}))
public class BEdeConfigFE
  extends BWbFieldEditor
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** @return <code>com.tridium.bacnetEde.wb.BEdeConfigFE</code> */
  public Type getType() { return TYPE; }
  
  /** Type literal for <code>com.tridium.bacnetEde.wb.BEdeConfigFE</code> */
  public static final Type TYPE = Sys.loadType(BEdeConfigFE.class);
    
  public BEdeConfigFE()
  {
    buildUI();
  }

 

  /**
   *  Builds the UI for the components.
   */
  private void buildUI()
  {
    // top-level
    BGridPane main = new BGridPane(2);
    main.setColorRows(true);
    main.setColumnGap(10);
    main.setRowGap(10);
    
    // Both ord editors are primed with the same starting ord and facets so each opens in a
    // file-chooser mode limited to CSV files before any config has been loaded.
    stateTextsFileOrdFE.loadValue(BOrd.make(FILE_ORD), TARGET_FACETS);
    edeFileOrdFE.loadValue(BOrd.make(FILE_ORD), TARGET_FACETS);
    
    // add to the main grid pane
    
    main.add(null,new BLabel(lex.getText("key")));
    main.add(null,configNameFE);
    main.add(null, new BLabel(LBL_EDE));
    main.add(null, edeFileOrdFE);
    main.add(null, new BLabel(LBL_STATETXT));
    main.add(null, stateTextsFileOrdFE);
    main.add(null, new BLabel(LBL_DELIMITER));
    main.add(null, delimiterFE);
    
    // link the events
    linkTo(edeFileOrdFE, BOrdFE.pluginModified,setModified);
    linkTo(stateTextsFileOrdFE, BOrdFE.pluginModified,setModified);
    linkTo(delimiterFE, BTextField.textModified,setModified);
    linkTo(configNameFE, BTextField.textModified,setModified);
    
    // set the content pane
    setContent(main);
  }

  /**
   *  Load the value from the object into the UI
   */
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    // The cast assumes the editor is only bound to EdeConfig values, which the agent registration
    // on this type provides; any other value type throws here.
    BEdeConfig config = (BEdeConfig)value;

    BOrd stateTextsPath = config.getStateTextsPath();
    BOrd edePath = config.getEdePath();
    String delimiter = config.getDelimiter();
    String configName = config.getConfigName();
    
    stateTextsFileOrdFE.loadValue(stateTextsPath,  TARGET_FACETS);
    edeFileOrdFE.loadValue(edePath, TARGET_FACETS);
    delimiterFE.setText(delimiter);
    configNameFE.setText(configName);
    
  }

  /**
   *  Called when user is saving ord.  Applies the value from the
   *  UI into the object. 
   */
  protected BObject doSaveValue(BObject value, Context cx) 
      throws CannotSaveException, Exception
  {
    // get the right objects
    BEdeConfig config = (BEdeConfig)value;

    // The ord editors return the ords as typed, with no check that the files exist or parse as
    // CSV.
    BOrd stateTextsOrd = (BOrd) stateTextsFileOrdFE.saveValue();
    BOrd edeOrd = (BOrd) edeFileOrdFE.saveValue();
    String delimiter = delimiterFE.getText();
    String configName = configNameFE.getText();
    
    // set the default name
    if(configName.equals("") || configName==null)
      configName = makeDefaultName(edeOrd);
    
    config.setStateTextsPath(stateTextsOrd);
    config.setEdePath(edeOrd);
    config.setDelimiter(delimiter);
    config.setConfigName(configName);

    // return the object
    return config;
  }
 
  /**
   *  Called when the read-only mode is set.
   */
  protected void doSetReadonly(boolean readonly)
  {
    configNameFE.setEnabled(!readonly);
    stateTextsFileOrdFE.setEnabled(!readonly);
    edeFileOrdFE.setEnabled(!readonly);
    delimiterFE.setEnabled(!readonly);
  }

  /**
   *  makes a default name for the component based off of
   *  the EDE file name.
   */
  private String makeDefaultName(BOrd edeOrd)
  {
    // With no EDE ord there is nothing to name from, so the fixed default is used; an ord that
    // cannot be resolved to a file also falls back to it below.
    if(null == edeOrd ||
        edeOrd == BOrd.DEFAULT)  
      return DEF_CONFIG_NAME;
 
    try
    {
      // Resolving the ord touches the file system; a missing file or a target that is not a file
      // throws, and the catch turns that into the default name.
      BIFile file = (BIFile)(edeOrd.get());
      String fileName = file.getFileName();
      return fileName;
    }
    catch(Exception e)
    {
      return DEF_CONFIG_NAME;
    }
  }

  // private data members for the FE
  private static final Lexicon lex = Lexicon.make(BEdeConfigFE.class);

  // Restricts both file pickers to CSV files, which is the format expected for the EDE and state
  // text files.
  private static final BFacets TARGET_FACETS = BFacets.make("targetType","file:CsvFile");
  private static final String LBL_NAME = lex.getText("edeconfig.labels.configname");
  private static final String LBL_STATETXT = lex.getText("edeconfig.labels.statetxt");
  private static final String LBL_EDE = lex.getText("edeconfig.labels.ede");
  private static final String LBL_DELIMITER  = lex.getText("edeconfig.labels.delimiter");
  private static final String DEF_CONFIG_NAME = "EDEConfig";
  private static final String FILE_ORD = "file:^";
    
  private BOrdFE stateTextsFileOrdFE = new BOrdFE();
  private BOrdFE edeFileOrdFE = new BOrdFE();
  // The delimiter field starts as a comma and is sized for one column, since a single separator
  // character is expected.
  private BTextField delimiterFE = new BTextField(",",1);
  private BTextField configNameFE = new BTextField("",30); 
}
