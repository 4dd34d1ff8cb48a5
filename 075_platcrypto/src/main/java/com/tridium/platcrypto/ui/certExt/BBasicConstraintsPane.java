/*
 * Edits an X.509 Basic Constraints extension through three widgets: a boolean editor that picks
 * end entity or CA, a "none" checkbox, and an integer editor for the maximum path length.
 * loadFromJson decodes an existing extension into those widgets. toExtension builds an extension
 * back from them, and toDisplayText builds a one-line summary. The widget fields are the only
 * state, and every method reads them directly. Changes to the subject editor or clicks on the
 * checkbox invoke the selectionChange action, which re-runs doSelectionChange so that the enabled
 * state of the path-length controls follows the subject type.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.ext.NBasicConstraints;
import com.tridium.crypto.core.cert.ext.NX509Extension;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BIntegerFE;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BSize;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.commands.HtmlHelpCommand;

import org.bouncycastle.asn1.x509.Extension;

/**
 * Edit parameter for Basic Constraints extensions
 *
 */
@NiagaraType
@NiagaraAction(name = "selectionChange")
public class BBasicConstraintsPane extends BScrollPane implements BICertExtensionParameterPane<NBasicConstraints>
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region  actions and topics

  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>selectionChange</code> action that is called when the editor changes
   * @see #selectionChange()
   */
  public static final Action selectionChange = newAction(0, null);
  
  /**
   * Invoke the <code>selectionChange</code> action that is called when the editor changes
   * @see #selectionChange
   */
  public void selectionChange() { invoke(selectionChange, null, null); }
  //endregion  actions and topics

  // Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicConstraintsPane.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//region  constants
  private static final Lexicon LEX = Lexicon.make( BBasicConstraintsPane.TYPE.getModule().getModuleName());
  private static final String SUBJECT_TYPE = LEX.getText( "cert.BasicConstraintEditor.subjectType.label");
  private static final String END_ENTITY_TYPE = LEX.getText("cert.BasicConstraintEditor.subjectType.EndEntity");
  private static final String CA_TYPE = LEX.getText("cert.BasicConstraintEditor.subjectType.CA");
  private static final String PATH_LENGTH = LEX.getText("cert.BasicConstraintEditor.pathLength.label");
  private static final String HELP_TEXT = LEX.getText("cert.BasicConstraintEditor.pathLength.help");
  private static final String NONE = LEX.getText("cert.BasicConstraintEditor.pathLength.none" );
  private static final String OPTIONAL = LEX.getText("cert.BasicConstraintEditor.pathLength.optional");
  private static final String EXT_NAME = LEX.getText("cert.field.basicConstraints");
  private static final String HELP_LEX_KEY = "bc";
  private static final String OID = Extension.basicConstraints.getId();
  /**
   * The path length is bounded below by BInteger.DEFAULT, which is also the value written back
   * into the editor whenever "none" is checked, and above by BInteger.MAX.
   */
  private static final BFacets PATH_LENGTH_FACETS = BFacets.make( "min", BInteger.DEFAULT, "max", BInteger.MAX );
  private static final Logger LOG = Logger.getLogger("platCrypto");

//endregion constants

//region  instance variables
  private final BGridPane layoutPane = new BGridPane(1);
  /**
   * True means CA. Its true and false display labels are supplied as facets in loadFromJson, not
   * here.
   */
  private final BBooleanFE subjectTypeIsCa = new BBooleanFE();
  private final BCheckBox none = new BCheckBox( NONE );
  private final BIntegerFE maxPathLength = new BIntegerFE();
  private final BButton helpButton = new BButton( new HtmlHelpCommand( this, PATH_LENGTH, HELP_TEXT, BSize.make( 300, 100 ), null ) );
//endregion instance variables

//region  constructor
  public BBasicConstraintsPane()
  {
    // SubjectType Panel
    final BGridPane subjectPane = new BGridPane( 2 );
    final BLabel subjectLbl = new BLabel( SUBJECT_TYPE );
    subjectPane.add( "lbl", subjectLbl );
    subjectPane.add("isCa", subjectTypeIsCa );
    layoutPane.add( "subject", subjectPane );

    // Path Constraint Panel
    final BGridPane constraintPane = new BGridPane( 5 );
    final BLabel constraintLbl = new BLabel( PATH_LENGTH );
    constraintPane.add( "lbl", constraintLbl );
    // These are the initial states before any load. Both path-length controls start disabled with
    // "none" checked, matching the end-entity default.
    none.setEnabled( false );
    none.setSelected( true );
    constraintPane.add( "none", none );
    maxPathLength.setEnabled( false );
    constraintPane.add( "max", maxPathLength );
    final BLabel optionalLbl = new BLabel( OPTIONAL );
    constraintPane.add( "opt", optionalLbl );
    constraintPane.add("help", helpButton );
    layoutPane.add( "constraint", constraintPane );

    // Final pane
    setContent( layoutPane );

    // Only these two widgets trigger selectionChange. Editing the path-length number itself does
    // not change the enabled state of any control.
    linkTo( subjectTypeIsCa, BWbPlugin.setModified, selectionChange );
    linkTo( none, BLabel.actionPerformed, selectionChange);

  }

