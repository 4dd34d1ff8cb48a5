/*
 * Edits one certificate extension, stored as a JSON string that holds the extension's oid, its
 * isCritical flag and its encoded data. Each construction instantiates every concrete
 * BICertExtensionParameterPane found in the registry and fills the static OID-to-name and
 * OID-to-type maps and the dropdown. doLoadValue parses the JSON, and populate then selects the
 * extension, creates the matching pane, loads it and shows a text summary. EditCmd opens the pane
 * in a dialog and caches an accepted result in saveValue along with its OID. doSaveValue encodes
 * that cached result, or else a fresh extension built from the pane, and injects the criticality.
 * Before each load, buildProperties copies the enclosing signing profile's key purpose into the
 * properties map, where the pane reads it for defaults.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.collection.SimpleBiHashMap;
import com.tridium.crypto.core.cert.ext.NX509Extension;
import com.tridium.json.JSONObject;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.util.WbUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.commands.WordWrap;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.bouncycastle.asn1.x509.Extension;

/**
 * Field editor for a certificate extension parameter. The extension type is chosen from the
 * registered BICertExtensionParameterPane implementations, and the value is stored as a JSON string.
 *
 */
@NiagaraType
@NiagaraAction(name = "typeChanged")
public class BCertificateExtensionParameterFE extends BWbFieldEditor
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateExtensionParameterFE.class);

  // Resolves the signing profile type lazily; null if the signingService module is not available
  private static final class SigningProfileTypeHolder
  {
    /**
     * Stays null when the type lookup throws. findSigningProfile then skips the ancestor search
     * entirely.
     */
    public static final Type SIGNING_PROFILE_TYPE;
    
    static
    {
      Type type;
      try
      {
        // Because this runs in a holder class's static initializer, the lookup happens once, on
        // the first access from findSigningProfile.
        type = Sys.getType( "signingService:SimpleSigningProfile" );
      }
      catch( Exception e )
      {
        type = null;
      }
      SIGNING_PROFILE_TYPE = type;
    }
  }

  //region  actions and topics

  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>typeChanged</code> action that is performed when the selected type of the editor parameter changes
   * @see #typeChanged()
   */
  public static final Action typeChanged = newAction(0, null);
  
  /**
   * Invoke the <code>typeChanged</code> action that is performed when the selected type of the editor parameter changes
   * @see #typeChanged
   */
  public void typeChanged() { invoke(typeChanged, null, null); }
  //endregion  actions and topics

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//region  instance variables
  private static final Lexicon LEX = Lexicon.make(BCertificateExtensionParameterFE.TYPE.getModule().getModuleName());

  // Map linking the extension OID to a common name for displaying in UI
  private static final SimpleBiHashMap<String, String> NAME_MAP = new SimpleBiHashMap<>();

  // Map linking an OID to the Type of its FieldEditor (represented by a BICertExtensionParameterPane)
  private static final Map<String, Type> FE_TYPE_MAP = new HashMap<>();

  private static final Logger LOG = Logger.getLogger( "platCrypto" );

  /**
   * This is the JSON member that getEditorValueToLoad checks before handing a stored value to a
   * pane.
   */
  private static final String JSON_VALUE = "value";
  private static final int TEXT_COLS = 50;

  // OID of the last Prop value to set. Used to (sort of) know when the ModelValue is out of sync
  // with what's in the widget
  private String oidThatCreatedSaveValue;
  /**
   * Holds the extension from the last accepted edit dialog that has not yet been saved.
   * doSaveValue clears it after each save.
   */
  private NX509Extension saveValue;
  /**
   * Replaced by a new pane instance on every loadEditPanel call. It is null until a supported
   * extension has been loaded, and it keeps its previous pane when an unsupported OID is shown.
   */
  private BICertExtensionParameterPane<?> editPane;
  /**
   * Filled by buildProperties and passed to each pane's loadFromJson. Entries are only added here,
   * never removed, so a key purpose found earlier stays in the map.
   */
  private final Map<String, Object> properties = new LinkedHashMap<>();
//endregion instance variables

