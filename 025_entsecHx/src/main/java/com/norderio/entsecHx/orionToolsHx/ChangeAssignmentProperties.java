/*
 * A smart-table command that edits, in one step, the join records linking the current Orion object
 * to each selected row. The first request opens a dialog holding a field sheet for one join. On
 * submit, the edited values are copied into a join for every selected row, script is written to
 * refresh those rows' cells, and the joins are kept in an HTTP session attribute keyed by join
 * handle. A later save updates each kept join that already exists in the database and then drops
 * the attribute. Subclasses supply only the join type.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import java.util.HashMap;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public abstract class ChangeAssignmentProperties extends SmartCommand
{
  private ChangeAssignmentPropertiesDialog dlg = new ChangeAssignmentPropertiesDialog(getDisplayName(null), this);

  public ChangeAssignmentProperties(BHxView hxView)
  {
    super(hxView);
  }

  public String getName(HxOp op)
  {
    return "changeAssignmentProperties";
  }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.anySelection;
  }  

  /**
   * Each call creates a new instance of this type, so callers never share a join object through
   * it.
   */
  public abstract OrionType getJoinType(HxOp op);

  /**
   * Collects the join properties that can be set for many rows at once. Key properties, hidden
   * properties and BRef-typed properties are skipped, and handle, getTab and save all rely on this
   * same list.
   */
  public Property[] getJoinProperties(HxOp op)
  {
    Array<Property> joinProperties = new Array(Property.class);
    BOrionObject join = (BOrionObject) getJoinType(op).getInstance();
    Property[] props = join.getOrionType().getProperties();
    for (int i = 0; i < props.length; i++)
    {
      // Avoid making slots for properties that will never be changed in a batch process.
      if(BOrionObject.isKey(props[i]) ||
              Flags.isHidden(join,props[i]) ||
              props[i].getType().is(BRef.TYPE)) continue;
      joinProperties.add(props[i]);
    }
    return (Property[]) joinProperties.trim();
  }

  public BObject save(HxOp op)
          throws Exception
  {
    // With no attribute in the HTTP session, nothing was edited, so nothing is written.
    HashMap<Object, BIOrionObject> map = getHashMap(op);
    if (map == null)
      return op.get();
    Object[] values = map.values().toArray();
    OrionSession session = null;
    try
    {
      session = getOrionObject(op).getOrionDatabase().createSession(op);
      for (int i = 0; i < values.length; i++)
      {
        BIOrionObject join = (BIOrionObject) values[i];
        // Joins with no stored record are skipped, so this path updates and never inserts.
        if (session.exists(join))
        {
          session.update(join);
        }
      }
    }
    finally
    {
      if (session != null)
      {
        session.close();
        session = null;
      }
    }
    // If an update throws, this line is not reached and the pending joins stay in the session.
    clearHashMap(op);
    return op.get();
  }

  public HashMap<Object, BIOrionObject> getHashMap(HxOp op)
  {
    // All subclasses use the same attribute name, so in one HTTP session they share pending edits.
    HashMap<Object, BIOrionObject> hashMap = (HashMap) op.getRequest().getSession().getAttribute("_changeAssignmentProperties");
    return hashMap;
  }

  public void clearHashMap(HxOp op)
  {
    op.getRequest().getSession().removeAttribute("_changeAssignmentProperties");
  }

  public void setHashMap(HashMap<Object, BIOrionObject> map, HxOp op)
  {
    op.getRequest().getSession().setAttribute("_changeAssignmentProperties", map);
  }

  /**
   * Walks from the op through its base ord targets until one holds a BIOrionObject, which is the
   * object the table belongs to.
   */
  public BIOrionObject getOrionObject(HxOp op)
  {
    BObject o = op.get();
    OrdTarget t = op;
    while (!(t.get() instanceof BIOrionObject))
    {
      o = t.get();
      t = t.getBaseOrdTarget();
    }
    return (BIOrionObject) t.get();
  }

  public void handle(HxOp op)
          throws Exception
  {
    // The first request only shows the dialog; the values are applied on the submitted request.
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }

    SaveCommand.setModified(op);

    BIOrionObject o1 = getOrionObject(op);
    HashMap<Object, BIOrionObject> hashMap = getHashMap(op);
    if (hashMap == null) hashMap = new HashMap();
    HtmlWriter out = op.getHtmlWriter();
    Object[] subjects = ((BHxDynamicTableView)getView()).getSubjects(op);
    for (int i = 0; i < subjects.length; i++)
    {
      BIOrionObject join = (BIOrionObject) getJoinType(op).getInstance();
      join.setOrionDatabase(o1.getOrionDatabase());
      BIOrionObject o2 = (BIOrionObject) subjects[i];
      BRef known = BRef.make(o1);
      BRef key = BRef.make(o2);
      initKeys(join, known, key);
      // The tab's saved join carries the submitted field values, and the same values are copied
      // onto the join for every selected row.
      BIOrionObject savedJoin = (BIOrionObject) getTab(op).save();
      Property[] props = getJoinProperties(op);
      int columnCount = 0;
      // Properties run last to first while columnCount rises. With three properties, index 2
      // writes lastChild, index 1 writes lastChild.previousSibling, and index 0 writes two
      // previousSibling steps, so the properties must match the row's trailing cells in order.
      for (int j = props.length - 1; j >= 0; j--)
      {
        join.set(props[j], savedJoin.get(props[j]));
        join.setModified(props[j], true);
        String id = BHxSmartTableView.scopeId(o2.getHandle().toString(), op);
        out.w("$('" + id + "').lastChild");
        for (int k = 0; k < columnCount; k++)
        {
          out.w(".previousSibling");
        }
        out.w(".innerHTML='");

        String s = join.get(props[j]).toString(op);
        // A null value is shown as an empty cell rather than the text null.
        if(s.equals("null"))
          s = "";
        
        out.safe(s);
        out.w("';");
        columnCount++;
      }
      // Keyed by join handle, so editing the same pair again replaces its earlier pending join,
      // and getTab finds it by the same key.
      hashMap.put(join.getHandle(), join);
    }
    
    setHashMap(hashMap, op);
  }

  /**
   * Each key property whose default BRef targets the same type as a given ref is set from that
   * ref. If both refs match one key, ref2 wins because it is applied second. Every key property
   * also gets bit 4 added to its flags.
   */
  public void initKeys(BIOrionObject join, BRef ref1, BRef ref2)
  {
    Property[] keyProps = join.getOrionType().getKey();
    for (int j = 0; j < keyProps.length; j++)
    {
      if (ref1.getTargetTypeSpec().equals(((BRef) keyProps[j].getDefaultValue()).getTargetTypeSpec()))
      {
        join.init(keyProps[j], ref1);
      }
      if (ref2.getTargetTypeSpec().equals(((BRef) keyProps[j].getDefaultValue()).getTargetTypeSpec()))
      {
        join.init(keyProps[j], ref2);
      }
      ((BOrionObject) join).setFlags(keyProps[j], ((BOrionObject) join).getFlags(keyProps[j]) | 4);
    }
  }

  /**
   * Picks the join to show for the current object and the view's selected subject. A pending join
   * from the session map comes first, then the stored record, and otherwise a new join with only
   * its keys set.
   */
  public Tab getTab(HxOp op)
  {
    HashMap<Object, BIOrionObject> hashMap = getHashMap(op);

    BIOrionObject join = (BIOrionObject) getJoinType(op).getInstance();
    BIOrionObject o1 = getOrionObject(op);
    BIOrionObject o2 = (BIOrionObject) ((BHxDynamicTableView)getView()).getSubject(true, op);
    BRef known = BRef.make(o1);
    BRef key = BRef.make(o2);
    initKeys(join, known, key);
    OrionSession session = null;
    try
    {
      session = o1.getOrionDatabase().createSession(op);
      join.setOrionDatabase(o1.getOrionDatabase());
      BIOrionObject hashRead = null;
      if (hashMap != null)
      {
        hashRead = hashMap.get(join.getHandle());
      }
      if (hashRead != null)
      {
        join = hashRead;
      }
      else
      {
        // A copy is read so that a null result leaves the key-only join in place.
        BIOrionObject read = session.read((BIOrionObject) ((BOrionObject) join).newCopy());
        if (read != null)
        {
          join = read;
        }
      }
    }
    finally
    {
      if (session != null)
      {
        session.close();
        session = null;
      }
    }
    Property[] props = getJoinProperties(op);
    Array<String> fields = new Array(String.class);
    for (int i = 0; i < props.length; i++)
    {
      fields.add(props[i].getName());
    }
    // Limits the field sheet to the same properties that handle copies to each row.
    BFacets facets = BHxFieldSheet.getFieldsProvidedFacets((String[]) fields.trim());
    return new Tab(BHxFieldSheet.INSTANCE, op.make("join", (BObject) join, facets), op);
  }

  class ChangeAssignmentPropertiesDialog extends Dialog
  {
    public ChangeAssignmentPropertiesDialog(String title, Command handler)
    {
      super(title, handler);
    }
    protected void writeContent(HxOp op)
            throws Exception
    {
      // The dialog body is the join tab built fresh from the current selection.
      getTab(op).write();
    }
  }
}
