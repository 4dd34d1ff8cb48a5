/*
 * Matches subordinate person records to the supervisor through the badges they hold, and
 * batch-inserts the ones judged new. For each person, match looks up the subordinate's badge ids
 * on the supervisor and collects the distinct bound owners. No owner leads to a person-id check or
 * a name search, one owner gives a candidate whose display name must agree, and more than one
 * owner is an error. join writes the newObject persons with their tenant references remapped.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Funcs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.util.BUuid;

public class SysJoinTypePerson extends SysJoinType
{
  public SysJoinTypePerson()
  {
    super(PERSON_TYPE);
  }

  /**
   * Match records.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    // The badge join type supplies each subordinate person's badge ids. The cast requires its
    // configuration to be a SysJoinTypeBadge.
    SysJoinTypeBadge joinBadge = (SysJoinTypeBadge)manifest.getConfigForType(jaceConn, BADGE_TYPE, manifest);

    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];

      BIOrionObject jaceRec = action.getJaceObject();
      BUuid jacePerson = (BUuid)getKey(jaceRec);
      setActionByJaceId(jacePerson, action);

      // This is the starting status. It remains deleteObject when getJaceBadges returns null,
      // since none of the matching below runs.
      action.setStatus(BObjectImportStatus.deleteObject);
      String [] jaceBadges = joinBadge.getJaceBadges(jacePerson);

      if (jaceBadges != null)
      {
        Array<BUuid> supPersons = new Array<BUuid>(BUuid.class);

        Array<BBadge> supBadges = new Array<BBadge>(BBadge.class);

        for(int j=0; j<jaceBadges.length; j++)
        {
          BBadge supBadge = (BBadge)supSession.read(BBadge.ORION_TYPE, 
            new PropertyValue(BBadge.badgeId, BString.make(jaceBadges[j])));

          if (supBadge != null)
          {
            supBadges.add(supBadge);
            // An unowned supervisor badge still counts in supBadges but adds no candidate. An
            // owner is added only once, so two badges held by one person still give a single
            // candidate.
            if (supBadge.getOwner().isBound())
            {
              BUuid uuid = (BUuid)supBadge.getOwner().getId();

              if (!supPersons.contains(uuid))
              {
                supPersons.add(uuid);
              }
            }
          }
        }

        // Subordinate badges X and Y both owned on the supervisor by person P give size 1 and a
        // match with P. If X belongs to P and Y to Q, the size is 2 and the action is an error.
        switch(supPersons.size())
        {
          case 0:
            //see if this is a pure ids type system since that does not require a badge looking up
            BPerson supPerson = (BPerson)supSession.read(getOrionType(), 
              new PropertyValue[] {new PropertyValue(BPerson.personId, jacePerson)});

            boolean exists = supPerson != null;
            int jaceBadgesLength = jaceBadges.length;
            int supBadgesLength = supBadges.size();

            // A person with this id exists, but badges on either side failed to link the two
            // records, so both badge lists are reported as a mismatch.
            if (exists && (supBadgesLength > 0 || jaceBadgesLength > 0))
            {
              action.setStatus(BObjectImportStatus.error);
              action.setErrorDescription(getLexiconText("join.errBadgeMismatch2", 
                new Object[] {toDisplayString(supBadges.trim()), toDisplayString(jaceBadges)}));
            }
            else if (exists && supBadgesLength == 0 && jaceBadgesLength == 0)
            {
              // Neither side has badges, so the id match stands, subject to the name check in
              // setMatch. The no-badge warning is added only when that check passes.
              setMatch(jaceRec, supPerson, supSession, action);
              if (action.getStatus() != BObjectImportStatus.error)
              {
                action.setWarningDescription(getLexiconText("join.warning.noBadgeAssigned"));
              }
            }
            else
            {
              //cannot link at the person level unless there is at least one badge that links
              //them so we try to match by name alone in the hopes of warning the user that
              //this person has no badge assigned and is possibly already there under a different id

              BPerson jacePersonRec = (BPerson)jaceRec; 
              BSqlQuery query = BSqlQuery.make(BPerson.ORION_TYPE);
              ExpressionBuilder b = new ExpressionBuilder();

              // Last name, first name and middle initial must all agree, each compared in lower
              // case.
              b.and(Predicates.eq(Funcs.lower(new BSqlField(BPerson.ORION_TYPE, BPerson.lastName)), 
                BString.make(TextUtil.toLowerCase(jacePersonRec.getLastName()))));              
              b.and(Predicates.eq(Funcs.lower(new BSqlField(BPerson.ORION_TYPE, BPerson.firstName)),
                BString.make(TextUtil.toLowerCase(jacePersonRec.getFirstName()))));                            
              b.and(Predicates.eq(Funcs.lower(new BSqlField(BPerson.ORION_TYPE, BPerson.middleInitial)), 
                BString.make(TextUtil.toLowerCase(jacePersonRec.getMiddleInitial()))));              

              query.where(b.getExpression());

              OrionCursor c = supSession.select(query);
              
              action.setStatus(BObjectImportStatus.newObject);
              
              
              // Only the first name hit is attached, together with a warning. The action stays
              // newObject, so the person is still inserted.
              if (c.next())
              {
                action.setWarningDescription(getLexiconText("join.warning.matchingNameButNoBadges"));
                action.setMatch(c.get());
              }

              action.setStatus(BObjectImportStatus.newObject);
            }
            break;

          case 1:
            // The single owner's uuid is looked up through the personId property.
            supPerson = (BPerson)supSession.read(getOrionType(), 
              new PropertyValue[] {new PropertyValue(BPerson.personId, (BValue)supPersons.get(0))});

            setMatch(jaceRec, supPerson, supSession, action);
            break;

          default:
            action.setStatus(BObjectImportStatus.error);
            // The error lists every subordinate badge id of this person.
            action.setErrorDescription(getLexiconText("join.errBadgeMismatch1", 
              new Object[] {toDisplayString(joinBadge.getJaceBadges(jacePerson))}));
        }
      }
    }
  }

  public void setMatch (BIOrionObject jaceRec, BIOrionObject supRecord, OrionSession supSession, JoinAction action)
  {
    // Display strings are compared ignoring case. A mismatch means the badge linked two
    // differently named persons.
    if (!supRecord.toDisplayString(null).toLowerCase().equals(jaceRec.toDisplayString(null).toLowerCase()))
    {
      //see if we linked by only badge and the system is confused about which badge is which
      action.setStatus(BObjectImportStatus.error);
      action.setErrorDescription(getLexiconText("join.error.namesNeedToMatch"));
    }
    else
    {
      action.setStatus(BObjectImportStatus.matchedObject);
    }
    // The supervisor record is attached whether the status ended as matched or as error.
    action.setMatch(supRecord);
  }

  //display badge encoding
  public String toDisplayString(Object[] list)
  {
    StringBuffer b = new StringBuffer();

    // An empty array gives "none"; otherwise the entries are joined with "; ", so {"12","34"}
    // gives "12; 34". A null array throws NullPointerException here.
    if (list.length == 0)
    {
      return "none";
    }

    for(int i=0; i<list.length; i++)
    {
      if (i > 0)
      {
        b.append("; ");
      }
      b.append(list[i].toString());
    }

    return b.toString();
  }

  /**
   * Update the supervisor.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, 
    SysJoinManifest manifest)
  {
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);

    // batch the new person records
    BatchStatement supInsert = supSession.batchInsert(PERSON_TYPE);
    supInsert.setChunkSize(CHUNK_SIZE);
    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      if (action.getStatus().equals(BObjectImportStatus.newObject))
      {
        BIOrionObject jaceObj = action.getJaceObject();
        BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);      
        adjustRef(clonedObj, TENANT, joinTenant);        
        supInsert.add(clonedObj);

        // The batch is executed mid-loop once its size exceeds EXECUTE_SIZE.
        if (supInsert.size() > EXECUTE_SIZE)
        {
          supInsert.execute();
        }
      }
    }
    // Executes the batch once more after the loop for the records added since the last mid-loop
    // execute.
    supInsert.execute();
  }

  /**
   * Get unique criteria for the person.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    // The key is the personId field. match uses the same value both to index actions and to look
    // up the person's badges.
    return (BSimple)((BOrionObject)obj).get(PERSON_ID);
  }

  private static final String PERSON_ID = "personId";
  private static final String TENANT = "tenant";
}
