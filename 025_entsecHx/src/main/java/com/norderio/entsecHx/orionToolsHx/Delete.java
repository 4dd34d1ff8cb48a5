/*
 * Implements a table command that deletes the selected orion records in two passes through handle.
 * On the first request it builds a confirmation message and opens the dialog; on the submitted
 * request it deletes. Before a record that maps to a station component is deleted, that component
 * is removed from its parent, on this station or on a configured remote station. A readonly
 * component or a down station throws and stops the pass. makeReferences builds the extra
 * confirmation text by counting, for each relation the lexicons declare, how many records the
 * selected ones point to or are pointed at by.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIMappable;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BRef;
import com.tridium.orion.BTypeDependency;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.util.CountingUtil;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.ConfirmDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.orionTools.BIBackgroundAssociation;
import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class Delete extends SmartCommand
{
  /**
   * Confirm dialog held by this command; isSubmit tells handle whether the current request is the
   * user's confirmation, which links the prompt pass to the delete pass.
   */
  protected ConfirmDialog dlg = new ConfirmDialog(getDisplayName(null), this);

  public Delete(BHxView view)
  {
    super(view, smartTableHxLexModule);
  }

  public String getName(HxOp op) { return "delete"; }

////////////////////////////////////////////////////////////////
// Enable Policy
////////////////////////////////////////////////////////////////
  public BCommandEnablePolicy getEnablePolicy()
  {
    // Enabled only when at least one row is selected; makeReferences reads subjects[0] without
    // checking the length.
    return BCommandEnablePolicy.anySelection;
  }

  /**
   * Enabled in read-only mode if security allows and the row type supports orion BIMappable.
   */
  public boolean readonlyEnablePolicy(HxOp op)
  {
    // Three checks in order, each of which must pass: write access on the op, admin-write
    // permission on the table, and a row type that is BIMappable; failing any returns false.
    if(!op.canWrite())
    {
      return false;
    }

    BDynamicTable dt = (BDynamicTable)op.get();
    if(!dt.getPermissions(op).hasAdminWrite())
    {
      return false;
    }

    Type rowType = dt.getRowType().getTypeSpec().getResolvedType();
    if(rowType.is(BIMappable.TYPE))
    {
      return true;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Subject
////////////////////////////////////////////////////////////////

  public Object[] getSubjects(HxOp op)
  {
    // The selection comes from the table view, so this command must be attached to a
    // BHxDynamicTableView or the cast fails.
    return ( (BHxDynamicTableView)getView()).getSubjects(op);
  }

////////////////////////////////////////////////////////////////
// Handle
////////////////////////////////////////////////////////////////

  public void handle(HxOp op) throws Exception
  {
    BDynamicTable dt = (BDynamicTable)op.get();

    OrionSession session = null;
    try
    {
      // The session is opened before the dialog branch because makeReferences uses it for
      // counting; the finally block closes it on every path, including the early return after
      // opening the dialog.
      session = dt.getOrionDatabase().createSession(op);
      Object[] subjects = getSubjects(op);
      // First pass: there is no confirmation yet, so build the message and show the dialog instead
      // of deleting.
      if (!dlg.isSubmit(op))
      {
        Type type = dt.getRowType().getTypeSpec().getResolvedType();
        String message = lexModule.getText("confirmDelete", op, new Object[] { type.getDisplayName(op) });
        // With several subjects the plural form is used, e.g. 3 selected rows give confirmDeletes
        // with "3" and the type's displayName.plural entry, or its singular display name plus "s"
        // when that entry is absent.
        if (subjects.length > 1)
        {
          Lexicon subjectLex = Lexicon.make(type.getTypeClass());
          String displayName = subjectLex.get(type.getTypeName() + ".displayName.plural",type.getDisplayName(null) + "s");

          message = lexModule.getText("confirmDeletes",  op, new Object[] { "" + subjects.length, displayName });
        }

        // The reference text is appended after a blank line only when it is non-empty.
        String references = makeReferences(subjects, session, op);
        if (references != null && references.length() > 0)
          message += "\n\n" + references;

        dlg.open(message, op);
        // Returning here skips reloadTable, so the table stays as it is while the dialog is open.
        return;
      }

      // Second pass: subjects are processed in selection order, and an exception for one subject
      // ends the loop, so later subjects are not handled in this pass.
      for (int i = 0; i < subjects.length; ++i)
      {
        BOrionObject o = (BOrionObject)subjects[i];

        // Only BIOrdMappable records have a station component to remove; other records go straight
        // to session.delete below.
        if (o instanceof BIOrdMappable)
        {
          BIOrdMappable mappable = (BIOrdMappable)o;
          BOrd ord = mappable.getMappedOrd();
          String stationName = mappable.getStationName();

          // Local case: the mapped station is this station; when the ord is BOrd.DEFAULT there is
          // no component lookup and only the record is deleted.
          if (stationName.equals(Sys.getStation().getStationName()))
          {
            //check default
            if (ord != BOrd.DEFAULT)
            {
              BComponent mapped = null;
              try
              {
                mapped = (BComponent)ord.get();
              }
              catch(Exception e)
              {
                // if the object doesn't resolve, just delete the entry
                session.delete(o);
                // continue is needed because the record was already deleted here, so the
                // session.delete after the branches must not run for it again.
                continue;
              }

              // cannot delete readonly
              if (Flags.isReadonly(mapped.getParent(), mapped.getPropertyInParent()))
              {
                // Throwing aborts the pass; this component and its record stay, and the message
                // names the component's display path.
                throw new BajaRuntimeException("You cannot delete readonly " +
                  HxTabUtil.getPluralDisplayName(mapped.getType(), op) + ". " + mapped.toDisplayPathString(op) + " is readonly.");
              }
              // managed by parent
              mapped.getParent().asComponent().remove(mapped.getPropertyInParent(), op);
            }
          }
          // remote object
          else if (RemoteUtil.isStationConfigured(stationName))
          {
            // throw exception if station is down
            if (!RemoteUtil.isStationValid(stationName))
            {
              throw new BajaRuntimeException("You cannot delete a component while a configured station is down: " + stationName);
            }

            // Remote case: the lookup runs only after the configured station is confirmed valid;
            // when it returns null, no component is removed and only the record is deleted.
            BComponent mapped = HxRemoteUtil.getRemoteComponent(ord, stationName, op);
            // On a subordinate station, a remote component that still exists blocks the delete;
            // otherwise it is removed from its remote parent first.
            if (RemoteUtil.isSubordinate() && mapped != null)
            {
              throw new BajaRuntimeException(
                "On a subordinate, you cannot delete a component still residing on another station: " + stationName);
            }
            else
            if (mapped != null)
            {
              // lease remote component
              mapped.lease();

              // cannot delete readonly
              if (Flags.isReadonly(mapped.getParent(), mapped.getPropertyInParent()))
              {
                throw new BajaRuntimeException("You cannot delete readonly " +
                  HxTabUtil.getPluralDisplayName(mapped.getType(), op) + ". " + mapped.toDisplayPathString(op) + " is readonly.");
              }
              BComponent parent = (BComponent)mapped.getParent();
              parent.remove(mapped.getPropertyInParent(), op);
            }
          }
        }
        // Record deletion is reached for non-mappable records, for local and remote records after
        // their component handling, and for mappable records whose station is neither this one nor
        // configured.
        session.delete(o);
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

    // The reload runs only after a delete pass that finished without throwing.
    BHxDynamicTableView.INSTANCE.reloadTable(op);
  }

  /**
   * Return user friendly text describing what reference will be deleted, based
   * on subjects.
   */
  public String makeReferences(Object[] subjects, OrionSession session, HxOp op)
    throws Exception
  {
    // All subjects are taken to share the first subject's orion type; its properties, dependencies
    // and lexicons drive every count below.
    BOrionObject firstSubject = (BOrionObject)subjects[0];

    StringBuffer buffer = new StringBuffer();
    BOrionDatabase db = firstSubject.getOrionDatabase();

    OrionType oOrionType = firstSubject.getOrionType();
    // Types that hold refs to the subject type; the second half uses them to count records
    // pointing at the subjects.
    BTypeDependency[] refTypes = db.getDependentTypes(oOrionType);

    // check the direct refs to object
    Property[] directProps = firstSubject.getPropertiesArray();
    for (int i = 0; i < directProps.length; ++i)
    {
      // Outgoing refs: each BRef property adds a line only when the subject type's lexicon has a
      // key of the form confirmDelete.<Subject>.to.<Target>.
      if (directProps[i].getType().is(BRef.TYPE))
      {
        BRef propertyRef = (BRef)directProps[i].getDefaultValue();
        Lexicon lex = Lexicon.make(oOrionType.getTypeClass());
        String confirmDeleteEntry = "confirmDelete." + oOrionType.getTypeName() + ".to." + propertyRef.getTargetTypeSpec().getTypeName();
        if (lex.get(confirmDeleteEntry) != null)
        {
          // determine count at this reference
          int count = 0;
          // Counts the subjects whose value for this property is bound, e.g. 3 selected rows with
          // 2 bound refs give count 2.
          for (int k = 0; k < subjects.length; ++k)
          {
            BRef ref = (BRef)( (BOrionObject)subjects[k]).get(directProps[i]);
            if (ref.isBound())
              ++count;
          }

          if (count > 0)
          {
            String typeDisplayName = null;
            // Plural label: the lexicon's <Subject>.to.<Target> entry, else the target's
            // displayName.plural, else its display name plus "s"; a count of 1 uses the target's
            // display name.
            if (count > 1)
            {
              typeDisplayName = lex.get(oOrionType.getTypeName() + ".to." + propertyRef.getTargetTypeSpec().getTypeName());
              if (typeDisplayName == null)
                typeDisplayName = lex.get(propertyRef.getTargetTypeSpec().getTypeName() + ".displayName.plural","" + propertyRef.getTargetTypeSpec().getResolvedType().getDisplayName(null) + "s");
            }
            else
            {
              typeDisplayName = propertyRef.getTargetTypeSpec().getResolvedType().getDisplayName(op);
            }

            // The lexicon text receives the count as a string and the label as arguments, and each
            // line ends with a newline.
            String text = lex.getText(confirmDeleteEntry, new Object[] { "" + count, typeDisplayName });
            buffer.append(text + "\n");
          }

        }
      }
    }



    // With no dependent types, only the outgoing-ref lines are returned.
    if (refTypes.length == 0)
    {
      return buffer.toString();
    }
    int columns = refTypes.length;

    // Determine refs from other objects

    for (int i = 0; i < columns; ++i)
    {
      String displayName = "";
      BOrionTypeId fromId = refTypes[i].getFromTypeId();
      OrionType orionType = db.getType(fromId);
      // Dependencies from BIBackgroundAssociation types are skipped and add no text.
      if (orionType.is(BIBackgroundAssociation.TYPE))
      {
        continue;
      }

      // for associations, count the objects on the other side of the association
      if (orionType.isAssociation())
      {
        // For an association, the property that points at the subject is skipped, and each other
        // BRef property of the association can add one line about the far side.
        Property fromProp = orionType.getProperty(refTypes[i].getFromProperty());
        Property[] props = orionType.getProperties();
        for (int j = 0; j < props.length; ++j)
        {
          if (props[j].equals(fromProp))
          {
            continue;
          }
          // the other refs of the association
          if (props[j].getType().is(BRef.TYPE))
          {
            OrionType refOrionType = db.getType( ((BRef)props[j].getDefaultValue()).getTargetOrionTypeId() );
            if (refOrionType.is(BIBackgroundAssociation.TYPE))
            {
              continue;
            }
            Lexicon lex = Lexicon.make(refOrionType.getTypeClass());
            // The key uses three names, confirmDelete.<Subject>.to.<Association>.to.<Other>, and
            // is looked up in the far-side type's lexicon.
            String confirmDeleteEntry = "confirmDelete." + oOrionType.getTypeName() + ".to." +  orionType.getTypeName() + ".to." +  refOrionType.getTypeName();
            if (lex.get(confirmDeleteEntry) != null)
            {
              // determine count at this reference
              int count = 0;
              for (int k = 0; k < subjects.length; ++k)
              {
                // create ref to the subject
                BRef ref = BRef.make((BIOrionObject)subjects[k]);
                // The total is the sum of the per-subject counts from CountingUtil for the
                // association's from-property.
                count +=  CountingUtil.getCount(orionType, orionType.getProperty(refTypes[i].getFromProperty()), ref, session);
              }

              if (count > 0)
              {
                String typeDisplayName = null;
                if (count > 1)
                {
                  typeDisplayName = lex.get(oOrionType.getTypeName() + ".to." +  orionType.getTypeName() + ".to." +  refOrionType.getTypeName());
                  if (typeDisplayName == null)
                    typeDisplayName = lex.get(refOrionType.getTypeName() + ".displayName.plural","" + refOrionType.getDisplayName(null) + "s");
                }
                else
                {
                  typeDisplayName = refOrionType.getDisplayName(op);
                }

                String text = lex.getText(confirmDeleteEntry, new Object[] { "" + count, typeDisplayName });
                buffer.append(text + "\n");
              }

            }
          }
        }
      }
      else
      {
        // if not an association, we handle it manually

        Lexicon lex = Lexicon.make(orionType.getTypeClass());
        // Non-association dependents use the dependent type's own lexicon and the key
        // confirmDelete.<Subject>.to.<Dependent>.
        String confirmDeleteEntry = "confirmDelete." + oOrionType.getTypeName() + ".to." +  orionType.getTypeName();
        if (lex.get(confirmDeleteEntry) != null)
        {
          Property refProp = orionType.getProperty(refTypes[i].getFromProperty());
          int count = 0;
          for (int k = 0; k < subjects.length; ++k)
          {
            // create ref to the subject
            BRef ref = BRef.make((BIOrionObject)subjects[k]);
            // The counts are summed the same way, e.g. subjects with 2 and 0 referencing records
            // give count 2 and the plural label.
            count +=  CountingUtil.getCount(orionType, refProp, ref, session);
          }

          if (count > 0)
          {
            String typeDisplayName = null;
            if (count > 1)
            {
              typeDisplayName = lex.get(oOrionType.getTypeName() + ".to." +  orionType.getTypeName());
              if (typeDisplayName == null)
                typeDisplayName = lex.get(orionType.getTypeName() + ".displayName.plural","" + orionType.getDisplayName(null) + "s");
            }
            else
            {
              typeDisplayName = orionType.getDisplayName(op);
            }

            String text = lex.getText(confirmDeleteEntry, new Object[] { "" + count, typeDisplayName });
            buffer.append(text + "\n");
          }

        }
      }
    }

    return buffer.toString();
  }
}
