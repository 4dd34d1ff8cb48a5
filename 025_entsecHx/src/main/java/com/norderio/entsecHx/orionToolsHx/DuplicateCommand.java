package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.util.BUuid;

public class DuplicateCommand extends SmartCommand
{
  public DuplicateCommand(BHxView view) { super(view); }

  public String getName(HxOp op) { return "duplicate"; }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.singleSelection;
  }


  public BOrionObject getDuplicateRecord(HxOp op)
  {
    return (BOrionObject)
      ( (BHxDynamicTableView)getView()).getSubject(op);
  }

  public String getTableOrd(HxOp op)
  {
    return op.getOrd().toString();
  }

  /**
   * Redirects to the add view, passing the key of the selected record
   * as the duplicateUuid view parameter.
   */
  public void handle(HxOp op) throws Exception
  {
    BOrionObject o = getDuplicateRecord(op);
    // Only the first key property is used; the record is assumed to have a single uuid key.
    String duplicateUuid = o.get(o.getOrionType().getKey()[0]).asSimple().encodeToString();
    // Escaped so the encoded uuid survives as a view parameter in the ord.
    String extraText = "?duplicateUuid=" + SlotPath.escape(duplicateUuid);

    // The duplicate is edited in the add view of the same table, not saved here.
    redirect(op, op.toUri(
      BOrd.make(getTableOrd(op) + "|view:" + BHxAddAppView.TYPE + extraText)));
  }

  /**
   * If a duplicateUuid view parameter is present, returns a disconnected copy
   * of the target keyed with that uuid; otherwise returns the target.
   */
  public static BOrionObject getDuplicateTarget(BOrionObject target, HxOp op)
  {
    BOrionObject orionObject = target;
    String duplicateUuid = op.getViewParameter("duplicateUuid", null);
    if (duplicateUuid != null)
    {
      duplicateUuid = SlotPath.unescape(duplicateUuid);
      try
      {
        BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(duplicateUuid);
        // set on disconnected object
        BOrionObject copy = (BOrionObject)orionObject.newCopy();
        copy.setOrionDatabase( orionObject.getOrionDatabase() );
        orionObject = copy;
        copy.set(copy.getOrionType().getKey()[0], uuid);

        return copy;
      }
      catch(Exception e)
      {
        // A bad uuid parameter surfaces as an unchecked exception instead of a silent fall back to
        // the target.
        throw new RuntimeException(e.getMessage(), e);
      }
    }
    else
      return target;
  }

  /**
   * If a duplicateUuid view parameter is present and this is not a post,
   * copies the given properties from the duplicated record onto the current
   * object and returns it; otherwise returns null.
   */
  public static BObject getDuplicatePropertyObject(Property[] copyProps, HxOp op)
    throws Exception
  {
    BOrionObject orionObject = (BOrionObject)op.get();
    String duplicateUuid = op.getViewParameter("duplicateUuid", null);
    // Skipped on a post so the submitted values are not overwritten by the original record.
    if (duplicateUuid != null && !HxUtil.isPost(op))
    {
      // read the duplicated record from the database
      duplicateUuid = SlotPath.unescape(duplicateUuid);
      BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(duplicateUuid);

      OrionSession session = null;
      try
      {
        session = orionObject.getOrionDatabase().createSession(op);
        // Reads by the decoded uuid, so the parameter must name an existing record of the current
        // object's type.
        BOrionObject duplicateObject = (BOrionObject)session.read(orionObject.getOrionType(), uuid);
        for (int i = 0; i < copyProps.length; ++i)
          orionObject.set(copyProps[i], duplicateObject.get(copyProps[i]));
        return orionObject;
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }
    }
    return null;
  }

  /**
   * If a duplicateUuid view parameter is present, copies the join records of
   * the given join type that reference the duplicated record, pointing the
   * copies at the new object.
   */
  public static void duplicateSave(
    OrionType joinType,
    BOrionObject orionObject,
    HxOp op)
  throws Exception
  {
    String duplicateUuid = op.getViewParameter("duplicateUuid", null);
    if (duplicateUuid != null)
    {
      duplicateUuid = SlotPath.unescape(duplicateUuid);
      BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(duplicateUuid);
      BOrionDatabase db = orionObject.getOrionDatabase();
      OrionSession session = null;
      try
      {
        session = db.createSession(op);

        Property keyProp = null;
        Property[] keys = joinType.getKey();
        // Picks the key ref whose target is the duplicated object's type; if several match the
        // last wins, and none leaves keyProp null.
        for (int i = 0; i < keys.length; ++i)
        {
          if (keys[i].getType() == BRef.TYPE)
            if ( ((BRef)keys[i].getDefaultValue()).getTargetTypeSpec().equals(orionObject.getType().getTypeSpec()) )
              keyProp = keys[i];
        }

        OrionCursor cursor = session.select(joinType, new PropertyValue(keyProp, BRef.make(orionObject.getType().getTypeSpec(), uuid)));
        while (cursor.next())
        {
          BOrionObject join = (BOrionObject)cursor.get();
          // Each join row is copied and re-pointed at the new object, so the original's rows stay
          // untouched.
          join = (BOrionObject)join.newCopy();
          join.init(keyProp, BRef.make(orionObject));
          session.persist(join);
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
    }
  }
}