//region  constructor
  public BCertificateExtensionParameterFE()
  {
    // Build the NAME_MAP
    TypeInfo[] suitablePanels = Sys.getRegistry().getConcreteTypes( BICertExtensionParameterPane.TYPE.getTypeInfo() );
    // Every construction refills the shared static maps. If two panes report the same OID, the one
    // processed later overwrites the earlier entry.
    Arrays.stream( suitablePanels )
        .filter( ti -> ti.is( BICertExtensionParameterPane.TYPE ) )
        // instantiate it as 'pane'
        .map( ti -> (BICertExtensionParameterPane) ti.getInstance() )
        .forEach( pane ->
        {
          // Add pane's oid and name to the name map
          NAME_MAP.put( pane.getExtensionOid(), pane.getExtensionName() );
          // Add pane's type to fe type map
          FE_TYPE_MAP.put( pane.getExtensionOid(), pane.getType() );
        } );

    NAME_MAP.values().forEach( name -> extensionNames.getList().addItem( name ) );

    // A dropdown change marks the editor modified, fires actionPerformed, and runs doTypeChanged
    // through the typeChanged action. A change of criticality only marks the editor modified.
    linkTo( extensionNames, BDropDown.valueModified, setModified );
    linkTo( extensionNames, BDropDown.actionPerformed, actionPerformed );
    linkTo( extensionNames, BDropDown.valueModified, typeChanged );
    linkTo( critical, BWbPlugin.setModified, setModified );

    final String scaleLabel = LEX.getText( "certificateExtensionParameter.type" );
    final String criticalLabel = LEX.getText( "certificateExtensionParameter.critical" );
    final String valLabel = LEX.getText( "certificateExtensionParameter.value" );

    final BFlowPane extensionsPane = new BFlowPane();
    extensionsPane.add( "dropdown", extensionNames );
    extensionsPane.add( "helpButton", helpButton );

    final BGridPane grid = new BGridPane( 2 );
    grid.add( "a", new BLabel( scaleLabel ) );
    grid.add( "b", extensionsPane );
    grid.add( "c", new BLabel( criticalLabel ) );
    grid.add( "d", critical );
    grid.add( "e", new BLabel( valLabel ) );

    valuePane.add( "a", text );
    valuePane.add( "b", edit );

    grid.add( "f", valuePane );

    setContent( grid );
  }


//endregion constructor

