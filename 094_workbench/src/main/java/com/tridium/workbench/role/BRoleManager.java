/*
 * A manager view for a BRoleService shows its BRole children in a table with name and permissions
 * columns, followed by any mix-in columns for BRole. The Model, Controller and Edit inner classes
 * plug into BAbstractManager through its factory methods. Edit forwards validation to the
 * manager's validate, which accepts every row. The permissions column shows a permission map
 * either as a super-user label or as category=permission pairs. Before writing a changed map to a
 * role that already has a parent, it asks the user to confirm.
 */
package com.tridium.workbench.role;

import com.tridium.workbench.category.Category;
import com.tridium.workbench.fieldeditors.BStringFE;
import com.tridium.workbench.fieldeditors.BStringMgrColFE;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.role.BIRole;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTagDictionary;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Manager view for the roles of a RoleService.
 */
@NiagaraType(agent = @AgentOn(types = { "baja:RoleService" }, requiredPermissions = "W"))
public class BRoleManager
  extends BAbstractManager
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleManager.class);
  
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    // Assigned before super.doLoadValue runs, so the field is already set during that call.
    service = (BRoleService)value;
    super.doLoadValue(value, cx);
  }

  protected MgrTagDictionary makeTagDictionary()
  {
    return null;
  }

  protected MgrModel makeModel()
  {
    return new Model(this);
  }

  class Model extends MgrModel
  {
    Model(BRoleManager mgr) { super(mgr); }

    protected BMgrTable makeTable()
    {
      return new BRoleMgrTable(this);
    }

    protected String makeTableTitle()
    {
      return TYPE.getDisplayName(null);
    }

    protected MgrColumn[] makeColumns()
    {
      // The mix-in columns for BRole are appended after the name and permissions columns in cols.
      return appendMixInColumns(cols,  BRole.TYPE);
    }

    /**
     * Rows are limited to BRole components, subscribed three levels deep.
     */
    public int getSubscribeDepth() { return 3; }
    public Type[] getIncludeTypes() { return new Type[] { BRole.TYPE }; }

    public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[]{MgrTypeInfo.make(new BRole())}; }

    /**
     * The requested type is ignored; a new row is always a plain BRole.
     */
    public BComponent newInstance(MgrTypeInfo type)
    {
      BRole def = new BRole();
      return def;
    }

  }

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  class Controller extends MgrController
  {
    Controller(BRoleManager mgr) { super(mgr); }
    public MgrEdit makeEdit(String label )
    {
      return new Edit(getManager(), label);
    }
  }

  class Edit  extends MgrEdit
  {
    Edit(BAbstractManager mgr, String label ) { super(mgr, label); }

    public void validate(MgrEditRow row)
            throws Exception
    {
      BRoleManager.this.validate(row);
    }

    /**
     * Columns are never read only in this edit dialog.
     *
     * @return false
     */
    public boolean isReadonly(MgrEditRow[] selectedRows, MgrColumn col)
    {
      return false;
    }

  }

  // The body is empty, so every edited row passes validation.
  void validate(MgrEditRow row)
    throws Exception
  {
  }

  // Makes the column's protected prop field available through getProperty.
  static class UserProp
    extends MgrColumn.Prop
  {
    public UserProp(Property prop, int flags) { super(prop, flags); }

    public Property getProperty() { return prop; }

  }

  /**
   * Name column that shows the "Admin" and "Guest" roles in lowercase.
   */
  class RoleNameColumn 
    extends MgrColumn.Name
  {
    public Object get(Object target)
    {
      // The match is exact and case-sensitive: "Admin" becomes "admin" as a BString, while "ADMIN"
      // or any other name is returned unchanged as a plain String.
      String s = (String)super.get(target);
      if (s.equals("Admin")) return BString.make("admin");
      if (s.equals("Guest")) return BString.make("guest");
      return s;
    }
  }
  
  class PermissionsColumn
    extends UserProp
  {
    PermissionsColumn(int flags) { super(BRole.permissions, flags); }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      // The editor is built from the first row's cell. Facets come from the target's own slot when
      // exactly one row and a single property are involved; otherwise they come from the last
      // property in the chain. They are layered onto the manager context only when they are not
      // null.
      final BValue val = rows[0].getCell(colIndex);
      final BFacets facets;
      if (rows.length == 1 && props.length == 1)
        facets = rows[0].getTarget().getSlotFacets(props[0]);
      else
        facets = props[props.length-1].getFacets();
      Context cx = rows[0].getManager().getCurrentContext();
      if (!facets.isNull()) cx = new BasicContext(cx, facets);
      BWbFieldEditor fe = BWbFieldEditor.makeFor(val, cx);

      // A plain string editor is replaced by the manager-column string editor bound to this column
      // index.
      if  ( fe instanceof BStringFE )
        fe  =  new BStringMgrColFE( colIndex );

      // An existing editor of the same class is reused; it is still reloaded with the new value
      // below.
      if (currentEditor != null && currentEditor.getClass() == fe.getClass())
        fe = (BWbFieldEditor)currentEditor;

      fe.loadValue(val, cx);

      return fe;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComponent target = row.getTarget();
      BValue old = target.get(prop);
      // An equivalent map writes nothing and asks nothing.
      if (!old.equivalent(value))
      {
        // Only a role that already has a parent triggers the confirmation. Any answer other than
        // yes returns and leaves the old map in place; an unparented new row is set directly.
        if ( target.getParent() != null ) {
          BIRole      role = (BIRole) target;
          BPermissionsMap oldPm = (BPermissionsMap) old;
          BPermissionsMap newPm = (BPermissionsMap) value;
          // 4 = yes
          if (BDialog.confirm(getManager().getShell(), lex.getText( "roleManager.suConfirmTitle" ), getLexPerms( role, oldPm, newPm, cx)) != 4 ) return;
        }
        // The target receives a copy rather than the editor's own instance.
        target.set(prop, value.newCopy(), cx);
      }
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      return getPermissionDisplayString((BPermissionsMap)value, cx);
    }
    
    private String getLexPerms(BIRole role, BPermissionsMap oldPerms, BPermissionsMap newPerms, Context cx)
    {
      return lex.getText( 
        "roleManager.suConfirmText", 
        new Object[] { 
          SlotPath.unescape( role.getRoleIdentifier() ), 
          getPermissionDisplayString( oldPerms, cx ), 
          getPermissionDisplayString( newPerms, cx ) 
        } 
      );
    }
    
    private String getPermissionDisplayString(BPermissionsMap map, Context cx)
    {
      if (map.isSuperUser())
        return lex.getText( "superUser" );
      else
      {
        // Categories are loaded sized to the map. The loop starts at index 1, so index 0 is never
        // shown, and categories that are null or have a zero mask are skipped. Two categories A
        // and B with permissions give "A=x; B=y", and none at all gives NO_PERMISSIONS.
        Category[] categories = Category.load(getWbShell(), map.size()).categories;
        StringBuilder s = new StringBuilder();
        for(int i=1; i<map.size(); ++i)
        {
          BPermissions p = map.getPermissions(i);
          if (p != null && p.getMask() != 0)
          {
            if( s.length() > 0 )
              s.append("; ");
            s.append(categories[i].display).append('=').append(p.encodeToString());
          }
        }
        if (s.length() == 0) return NO_PERMISSIONS;
        return s.toString();
      }
    }
  }

  static final Lexicon lex = Lexicon.make( BRoleManager.class );
  
  // Resolved once, when the class is loaded.
  private static final String NO_PERMISSIONS = lex.getText( "roleManager.noPermissions" );

  MgrColumn colName = new RoleNameColumn();
  MgrColumn colPermissions = new PermissionsColumn(1);

  protected MgrColumn[] cols =
    { colName,
      colPermissions,
    };
  
  BRoleService service;

}
