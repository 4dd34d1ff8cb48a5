/*
 * Edits a LonDataUnion by showing a label and a sub-editor for each active, non-hidden property,
 * where the active set depends on the union's condition property. layoutPane rebuilds the grid and
 * the two maps that pair each editor with its property, and doSaveValue uses those maps to write
 * each sub-editor's value back into the union in place. An edit to the condition property's own
 * editor fires branchModified, which rebuilds the layout when the condition value has changed.
 * When the editor is hosted in a field editor sheet, it also listens to the union through the
 * sheet's component view. Property changes made elsewhere then either reload one sub-editor or, if
 * they switch branch, rebuild everything.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.propsheet.BFieldEditorSheet;

import java.util.Hashtable;

import javax.baja.lonworks.londata.BLonDataUnion;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType(agent=@AgentOn(types="lonworks:LonDataUnion", requiredPermissions="r"))
@NiagaraAction(name="branchModified")
public final class BLonDataUnionFE
  extends BWbFieldEditor implements BWbComponentView.Attachable
{

//////////////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////////////

  public static final Action branchModified = newAction(0, null);
  public void branchModified() { invoke(branchModified, null, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonDataUnionFE.class);

  /**
   * No-arg constructor.
   */
  public BLonDataUnionFE()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BWbFieldEditor
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  throws Exception
  {
    BLonDataUnion ldu = (BLonDataUnion)value;

    BFieldEditorSheet sheet = null;
    // Walks up the widget tree to the nearest sheet. Without one, no component events are received
    // and the layout only changes through this editor's own edits.
    for (BComplex p = getParent() ; p != null; p = p.getParent())
    {
      if (p instanceof BFieldEditorSheet)
      { sheet = (BFieldEditorSheet)p; break; }
    }

    if (sheet != null)
    {
      // Listen for changes to the union through the hosting component view.
      BWbComponentView cv = sheet.getParentWbComponentView();
      cv.attach(this);
      // Routes this union's component events to handleComponentEvent.
      cv.registerForComponentEvents(ldu);
    }
    ldu.loadSlots();
    layoutPane(ldu, null);
    relayout();
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException, Exception
  {
    BComponent comp = (BComponent)value;
    BGridPane pane = (BGridPane)getContent();

    // Only field editor children are saved; the labels in the grid are skipped. Each editor is
    // mapped back to the property it was built for, and the union passed in is changed and
    // returned as the same instance.
    Property[] panProps = pane.getPropertiesArray();

    for (int i=0; i<panProps.length; i++)
    {
      if (panProps[i].getType().is(BWbFieldEditor.TYPE))
      {
        BWbFieldEditor ed = (BWbFieldEditor)pane.get(panProps[i]);
        BValue val = (BValue)ed.saveValue(cx);
        Property orgProp = feToProphash.get(ed);
        comp.set(orgProp, val);
      }
    }
    return value;
  }

  /**
   * A null condVal uses the value currently stored in the union. A caller may instead pass a
   * condition value that is still pending, so the branch shown follows the edit before anything is
   * saved.
   */
  private void layoutPane(BLonDataUnion ldu, BObject condVal)
  {
    Context cx = getCurrentContext();
    getContent().removeAll();
    // The maps are cleared with the widgets so they only ever describe editors that are on screen.
    feToProphash.clear();
    propToFehash.clear();

    BGridPane pane = new BGridPane(2);
    pane.setColumnGap((double)15);

    ldu.getUnionQuals().loadSlots(); //make sure we have it unpacked.
    condProp = ldu.getProperty(ldu.getUnionQuals().getConditionProp());
    // If the qualifiers name no existing property, a message replaces the editors and no editors
    // or maps are rebuilt.
    if (condProp == null)
    {
      setContent(new BLabel("Error in UnionQuals. Repair *.lnml and reimport."));
      return;
    }

    if (condVal == null)
      condVal = ldu.get(condProp);
    condPropVal = condVal;
    Property[] props = ldu.getActiveProperties(condVal);

    // create a field editor for each active prop
    BWbFieldEditor fe;
    Property prop;
    for (int i=0; i < props.length; i++)
    {
      if (Flags.isHidden(ldu, props[i]))
        continue;
      prop = props[i];
      if (prop.equals(condProp))
      {
        // The condition editor is loaded with condVal, which may be the pending value, and is also
        // linked to branchModified so that its edits can switch the branch.
        conditionalPropFe = createFe(pane, ldu, prop, (javax.baja.sys.BValue)condVal, cx);
        linkTo(conditionalPropFe, BWbFieldEditor.setModified, branchModified);
        fe = conditionalPropFe;
      }
      else
        fe = createFe(pane, ldu, prop, ldu.get(prop), cx);

      // Each row is a display name label in the first column and its editor in the second.
      BLabel label = new BLabel(ldu.getDisplayName(prop, cx));
      pane.add(null, label);
      pane.add(null, fe);
    }
    setContent(pane);
  }

  private BWbFieldEditor createFe(
    BWidget pane, BComponent comp, Property prop, BObject val, Context cx)
  {
    // Adds the property's slot facets to the context, so a sub-editor such as the integer editor
    // sees its units, min, max and invld facets.
    Context newCx = new BasicContext(cx, comp.getSlotFacets(prop));
    BWbFieldEditor fe = BWbFieldEditor.makeFor(val, newCx);
    feToProphash.put(fe, prop);
    propToFehash.put(prop, fe);
    fe.loadValue(val, newCx);
    // Edits and actions in sub-editors propagate to this editor's own modified and action events.
    linkTo(fe, BWbFieldEditor.setModified, setModified);
    linkTo(fe, BWbFieldEditor.actionPerformed, actionPerformed);
    fe.setReadonly(isReadonly());
    return fe;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Attachable
  ///////////////////////////////////////////////////////////////////////////
  boolean attached = false;
  /**
   * Set and cleared by the component view. Events that arrive while the editor is detached are
   * dropped.
   */
  public void attached(BWbComponentView editor)
  {
    attached = true;
  }

  public void detached(BWbComponentView editor)
  {
    attached = false;
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    if (!attached)
      return;

    if (event.getId() == BComponentEvent.PROPERTY_CHANGED)
    {
      // Only changes to the union being edited are handled.
      if (event.getSourceComponent() != getCurrentValue())
        return;

      Property prop = (Property)event.getSlot();
      BWbFieldEditor fe = propToFehash.get(prop);
      // Properties without an editor, such as hidden or inactive ones, are ignored.
      if (fe == null)
        return;
      BObject newVal = event.getValue();
      BObject currVal = fe.getCurrentValue();

      // Skips echoes of values the editor already shows, for example after its own save.
      if (currVal.equals(newVal))
        return;
      
      BLonDataUnion ldu = (BLonDataUnion)getCurrentValue();
      // A condition change that moves to another branch rebuilds the whole layout. A change within
      // the same branch, or to any other property, only reloads that one editor.
      if (prop.equals(condProp) && 
        !ldu.getUnionQuals().isSameBranch(newVal, currVal))
      {
        try
        {
          layoutPane((BLonDataUnion)getCurrentValue(), newVal);
        }
        catch (Exception e) {}
      }
      else if (fe != null)
      {
        // The external reload is bracketed by lockModifiedState and unlockModifiedState, so it is
        // not reported as a user edit.
        lockModifiedState();
        fe.loadValue(newVal, fe.getCurrentContext());
        unlockModifiedState();
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////////////////

  public void doBranchModified()
    throws Exception
  {
    BObject newCondPropVal;

    // Re-entry guard for the time the condition editor is being saved and the layout rebuilt.
    if (inMod)
      return;
    inMod = true;
    try
    {
      // Saves the condition editor to get its current value. A relayout happens only when that
      // value differs from the one the layout was built from. Exceptions, such as unparseable
      // text, are swallowed and leave the layout as it is.
      newCondPropVal = conditionalPropFe.saveValue();
      if (!newCondPropVal.equals(condPropVal))
      {
        layoutPane((BLonDataUnion)getCurrentValue(), newCondPropVal);
      }
    }
    catch (Throwable e) { }
    inMod = false;
  }

  boolean inMod = false;

  private Property condProp    = null;
      /**
       * The condition value the current layout was built from, compared in doBranchModified.
       */
      BObject  condPropVal = null;
  private BWbFieldEditor conditionalPropFe;
  /**
   * Editor-to-property map, used on save. Its reverse map is used to find the editor for an
   * incoming property change.
   */
  private Hashtable<BWbFieldEditor, Property> feToProphash = new Hashtable<BWbFieldEditor, Property>();
  private Hashtable<Property, BWbFieldEditor> propToFehash = new Hashtable<Property, BWbFieldEditor>();
}