//region  worker methods
  public void doTypeChanged() throws Exception
  {
    // Refreshes the key purpose first, so the new pane applies the profile's defaults.
    buildProperties();
    String selectedOid = getSelectedOid();
    boolean isCritical = ( (BIBoolean)critical.getCurrentValue() ).getBoolean();
    // Selecting an OID other than the one that produced the loaded or cached value marks the
    // editor modified. doSaveValue then builds a new extension instead of re-encoding the old one.
    if( !oidMatchesSaveValue() )
    {
      setModified();
    }
    // For a mismatched OID, getEditorValueToLoad returns "", so the new pane starts from its own
    // defaults.
    populate( selectedOid, isCritical );
  }
  protected void doLoadValue( BObject loadVal, Context context ) throws Exception
  {
    buildProperties();
    // Values that are not BString leave the widgets untouched.
    if( loadVal instanceof BString )
    {
      String value = ( (BString)loadVal ).getString();
      if( !value.isEmpty() )
      {
        JSONObject json = new JSONObject(value);
        if( json.has( "oid" ) )
        {
          String oid = json.getString( "oid" );
          // Records which extension the stored value belongs to, so that later dropdown changes
          // can be compared against it.
          oidThatCreatedSaveValue = oid;
          populate( oid, json.getBoolean( "isCritical" ) );
        }
        else
        {
          // Both JSON without an oid and an empty string fall back to subjectAlternativeName,
          // marked critical.
          populateWithDefaults();
        }
      }
      else
      {
        populateWithDefaults();
      }
    }
  }

  @Override
  protected BObject doSaveValue( BObject value, Context cx ) throws Exception
  {
    // Only a modified editor rebuilds the JSON.
    if( isModified() )
    {

      boolean isCritical = ( (BIBoolean) critical.saveValue() ).getBoolean();
      String toSave;

      // The cached dialog result is reused only while its OID still matches the dropdown.
      // Otherwise the current pane builds a new extension.
      if( saveValue != null && oidMatchesSaveValue() )
      {
        toSave = saveValue.encodeToString();
      }
      else
      {
        NX509Extension e = editPane.toExtension( isCritical );
        toSave = e.encodeToString();
      }

      // Clearing the cache means the next save rebuilds from the pane, unless the dialog is
      // accepted again.
      saveValue = null;
      JSONObject json = new JSONObject( toSave );
      // Inject the criticality into the JSON object.
      json.put( "isCritical", isCritical );
      return BString.make( json.toString() );
    }

    return super.doSaveValue( value, cx );
  }

  private void populate( String oid, boolean criticalVal )
      throws Exception
  {
    critical.loadValue( BBoolean.make( criticalVal ) );

    // An OID with no registered pane disables the dropdown and the edit button, clears the
    // selection, and shows a fixed message instead of a summary.
    final String extName = NAME_MAP.get( oid );
    final boolean supported = extName != null;

    extensionNames.setEnabled( supported );
    edit.setEnabled( supported );

    if( supported )
    {
      extensionNames.setSelectedItem( extName );
      loadEditPanel();
    }
    else
    {
      extensionNames.setSelectedIndex( -1 );
      populateText( LEX.getText( "certificateExtensionParameter.unsupportedWb" ) );
    }
  }

  private void populateWithDefaults()
      throws Exception
  {
    populate( Extension.subjectAlternativeName.getId(), true );
  }

  private void loadEditPanel()
      throws Exception
  {

    // The OID is read back from the dropdown's displayed name through the bi-directional map.
    String extensionType = extensionNames.getSelectedItem().toString();
    String oid = NAME_MAP.getByValue( extensionType );

    // A fresh pane instance is created on every load, so no widget state carries over from the
    // previous extension.
    editPane = getEditPane( oid );

    if( editPane != null )
    {
      // An empty string here makes the pane use its defaults. For example, the basic constraints
      // pane then loads as an end entity with no path length.
      String valueToLoad = getEditorValueToLoad();
      editPane.loadFromJson( valueToLoad, properties );
      populateTextFromExtension();
    }
  }

  private void buildProperties()
  {
    // keyPurpose is copied only when the profile's enforceKeyPurpose is exactly BBoolean.TRUE. The
    // key-usage panes switch on that enum's tag (client, server, ca, codeSigning) to choose their
    // preselected boxes.
    BComplex profile = findSigningProfile();
    if( profile != null )
    {
      Property enforceKeyPurposeProp = profile.getProperty( PROP_ENFORCE_KEY_PURPOSE );
      if( enforceKeyPurposeProp != null && ( profile.get( enforceKeyPurposeProp )).equals( BBoolean.TRUE ) )
      {
        Property keyPurposeProp = profile.getProperty( PROP_KEY_PURPOSE );
        if( keyPurposeProp != null )
        {
          properties.put( PROP_KEY_PURPOSE, profile.get( keyPurposeProp ) );
        }
      }
    }
  }

  private BComplex findSigningProfile()
  {
    if ( SigningProfileTypeHolder.SIGNING_PROFILE_TYPE != null )
    {
      // Searches the widget ancestors first. If that finds nothing, it falls back to the component
      // tree of the shell's active ord target.
      BObject ancestor = WbUtil.findAncenstorViaWidgetTree( this, SigningProfileTypeHolder.SIGNING_PROFILE_TYPE );
      if( ancestor != null && ancestor.isComplex() )
      {
        return ancestor.asComplex();
      }

      BWbShell shell = BWbShell.getWbShell( this );

      BComponent activeComp = shell.getActiveOrdTarget().getComponent();
      if( activeComp != null )
      {
        BObject obj = WbUtil.findAncenstorViaComponentTree( activeComp, SigningProfileTypeHolder.SIGNING_PROFILE_TYPE );
        if( obj != null )
        {
          return obj.asComplex();
        }
      }
    }

    return null;
  }

  private String getSelectedOid()
  {
    String extensionType = extensionNames.getSelectedItem().toString();
    // The selected item must be non-null, so this is reached only while a name is selected.
    String  oid = NAME_MAP.getByValue( extensionType );
    return oid;
  }
  
  private boolean oidMatchesSaveValue()
  {
    String selectedOid = getSelectedOid();
    // Returns false while no OID has been recorded, for example after a load whose JSON had no
    // oid.
    return oidThatCreatedSaveValue != null && oidThatCreatedSaveValue.equals( selectedOid );
  }
  private void populateTextFromExtension()
  {
    try
    {
      // If the pane cannot produce a summary, the error is logged and a lexicon message is shown
      // instead.
      populateText( editPane.toDisplayText( getCurrentContext() ) );
    }
    catch( Exception e )
    {
      LOG.log( Level.WARNING, "Error extracting extension text from editor", e  );
      populateText( LEX.getText( "certificateExtensionParameter.displayTextError" ) );
    }
  }

  private void populateText( String textValue )
  {
    // Text for CRL distribution points is shown unwrapped. All other text, including the
    // unsupported-extension message when nothing is selected, is wrapped at TEXT_COLS columns.
    text.setText( extensionNames.getSelectedItem() != null &&
        Extension.cRLDistributionPoints.getId().equals( getSelectedOid() ) ?
        textValue : WordWrap.wrap( textValue, TEXT_COLS ) );
  }

  private static BICertExtensionParameterPane<?> getEditPane( String oid )
      throws Exception
  {
    // The OID comes from NAME_MAP, which is filled together with FE_TYPE_MAP, so a type is
    // registered for it.
    return (BICertExtensionParameterPane<?>) FE_TYPE_MAP.get( oid ).getInstance();
  }

  private String getEditorValueToLoad()
  {
    final String currentVal = getCurrentValue().toString();

    String valueToLoad;
    // An unsaved dialog result for the same OID takes precedence over the field's current value.
    // If encoding it fails, the current value is used instead.
    if( saveValue != null && oidMatchesSaveValue() )
    {
      try
      {
        valueToLoad = saveValue.encodeToString();
      }
      catch( java.io.IOException e )
      {
        valueToLoad = currentVal;
      }
    }
    else
    {
      valueToLoad = currentVal;
    }

    // The JSON is passed on only when its OID matches the selection and its "value" member is
    // present and is not null, "" or an empty object. For example, {"oid":…,"value":""} yields "",
    // so the pane loads its defaults.
    if( oidMatchesSaveValue() && !valueToLoad.isEmpty() )
    {
      final JSONObject json = new JSONObject( valueToLoad );

      if( json.has( JSON_VALUE ) )
      {
        final Object value = json.get( JSON_VALUE );
        if( !value.equals( JSONObject.NULL ) && !value.equals( "" ) &&
            !( ( value instanceof JSONObject ) && ( (JSONObject) value ).isEmpty() ) )
        {
          return valueToLoad;
        }
      }
    }

    return "";
  }

