/*
 * Lets a user pick a value type: numeric, string, boolean, enum, the last custom type chosen, or
 * other, which reveals a type spec editor. openDialog wraps a new editor in a modal dialog and, on
 * OK, returns an instance of the type that save produces. save maps the chosen lexicon label to a
 * type spec. Choosing other records the spec's text in the static lastOther, which is shared by
 * all instances and listed by each later editor just before other. Selector changes mark the
 * plugin modified and run doListModified through the listModified action.
 */
package com.norderio.analytics.ui;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraAction(name = "listModified")
public class BAnalyticTypeEditor
  extends BWbPlugin
{

  ////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code listModified} action.
   */
  public static final Action listModified = newAction(0, null);

  /**
   * Invoke the {@code listModified} action.
   */
  public void listModified() {invoke(listModified, null, null);}

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the licensed Type.
   */
  public Type getType() {return TYPE;}

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticTypeEditor.class);


//////////////////////////////////////////////////////////////////
// Constructor - builds the UI
//////////////////////////////////////////////////////////////////
  public BAnalyticTypeEditor()
  {
    BList l = selector.getList();

    // save compares the selection against these same lexicon labels, so the labels here and there
    // must stay in step.
    l.addItem(Ui.lex("numeric"));
    
    // Index 0, numeric, is selected as soon as it is added.
    selector.setSelectedIndex(0);

    l.addItem(Ui.lex("string"));
    l.addItem(Ui.lex("boolean"));
    l.addItem(Ui.lex("enum"));

    // The remembered custom type is listed before other, and save turns it back into a spec with
    // BTypeSpec.make.
    if (lastOther != null)
        l.addItem(lastOther);
    
    l.addItem(Ui.lex("other"));

    // Creates an editor for a type spec value from this plugin's own type spec, then loads it
    // below with the numeric spec; it stays hidden until other is chosen.
    typeFE = BWbFieldEditor.makeFor(getType().getTypeSpec());

    BFlowPane fp = new BFlowPane(BHalign.left);
    fp.add(null, selector);
    fp.add(null, typeFE);
    setContent(fp);

    typeFE.loadValue(BDouble.DEFAULT.getType().getTypeSpec());
    doListModified();

    linkTo(null, typeFE, BWbPlugin.pluginModified, setModified);
    linkTo(null, typeFE, BWbPlugin.actionPerformed, setModified);
    linkTo(null, selector, BDropDown.valueModified, setModified);
    linkTo(null, selector, BDropDown.actionPerformed, setModified);
    // Selector changes also fire listModified, which checks again whether the type editor should
    // show.
    linkTo(null, selector, BDropDown.valueModified, listModified);
    linkTo(null, selector, BDropDown.actionPerformed, listModified);
  }

//////////////////////////////////////////////////////////////////
// Runtime
//////////////////////////////////////////////////////////////////
  /**
   * Method called to adjust the layout of the content pane
   */
  public void doListModified()
  {
    String s = selector.getSelectedItem().toString();
    // Shows the type editor only for other, then resizes the nearest enclosing dialog and returns.
    typeFE.setVisible(s.equals(Ui.lex("other")));

    // Resize the enclosing dialog to fit the new layout
    for(BWidget cur=this; cur != null; cur = cur.getParentWidget())
    {
      if (cur instanceof BDialog)
      {
        ((BDialog) cur).setScreenSizeToPreferredSize();
          
        return;
      }
    }
  }

  public static BValue openDialog(BWidget owner, String title) {
    BGridPane gp = new BGridPane();
    gp.add(null, new BLabel(Ui.lex("type")));
    BAnalyticTypeEditor editor = new BAnalyticTypeEditor();
    gp.add(null, editor);
    // 3 = OK and Cancel buttons, 1 = OK pressed
    int result = BDialog.open(owner, title, gp, 3);
    if (result == 1) {
      BTypeSpec spec = editor.save();
      // Returns an instance of the chosen type; a cancelled dialog returns null.
      return (BValue) spec.getInstance();
    }
    return null;
  }

  public BTypeSpec save() {
    // Checked exceptions from saving the type editor are rethrown wrapped in a RuntimeException.
    try {
      String s = selector.getSelectedItem().toString();
      if (s.equals(Ui.lex("numeric"))) return BDouble.TYPE.getTypeSpec();
      if (s.equals(Ui.lex("string"))) return BString.TYPE.getTypeSpec();
      if (s.equals(Ui.lex("boolean"))) return BBoolean.TYPE.getTypeSpec();
      if (s.equals(Ui.lex("enum"))) return BDynamicEnum.TYPE.getTypeSpec();
      if (s.equals(Ui.lex("other"))) {
        BTypeSpec spec = (BTypeSpec) typeFE.saveValue();
        // Remembers the custom type's text for every later editor in this process.
        lastOther = spec.toString(null);
        return spec;
      }
      else
        return BTypeSpec.make(s);
    }catch (Exception x) {throw new RuntimeException(x);}
  }

//////////////////////////////////////////////////////////////////
// Widgets
//////////////////////////////////////////////////////////////////

  private static String lastOther = null;
  private BListDropDown selector = new BListDropDown();
  private BWbFieldEditor typeFE;
  

}
