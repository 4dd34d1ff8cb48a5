/*
 * A Workbench field editor for BTypeSpec values shows a module combo box, a type combo box and a
 * history widget in a three-column grid, and narrows the type list with filters the caller
 * registers. The constructor fills the module list once. doLoadValue refills it, selects the
 * spec's module and type, and marks the editor modified when the stored type is not the one the
 * type box shows. doMboxChanged reloads the types when the module changes. getTypes offers only
 * concrete types that every registered Filter accepts, so filters must be added before a value is
 * loaded to affect that load.
 */
package com.tridium.provisioningNiagara.ui.component;

import com.tridium.workbench.fieldeditors.BTypeSpecFE;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BFilteredTypeSpecFE provides a Field Editor which
 * may be used to edit classes which implement Type,
 * with filtering capability.
 *
 */
@NiagaraType
public class BFilteredTypeSpecFE
  extends BTypeSpecFE
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilteredTypeSpecFE.class);

  public BFilteredTypeSpecFE()
  {
    String[] modules = getModules();
    for (int i = 0; i < modules.length; i++)
    {
      mbox.getList().addItem(modules[i]);
    }
    pane = new BGridPane(3);
    pane.setHalign(BHalign.left);
    pane.add("mbox", mbox);
    pane.add("tbox", tbox);
    pane.add("history", history);
    setContent(pane);
  }

  /**
   * Loads current value into the field editor.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    BTypeSpec typeSpec = (BTypeSpec)value;
    String defModule = typeSpec.getModuleName();
    String defType = typeSpec.getTypeName();
    // A spec without a module name is shown as baja:String.
    if (defModule == null)
    {
      defModule = "baja";
      defType = "String";
    }

    //load module selector
    mbox.getList().removeAllItems();
    // The list is cleared and rebuilt rather than appended to, so the modules from the constructor
    // are not listed twice.
    Arrays.stream(getModules()).forEach(mbox.getList()::addItem);
    mbox.getList().setSelectedItem(defModule);
    // A module missing from the list leaves no selection, so the first module is selected instead.
    if (mbox.getList().getSelectedIndex() == -1) mbox.getList().setSelectedIndex(0);

    //load type selector
    loadTypes(defModule);
    tbox.getList().setSelectedItem(defType);
    String checkSelected = (String)tbox.getSelectedItem();
    // If the spec names a type the box does not show, for example because a filter rejected it,
    // the editor is marked modified so a save writes the shown type.
    if (typeSpec.getTypeName() != null && !typeSpec.getTypeName().equals(checkSelected)) {
      value = null;
      doSetModified();
    }
    // With types available but none selected, the first one is chosen.
    if (tbox.getList().getItemCount() > 0 &&
        tbox.getList().getSelectedIndex() == -1)
    {
      tbox.getList().setSelectedIndex(0);
      defType = (String)tbox.getList().getSelectedItem();
    }

    // A module with no accepted types leaves the type box disabled.
    tbox.setEnabled(tbox.getSelectedIndex() > -1);
    if (getParent() != null)
      this.repaint();

  }

  public void doMboxChanged() {
    String moduleName = (String)mbox.getSelectedItem();
    loadTypes(moduleName);
    tbox.setEnabled(tbox.getSelectedIndex() > -1);
  }

  protected String[] getTypes(String moduleName)
  {
    // The TreeSet removes duplicates across modules of the same name and sorts by name, so "Zeta"
    // and "Alpha" come back as ["Alpha", "Zeta"].
    Set<String> v = new TreeSet<>();
    for(ModuleInfo mi : Sys.getRegistry().getModules(moduleName))
    {
      for (TypeInfo type : mi.getTypes()) {
        if (!type.isAbstract() && !type.isInterface()) {
          boolean accept = true;
          // Filters run in the order they were added, and the first rejection stops the loop; with
          // no filters, every concrete type is accepted.
          for (Filter filter : filters) {
            if (!filter.accept(type)) {
              accept = false;
              break;
            }
          }
          if (accept) {
            v.add(type.getTypeName());
          }
        }
      }
    }

    return v.toArray(new String[0]);
  }

  protected boolean getShowInterface() { return false; }
  protected boolean getShowAbstract() { return false; }

  public void addFilter(Filter filter) {
    filters.add(filter);
  }

  /**
   * A predicate on registry type info that getTypes uses to decide whether a type is offered.
   */
  public abstract static class Filter {

    public abstract boolean accept(TypeInfo type);
  }
  public static class CanBeEditedFilter extends Filter {

    @Override
    public boolean accept(TypeInfo type) {
      try
      {
        // A type is rejected unless the registry lists a field editor agent for it.
        AgentList agents = Sys.getRegistry().getAgents(type).filter(AgentFilter.is(BWbFieldEditor.TYPE));
        if (agents.size() < 1)
          return false;
        Type resolvedType = type.getTypeSpec().getResolvedType();
        // A simple type must expose a public static final DEFAULT field; getField sees only public
        // fields and throws when the field is missing, which the catch turns into false.
        if (resolvedType.is(BSimple.TYPE)){
          Class<?> clazz = resolvedType.getTypeClass();
          Field field = clazz.getField("DEFAULT");
          int mods = field.getModifiers();
          return !(!Modifier.isPublic(mods) || !Modifier.isStatic(mods) || !Modifier.isFinal(mods));
        }
        // Any other type needs a public no-argument constructor; a missing one throws and is
        // rejected.
        Constructor<?> constructor = resolvedType.getTypeClass().getDeclaredConstructor();
        return Modifier.isPublic(constructor.getModifiers());
      }
      catch(Exception | IllegalAccessError e)
      {
        // Any exception or IllegalAccessError while resolving the type or reflecting on it rejects
        // the type, so it does not break the list.
        return false;
      }
    }
  }
  private final List<Filter> filters = new ArrayList<>();
}