//endregion worker methods

//region  inner classes

  class EditCmd extends Command
  {
    public EditCmd( BWidget owner )
    {
      super( owner, LEX, "edit" );
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Only a dialog result of 1 updates the summary and the cache.
      int dialogResult = BDialog.open( BCertificateExtensionParameterFE.this, editPane.getExtensionName(), editPane,
          3 );
      if( dialogResult == 1 )
      {
        populateTextFromExtension();
        final boolean isCritical = ( (BIBoolean) critical.getCurrentValue() ).getBoolean();

        NX509Extension e = editPane.toExtension( isCritical );
        // Extensions are compared by their toString output, so reopening and accepting the dialog
        // without changes does not mark the editor modified.
        if( saveValue == null || !e.toString().equals( saveValue.toString() ) )
        {
          saveValue = e;
          // The recorded OID is taken from the built extension itself, which keeps
          // oidMatchesSaveValue true for this selection.
          oidThatCreatedSaveValue = e.getOid().getId();
          setModified();
        }
      }
      return null;
    }
  }

  class HelpCmd extends Command
  {
    public HelpCmd( BWidget owner )
    {
      super( owner, LEX, "help" );
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // No help is shown until a pane has been loaded.
      if( editPane != null )
      {
        // For example, the basic constraints pane's key "bc" gives "extension.type.bc.help".
        String lexHelpKey = String.format( "extension.type.%s.help", editPane.getHelpLexiconKey() );
        BLabel helpLabel = new BLabel( LEX.getText( lexHelpKey ) );
        helpLabel.setSize( 500, 0 );
        helpLabel.setWordWrapEnabled( true );
        helpLabel.setHalign( BHalign.left );
        BDialog.open( BCertificateExtensionParameterFE.this, editPane.getExtensionName(), helpLabel,
            1 );
      }
      return null;
    }
  }

//endregion inner classes

//region  property change and action callbacks

  /*
   * There are no property change callbacks defined.
   */

//endregion  property change and action callbacks

//region  constants and widgets
  public static final String PROP_KEY_PURPOSE = "keyPurpose";
  /**
   * These are property names looked up on the signing profile. The key-usage panes also read the
   * "keyPurpose" key from the properties map.
   */
  public static final String PROP_ENFORCE_KEY_PURPOSE = "enforceKeyPurpose";
  /**
   * Field initializers run before the constructor body, so these widgets already exist when the
   * constructor links and lays them out.
   */
  private final BListDropDown extensionNames = new BListDropDown();
  private final BButton helpButton = new BButton( new HelpCmd( this) );
  private final BBooleanFE critical = new BBooleanFE();
  private final BGridPane valuePane = new BGridPane( 2 );
  private final BTextEditorPane text = new BTextEditorPane( "", 5, TEXT_COLS, false);
  private final BButton edit = new BButton( new EditCmd( this ) );
//endregion constants and widgets

//region  lifecycle methods

  /*
   * LifeCycle methods are not used.
   */

//endregion lifecycle methods

}
