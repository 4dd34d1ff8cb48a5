package com.tridium.workbench.fieldeditors;

import java.util.Set;
import java.util.TreeSet;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BTypeSpecFE picks a type: a module from one drop down, then one of the module's concrete types
 * from another.
 */
@NiagaraType(agent = @AgentOn(types = "baja:TypeSpec"))
@NiagaraAction(name = "mboxChanged")
public class BTypeSpecFE
  extends BWbFieldEditor
{
  /**
   * Fired when the module drop down changes, so that the type list can follow it.
   */
  public static final Action mboxChanged = newAction(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpecFE.class);

  public BTypeSpecFE()
  {
    // A module change reloads the type list, while a type change only marks the editor modified.
    linkTo(null, mbox, BListDropDown.valueModified, mboxChanged);
    linkTo(null, tbox, BListDropDown.valueModified, setModified);
  }

  /** Lists the types of the module chosen. */
  public void doMboxChanged()
  {
    // With no module selected the item is null, and loadTypes then leaves the type list empty.
    loadTypes((String)mbox.getSelectedItem());
    // Changing the module counts as an edit even before a type is picked.
    setModified();
  }

  public void doSetModified() { super.doSetModified(); }

  /** The names of the installed modules, sorted. */
  protected String[] getModules()
  {
    // A TreeSet sorts the names and drops duplicates.
    Set<String> r = new TreeSet<>();
    for (ModuleInfo m : Sys.getRegistry().getModules()) r.add(m.getModuleName());
    return r.toArray(new String[0]);
  }

  /** The names of the module's types that may be chosen. */
  protected String[] getTypes(String moduleName)
  {
    Set<String> r = new TreeSet<>();
    // Types of every module returned for the name are gathered into one sorted set, without
    // duplicates.
    for (ModuleInfo m : Sys.getRegistry().getModules(moduleName))
      for (TypeInfo t : m.getTypes())
        if ((getShowAbstract() || !t.isAbstract()) && (getShowInterface() || !t.isInterface())) r.add(t.getTypeName());
    return r.toArray(new String[0]);
  }

  /**
   * Subclasses return true to offer interfaces, and the abstract flag below likewise to offer
   * abstract types.
   */
  protected boolean getShowInterface() { return false; }
  protected boolean getShowAbstract() { return false; }

  /** Fills the type drop down with the module's types. */
  protected void loadTypes(String moduleName)
  {
    tbox.getList().removeAllItems();
    // A null module leaves the type list empty.
    if (moduleName == null) return;
    for (String t : getTypes(moduleName)) tbox.getList().addItem(t);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BTypeSpec spec = (BTypeSpec)value;
    // The pane is built on the first load only; later loads reuse it and the same two drop downs.
    if (pane == null)
    {
      pane = new BGridPane(2);
      pane.add("mbox", mbox);
      pane.add("tbox", tbox);
      setContent(pane);
    }
    // Modules are listed again on every load, and the old items are cleared first so none are
    // doubled.
    mbox.getList().removeAllItems();
    for (String m : getModules()) mbox.getList().addItem(m);
    mbox.getList().setSelectedItem(spec.getModuleName());
    // Types are loaded from the spec's module name rather than from the drop down's selection.
    loadTypes(spec.getModuleName());
    tbox.getList().setSelectedItem(spec.getTypeName());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    Object m = mbox.getSelectedItem(), t = tbox.getSelectedItem();
    // If either drop down has no selection, the loaded value is returned unchanged.
    return m == null || t == null ? value : BTypeSpec.make((String)m, (String)t);
  }

  protected BListDropDown mbox = new BListDropDown();
  protected BListDropDown tbox = new BListDropDown();
  protected BLabel history = new BLabel("");
  protected BGridPane pane;
}
