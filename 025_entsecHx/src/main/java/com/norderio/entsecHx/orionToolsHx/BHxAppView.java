package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BTypeDependency;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.BHxTabbedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxAppView is the tabbed view of an app's Orion object: its properties tab is a field sheet
 * over the object; saving it stores the object in its database.
 */
@NiagaraType(agent = @AgentOn(types = { "orion:OrionObject" }))
@NiagaraSingleton
public class BHxAppView
  extends BHxTabbedView
{
  public static final BHxAppView INSTANCE = new BHxAppView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAppView.class);

  protected BHxAppView() {}

  /** The tab that edits the object's properties with a field sheet. */
  public BHxTabbedView.PropertyTab getPropertyTab(HxOp op)
  {
    return new BHxTabbedView.PropertyTab(BHxFieldSheet.INSTANCE, op);
  }

  /** Writes the object's fields: for a duplicate (the duplicateUuid view parameter), those the duplicated record holds, its key aside. */
  public void write(HxOp op)
    throws Exception
  {
    OrionType type = ((BOrionObject)op.get()).getOrionType();
    // Arrays.asList gives a fixed-size list, so the copy into an ArrayList is what lets removeAll
    // below work without throwing UnsupportedOperationException.
    List<Property> copied = new ArrayList<>(Arrays.asList(type.getPersistentProperties()));
    // The key properties are left out so a duplicate never takes the duplicated record's key.
    copied.removeAll(Arrays.asList(type.getKey()));
    // This runs before the property tab writes, so the sheet is written after the duplicate's
    // values are looked up.
    DuplicateCommand.getDuplicatePropertyObject(copied.toArray(new Property[0]), op);
    getPropertyTab(op).write();
  }

  /** Takes the posted fields into the object and stores it in its database; a duplicate also gets copies of the duplicated record's joins. */
  public BObject save(HxOp op)
    throws Exception
  {
    BIOrionObject o = (BIOrionObject)getPropertyTab(op).save();
    // try-with-resources closes the session even when persist throws.
    try (OrionSession session = o.getOrionDatabase().createSession(op))
    {
      session.persist(o);
    }
    BOrionDatabase db = o.getOrionDatabase();
    // A LinkedHashSet keeps each association type once, in the order its dependencies came, even
    // when several dependencies name it.
    Set<OrionType> joins = new LinkedHashSet<>();
    for (BTypeDependency d : db.getDependentTypes(((BOrionObject)o).getOrionType()))
      if (db.getType(d.getFromTypeId()).isAssociation()) joins.add(db.getType(d.getFromTypeId()));
    // The joins are copied only after the session that stored the object has closed.
    for (OrionType join : joins) DuplicateCommand.duplicateSave(join, (BOrionObject)o, op);
    return (BObject)o;
  }
}