//endregion constructor

//region  worker methods
  @Override
  public String getExtensionOid()
  {
    return OID;
  }

  @Override
  public String getExtensionName()
  {
    return EXT_NAME;
  }

  @Override
  public String getHelpLexiconKey()
  {
    return HELP_LEX_KEY;
  }

  @Override
  public void loadFromJson( String json, Map<String, Object> properties  )
      throws CertificateParseException, IOException
  {
    // These are the values used for an empty JSON string: an end entity with path length 0, which
    // makes "none" checked below.
    boolean isCAVal = false;
    int maxPathLengthVal = 0;

    if( !json.isEmpty() )
    {
      // The cast expects the decoded JSON to hold a basic constraints extension.
      final NBasicConstraints cert = (NBasicConstraints) NX509Extension.decodeFromString( json );
      isCAVal = cert.isCA();
      // An absent path length constraint leaves the value at 0, so an absent constraint and an
      // explicit 0 both load as "none".
      if( cert.getPathLenConstraint() != null )
      {
        maxPathLengthVal = cert.getPathLenConstraint().intValue();
      }
    }

    final BFacets subjectTypeFacets = BFacets.make( BFacets.FALSE_TEXT, BString.make( END_ENTITY_TYPE ),
        BFacets.TRUE_TEXT, BString.make( CA_TYPE ) );
    subjectTypeIsCa.loadValue( BBoolean.make( isCAVal ), subjectTypeFacets );
    // For example, a constraint of 3 unchecks "none" and shows 3, while 0 checks "none".
    none.setSelected( maxPathLengthVal == 0 );
    maxPathLength.loadValue( BInteger.make( maxPathLengthVal ), PATH_LENGTH_FACETS );

    // Applies the enable and disable rules to the values just loaded.
    doSelectionChange();
  }

  @Override
  public NBasicConstraints toExtension( boolean isCritical )
      throws IOException
  {
    try
    {
      final boolean isCa = ( (BBoolean) subjectTypeIsCa.saveValue().as( BBoolean.class ) ).getBoolean();
      final boolean noPathLength = none.getSelected();
      final int pathLength = ( (BInteger) maxPathLength.saveValue().as( BInteger.class ) ).getInt();

      // The path length is encoded only for a CA with "none" unchecked and a positive length. For
      // example, CA with length 0, or an end entity with a leftover length, falls to
      // make(isCritical, isCa) and carries no length.
      return ( isCa && !noPathLength && pathLength > 0 ) ?
          NBasicConstraints.make( isCritical, pathLength ) :
          NBasicConstraints.make( isCritical, isCa );
    }
    catch( Exception e )
    {
      // Any failure while reading or casting the sub-editor values is wrapped so that callers see
      // only IOException.
      throw new IOException( e );
    }
  }

  @Override
  public String toDisplayText( Context cx )
      throws Exception
  {
    final boolean isCa = ( (BBoolean) subjectTypeIsCa.saveValue().as( BBoolean.class ) ).getBoolean();
    final boolean noPathLength = none.getSelected();
    final int pathLength = ( (BInteger) maxPathLength.saveValue().as( BInteger.class ) ).getInt();

    // Uses the same condition as toExtension, so the summary shows a number exactly when the saved
    // extension would carry one. An example result is "<subject label>=CA, <path label>=2".
    return new StringBuilder( SUBJECT_TYPE )
        .append( '=' )
        .append( isCa ? CA_TYPE : END_ENTITY_TYPE )
        .append( ", " )
        .append( PATH_LENGTH )
        .append( '=' )
        .append( isCa && !noPathLength && pathLength > 0 ? pathLength : NONE )
        .toString();
  }

  public void doSelectionChange()
  {
    try
    {
      final boolean isCa = ( (BBoolean) subjectTypeIsCa.saveValue().as( BBoolean.class ) ).getBoolean();
      final boolean isPathConstraint = !none.getSelected();

      // The checkbox is enabled only for a CA. The number editor is enabled only for a CA with
      // "none" unchecked. When the subject switches to end entity, the checkbox keeps its current
      // checked state.
      none.setEnabled(isCa);
      maxPathLength.setEnabled( isCa && isPathConstraint );

      if( !isPathConstraint )
      {
        // Whenever "none" is checked, the number resets to the default, regardless of the subject
        // type.
        maxPathLength.loadValue( BInteger.DEFAULT, PATH_LENGTH_FACETS );
      }
    }
    catch( Exception e )
    {
      // Errors are logged rather than thrown because this method runs from an action callback.
      LOG.log( Level.WARNING,
          "Failed to save sub-editor in: " + getClass().getSimpleName()  + "#doSelectionChange", e );
    }
  }

//endregion worker methods

//region  property change and action callbacks

  /*
   * There are no property change callbacks defined.
   */

//endregion  property change and action callbacks

//region  lifecycle methods

  /*
   * LifeCycle methods are not used.
   */

//endregion lifecycle methods

}
