/*
 * Builds the bajadoc viewer's menu and toolbar commands and a dependency dialog for the class
 * being viewed. Call init before getViewMenu or updateToolBar, because those only add the command
 * fields that init fills. The two toggles start from the shared BBajadocOptions object, write the
 * new state back to it when invoked and then reload the viewer. The expand and collapse commands
 * act on the current view and record the choice. Depends loads the viewed class, gathers the types
 * in its public and protected signatures with reflect, and lists those classes and their modules
 * in two tables.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.help.bajadoc.ClassDoc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;

public class BajadocCommands
{
  /**
   * Every command constructor takes the viewer's shell, and every invoke calls back into this
   * viewer, so the viewer must be set before init runs.
   */
  public BajadocCommands( BBajadocViewer viewer )
  {
    this.viewer = viewer;
  }
  
  /**
   * Each constructor below calls viewer.getShell() here, so every command is bound to whatever
   * shell the viewer has at the moment init runs.
   */
  public void init()
  {
    bajaOnly     = new BajaOnlyToggle();
    flatten      = new FlattenToggle();
    expandAll    = new ExpandAll( true );
    collapseAll  = new ExpandAll( false );
    depends      = new Depends();
  }
  
  /**
   * Adds the same command objects that updateToolBar adds, in a different order, with a separator
   * before depends.
   */
  public BMenu getViewMenu()
  {
    BMenu menu = UiLexicon.bajaui().buildMenu( "menu.bajadoc.label" );
    menu.add( "bajaOnly",     bajaOnly );
    menu.add( "flatten",      flatten );
    menu.add( "expandAll",    expandAll );
    menu.add( "collapseAll",  collapseAll );
    menu.add( "sep0",         new BSeparator() );
    menu.add( "depends",      depends );
    return menu;
  }
  
  public void updateToolBar( BToolBar bar )
  {
    bar.add( "bajaOnly",    bajaOnly );
    bar.add( "flatten",     flatten );
    bar.add( "depends",     depends );
    bar.add( "expandAll",   expandAll );
    bar.add( "collapseAll", collapseAll );
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public class BajadocToggle extends ToggleCommand
  {
    /**
     * keyBase is a lexicon key prefix looked up in the bajaui module, so labels and icons come
     * from entries such as commands.bajadoc.flatten.
     */
    public BajadocToggle( String keyBase )
    {
      super( viewer.getShell(), UiLexicon.bajaui().module, keyBase );
    }
  }
  
  public class BajadocCommand extends Command
  {
    public BajadocCommand( String keyBase )
    {
      super( viewer.getShell(), UiLexicon.bajaui().module, keyBase );
    }
  }
  
  public class BajaOnlyToggle extends BajadocToggle
  {
    public BajaOnlyToggle()
    {
      super("commands.bajadoc.bajaOnly");
      // The toggle starts in the state held by the shared options object, so it matches the stored
      // showBajaOnly value.
      setSelected( BBajadocOptions.make().getShowBajaOnly() );
    }
    
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // super.doInvoke runs before isSelected is read, so the value stored is the state after the
      // toggle's own handling.
      super.doInvoke();
      BBajadocOptions.make().setShowBajaOnly( isSelected() );
      // The reload is needed because this option changes which members the viewer builds, not just
      // how they are shown.
      viewer.reloadViewer();
      return null;
    }
  }

  public class FlattenToggle extends BajadocToggle
  {
    public FlattenToggle()
    {
      super("commands.bajadoc.flatten");
      setSelected( BBajadocOptions.make().getFlattenInheritance() );
    }
    
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      super.doInvoke();
      BBajadocOptions.make().setFlattenInheritance( isSelected() );
      viewer.reloadViewer();
      return null;
    }
  }
  
  public class ExpandAll extends BajadocCommand
  {
    private boolean expand;
    
    public ExpandAll( boolean expand )
    {
      // One class serves both buttons: expand true picks the expandAll key and false picks
      // collapseAll.
      super(expand ? "commands.bajadoc.expandAll" : "commands.bajadoc.collapseAll");
      this.expand = expand;
    }
    
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      super.doInvoke();
      // Unlike the toggles, no reload happens; the open view is expanded or collapsed in place and
      // the choice is only stored for later.
      viewer.expandAll(expand);
      BBajadocOptions options = BBajadocOptions.make();
      options.setExpandAll(expand);
      return null;
    }
  }

  public class Depends extends BajadocCommand
  {
    private boolean expand;
    
    public Depends()
    {
      super("commands.bajadoc.depends");
    }
    
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // The cast assumes the viewer is showing a class document.
      ClassDoc doc = (ClassDoc)viewer.getDoc();
      String module = doc.module();
      String qname  = doc.qualifiedName();
      // With no module the class is loaded by name from the default class path; otherwise it is
      // loaded through Sys from the named module.
      Class<?> cls = (module == null) ? Class.forName(qname) : Sys.loadClass(module, qname);
      HashMap<Class<?>,Class<?>> classMap = new HashMap<Class<?>,Class<?>>();
      // recurse is true only for the viewed class, so its member signatures are scanned, but for
      // the types found there only supertypes and interfaces are followed.
      reflect(classMap, cls, true);
      // The map's values are the distinct classes found, sorted so the table is in a stable order.
      Class<?>[] classes = classMap.values().toArray(new Class[0]);
      SortUtil.sort(classes);
      Map<String,BModule> moduleMap = new HashMap<String,BModule>();
      // Keying by module name collapses classes from the same module into one row; classes with no
      // module are left out.
      for(int i=0; i<classes.length; ++i)
      {
        BModule m = Sys.getModuleForClass(classes[i]);
        if (m != null) moduleMap.put(m.getModuleName(), m);
      }
      BModule[] modules = moduleMap.values().toArray(new BModule[0]);
      SortUtil.sort(modules);
      
      BTable moduleTable = new BTable( new ModuleModel( modules ) );
      moduleTable.setCellRenderer(new NoSelectionRenderer());
      
      BTable classTable  = new BTable( new ClassModel( classes ) );
      classTable.setCellRenderer(new NoSelectionRenderer());
      
      BSplitPane split = new BSplitPane( BOrientation.vertical, 30.0 );
      split.setWidget1( BTitlePane.makePane("Dependent Modules", moduleTable) );
      split.setWidget2( BTitlePane.makePane("Dependent Classes", classTable) );
      
      BConstrainedPane pane = new BConstrainedPane( split );
      pane.setFixedSize( 500.0, 500.0 );
      
      BDialog.open( getOwner(), "Dependencies for " + module + ":" + qname, pane, 1 );
      
      return null;
    }
  }
  
  /**
   * Adds cls, its whole superclass and interface ancestry, and, when recurse is true, the types
   * used by its public and protected constructors, methods and fields, using map as a visited set
   * keyed by class.
   */
  void reflect(HashMap<Class<?>,Class<?>> map, Class<?> cls, boolean recurse)
  {
    if (cls == null) return;
    if (cls == void.class) return;

    while(cls.isArray()) cls = cls.getComponentType();
    // Arrays are unwrapped first, so String[][] records String while int[] ends at int and is
    // skipped.
    if (cls.isPrimitive()) return;
    // The visited check stops repeats and cycles, such as an interface reached through both a
    // superclass and cls itself.
    if (map.get(cls) != null) return;
    map.put(cls, cls);
    
    // Ancestors are walked with recurse false, so all of their own ancestors are added but none of
    // their members.
    reflect(map, cls.getSuperclass(), false);
    Class<?>[] ifaces = cls.getInterfaces();
    for(int i=0; i<ifaces.length; ++i)
      reflect(map, ifaces[i], false);
    if (!recurse) return;

    Constructor<?>[] ctors = cls.getDeclaredConstructors();
    for(int i=0; i<ctors.length; ++i)
    {
      Constructor<?> c = ctors[i];
      int mods = c.getModifiers();
      // Private and package-private constructors are skipped, as they are for methods and fields
      // below.
      if (Modifier.isPublic(mods) || Modifier.isProtected(mods))
      {
        Class<?>[] params = c.getParameterTypes();
        for(int j=0; j<params.length; ++j)
          reflect(map, params[j], false);
      }
    }

    Method[] methods = cls.getDeclaredMethods();
    for(int i=0; i<methods.length; ++i)
    {
      Method m = methods[i];
      int mods = m.getModifiers();
      if (Modifier.isPublic(mods) || Modifier.isProtected(mods))
      {
        // A void return type is passed on and dropped by the check at the top.
        reflect(map, m.getReturnType(), false);
        Class<?>[] params = m.getParameterTypes();
        for(int j=0; j<params.length; ++j)
          reflect(map, params[j], false);
      }
    }

    Field[] fields = cls.getDeclaredFields();
    for(int i=0; i<fields.length; ++i)
    {
      Field f = fields[i];
      int mods = f.getModifiers();
      if (Modifier.isPublic(mods) || Modifier.isProtected(mods))
        reflect(map, f.getType(), false);
    }
  }
  
