/*
 * Builds a two-column form for an application download: an editor for the required application
 * file ord, optional XIF and LNML file editors, a zero-based checkbox and a bind checkbox.
 * Subclasses read the choices through the protected getters. Each edit in the XIF or LNML editor
 * fires an action whose handler enables or disables the other controls, so that the XIF and LNML
 * inputs exclude each other and the zero-based option is only usable while an XIF is set. The
 * controls are created only by the two-argument constructor, and the handlers and getters use
 * them.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.ui.tool.BLonXmlOptions;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BAppDownLoadPane is the superclass pane for application
 * downloads
 * The required input is a .app file.
 * Optional input includes an LNML or either an XIF or XIFX file
 */

@NiagaraType
@NiagaraActions(
  {
    // Neither action is invoked in this pane directly: the constructor links each to its editor's
    // setModified, and the framework dispatches them to doXifChanged and doLnmlChanged.
    @NiagaraAction(
      name="xifChanged"
    ),
    @NiagaraAction(
      name="lnmlChanged"
    )
  }
)
public class BAppDownLoadPane
  extends BEdgePane
{

  //region Action "xifChanged"

  /**
   * Slot for the <code>xifChanged</code> method.
   * @see com.tridium.lonworks.ui.device.BAppDownLoadPane#xifChanged()
   */
  public static final Action xifChanged = newAction(0, null);

  /**
   * Invoke the <code>xifChanged</code> method.
   * @see com.tridium.lonworks.ui.device.BAppDownLoadPane#xifChanged
   */
  public void xifChanged() { invoke(xifChanged, null, null); }

  //endregion Action "xifChanged"

  //region Action "lnmlChanged"

  /**
   * Slot for the <code>lnmlChanged</code> method.
   * @see com.tridium.lonworks.ui.device.BAppDownLoadPane#lnmlChanged()
   */
  public static final Action lnmlChanged = newAction(0, null);

  /**
   * Invoke the <code>lnmlChanged</code> method.
   * @see com.tridium.lonworks.ui.device.BAppDownLoadPane#lnmlChanged
   */
  public void lnmlChanged() { invoke(lnmlChanged, null, null); }

  //endregion Action "lnmlChanged"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAppDownLoadPane.class);

  //endregion Type

///////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////
  BLabel          useZeroLabel;
  BCheckBox       useZeroCb;
  BCheckBox       bind;
  // Editors are protected so subclasses can reach them; the other controls are package-visible.
  protected BWbFieldEditor  appEditor;
  protected BWbFieldEditor  xifEditor;
  BLabel          xifEditLabel;
  protected BWbFieldEditor  lnmlEditor;
  BLabel          lnmlEditLabel;

///////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////

  public BAppDownLoadPane()
  {
  }

  public BAppDownLoadPane( UiLexicon lex, BLonXmlOptions opts )
  {
    // Each editor is made for, and loaded with, a null ord, so all three start empty and the first
    // handler run sees a null value.
    appEditor = BWbFieldEditor.makeFor(BOrd.NULL  );
    appEditor.loadValue( BOrd.NULL );
    xifEditor = BWbFieldEditor.makeFor(BOrd.NULL  );
    xifEditor.loadValue( BOrd.NULL );
    lnmlEditor = BWbFieldEditor.makeFor(BOrd.NULL  );
    lnmlEditor.loadValue( BOrd.NULL );

    // The application editor is not linked, so editing it never changes which controls are
    // enabled.
    linkTo(xifEditor, BWbFieldEditor.setModified, xifChanged);
    linkTo(lnmlEditor, BWbFieldEditor.setModified, lnmlChanged);

    // With two columns, each label is added directly before its control so every label and control
    // share a row.
    BGridPane pane = new BGridPane( 2 );

    pane.add( null, new BLabel( lex.getText( "appDownLoad.appFile" ) ) );
    pane.add( null, appEditor );

    xifEditLabel = new BLabel( lex.getText( "appDownLoad.xifFile" ) );
    pane.add( null, xifEditLabel );
    pane.add( null, xifEditor );

    useZeroCb = new BCheckBox();
    // The zero-based checkbox starts from the passed options, while bind below always starts
    // selected.
    useZeroCb.setSelected( opts.getUseZeroBased() );
    useZeroLabel = new BLabel( lex.getText( "lonXmlCreate.zeroBased" ) );
    pane.add( null, useZeroLabel );
    pane.add( null, useZeroCb );

    lnmlEditLabel = new BLabel( lex.getText( "appDownLoad.lnmlFile" ) );
    pane.add( null, lnmlEditLabel );
    pane.add( null, lnmlEditor );

    bind = new BCheckBox();
    bind.setSelected( true );
    pane.add( null, new BLabel( lex.getText( "appDownLoad.bind" ) ) );
    pane.add( null, bind );

    setCenter( pane );
  }

  public void doXifChanged() throws Exception
  {
    // Starts as true so that if saveValue throws, the pane acts as though no XIF ord is set.
    boolean xifIsNull = true;
    try
    {
      xifIsNull = ((BOrd)xifEditor.saveValue()).isNull();
    }
    catch (Exception e)
    {
    }
    // A set XIF enables the zero-based controls and disables the LNML editor; clearing the XIF
    // reverses all four states.
    useZeroLabel.setEnabled(!xifIsNull);
    useZeroCb.setEnabled(!xifIsNull);
    lnmlEditor.setEnabled(xifIsNull);
    lnmlEditLabel.setEnabled(xifIsNull);
  }

  public void doLnmlChanged() throws Exception
  {
    boolean lnmlIsNull = true;
    try
    {
      lnmlIsNull = ((BOrd)lnmlEditor.saveValue()).isNull();
    }
    catch (Exception e)
    {
    }
    // Mirror of doXifChanged: a set LNML ord disables the XIF editor. The zero-based controls are
    // not touched here.
    xifEditor.setEnabled(lnmlIsNull);
    xifEditLabel.setEnabled(lnmlIsNull);
  }

  // Unlike the change handlers, these getters let any exception from saveValue reach the caller.
  protected BOrd getAppOrd() throws Exception 
  {
    return (BOrd)appEditor.saveValue();
  }
  
  protected BOrd getXifOrd() throws Exception 
  {
    return (BOrd)xifEditor.saveValue();
  }
  
  protected BOrd getLnmlOrd() throws Exception 
  {
    return (BOrd)lnmlEditor.saveValue();
  }
  
  protected boolean useZeroSelected()
  {
    return useZeroCb.isSelected();
  }
  
  protected boolean isBindSelected()
  {
    return bind.isSelected();
  }
}
