/*
 * Field editor that shows an inner field editor for the current value, with a gear button beside
 * it for choosing a different value type. doLoadValue only stores the value and context; the inner
 * editor is built by load, and only once started is true, so a value loaded before start is shown
 * when started runs. Choosing a type through changeType replaces the value, marks this editor
 * modified and rebuilds the inner editor. Saving returns what the inner editor saves, and links
 * from the inner editor's modified and action events to setModified make inner edits mark this
 * editor dirty.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.util.LayoutUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BWindowSizeEnum;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * This is a field editor which allows the user to choose the type of the value
 * and edit it with that type's field editor.
 */
@NiagaraType
@NiagaraAction(
  name = "changeType"
)
public class BAnalyticValueFe
  extends BWbFieldEditor
{


    /**
     * Fired by the gear button through the link set up in makeButton.
     */
    public static final Action changeType = newAction(0, null);
  public void changeType() { invoke(changeType, null, null); }


//region Constructor
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BAnalyticValueFe()
  {
    pane = new BEdgePane();
    pane.setRight(button = makeButton());
    setContent(pane);
  }

//endregion
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAnalyticValueFe.class);

//region Action
////////////////////////////////////////////////////////////////
// Action changeType
////////////////////////////////////////////////////////////////
  
  /**
   * Lets the user pick a new value type and loads its field editor.
   */
  public void doChangeType(Context cx)
  {
    // A null result leaves the current value and inner editor untouched.
    BValue v = BAnalyticTypeEditor.openDialog(this, Ui.lex("selectType"));
    if (v != null)
    {
      value = v;
      setModified();
      load();
    }

    // Runs on both paths, so the dialog hosting this editor is refitted to its preferred size even
    // when no type was chosen.
    LayoutUtil.resizeDialog(this, BWindowSizeEnum.fitPreferredSize);
  }
  
  
  @Override
    public void started() {
        started = true;
        if (value != null) {
            // Loads a value that arrived through doLoadValue before start. Without any loaded
            // value, this is the BDouble.DEFAULT field value.
            load();
        }
    }

        
  
  
//endregion

//region Touch
////////////////////////////////////////////////////////////////
// Touch
////////////////////////////////////////////////////////////////

  /**
   * Touch is used to flag that the inner value editor has been modified (dirty).
   */
  public void touch()
  {
    if (valueFE != null)
      valueFE.setModified();
  }

//endregion

//region Value Management
////////////////////////////////////////////////////////////////
// Value Management
////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The cast assumes the loaded object is a BValue.
    this.value = (BValue)value;
    
    
    this.cx = cx;
    // Before start, the value and context are only stored; started does the load.
    if (started) {
        load();
    }
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The value argument is ignored. The saved result comes entirely from the inner editor.
    return valueFE.saveValue(cx);
  }

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // The gear button follows the read-only state; the inner editor does too, once it exists.
    button.setEnabled(!readonly);
    if (valueFE != null)
      valueFE.setReadonly(readonly);
  }

//endregion

//region Layout
////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  void load()
  {
    // A new inner editor is made on each load from the value's type, and setCenter below replaces
    // any previous one.
    valueFE = BWbFieldEditor.makeFor(value, cx);
    valueFE.loadValue(value, cx);
    valueFE.setReadonly(isReadonly());

    pane.setCenter(valueFE);
    
    
    // These links forward changes in the inner editor to this editor's setModified.
    linkTo(null, valueFE, BWbPlugin.pluginModified, setModified);
    linkTo(null, valueFE, BWbPlugin.actionPerformed, setModified);
  }

  BButton makeButton()
  {
    BImage img = BImage.make(BIcon.std("gears.png"));
    BButton ret = new BButton(img, "");
    ret.setButtonStyle(BButtonStyle.toolBar);
    ret.setBackground(BBrush.makeImage(BImage.NULL));
    
    linkTo(null, ret, BAbstractButton.actionPerformed, changeType);
    return ret;
  }

//endregion

//region Fields
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BEdgePane pane = new BEdgePane();
  /**
   * Non-null default, so started loads an editor for a double if no value was loaded first.
   */
  private BValue value = BDouble.DEFAULT;
  private BWbFieldEditor valueFE;
  private BButton button;
  private Context cx;
    /**
     * Set by started and checked by doLoadValue, so load never runs before start.
     */
    private boolean started=false;

//endregion
}