////////////////////////////////////////////////////////////////
// ClassModel
////////////////////////////////////////////////////////////////
  
  static class ClassModel extends TableModel 
  {
    ClassModel(Class<?>[] classes)
    {
      this.classes = classes;
    }

    @Override
    public int getRowCount()
    {
      // One row per class, in the sorted order Depends passes in.
      return classes.length;
    }

    @Override
    public int getColumnCount()
    {
      return 1;
    }

    @Override
    public String getColumnName(int col)
    {
      switch( col )
      {
      case 0:  return "Name";
      default: return "?";
      }
    }

    @Override
    public Object getValueAt( int row, int col )
    {
      return classes[row].getName();
    }
    
    /**
     * Every row shows the same file icon.
     */
    public BImage getRowIcon( int row )
    {
      return classIcon;
    }
    
    Class<?>[] classes;
  }

////////////////////////////////////////////////////////////////
// ModuleModel
////////////////////////////////////////////////////////////////

  static class ModuleModel extends TableModel 
  {
    ModuleModel(BModule[] modules)
    {
      this.modules = modules;
    }

    @Override
    public int getRowCount()
    {
      return modules.length;
    }

    @Override
    public int getColumnCount()
    {
      // Column 0 is the module name and column 1 its description.
      return 2;
    }

    @Override
    public String getColumnName(int col)
    {
      switch( col )
      {
      case 0:  return "Name";
      case 1:  return "Description";
      default: return "?";
      }
    }

    @Override
    public Object getValueAt( int row, int col )
    {
      switch( col )
      {
      case 0:  return modules[row].getModuleName();
      case 1:  return modules[row].getDescription();
      default: return "?";
      }
    }
    
    public BImage getRowIcon( int row )
    {
      return moduleIcon;
    }

    BModule[] modules;
  }
  
////////////////////////////////////////////////////////////////
// NoSelectionRenderer
////////////////////////////////////////////////////////////////
  
  static class NoSelectionRenderer extends TableCellRenderer
  {
    /**
     * Selected cells reuse the normal colours, so picking a row does not change how it looks.
     */
    public BBrush getSelectionForeground(Cell cell) { return getForeground(cell); }
    public BBrush getSelectionBackground(Cell cell) { return getBackground(cell); }
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final BImage classIcon  = BImage.make("module://icons/x16/file.png");
  static final BImage moduleIcon = BImage.make("module://icons/x16/module.png");
  
  /**
   * The command fields stay null until init runs.
   */
  public final BBajadocViewer viewer;
  public BajadocCommands.BajaOnlyToggle bajaOnly;
  public BajadocCommands.FlattenToggle flatten;
  public BajadocCommands.ExpandAll expandAll;
  public BajadocCommands.ExpandAll collapseAll;
  public BajadocCommands.Depends depends;
}
