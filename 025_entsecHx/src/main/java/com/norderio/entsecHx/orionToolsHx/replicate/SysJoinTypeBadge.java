/*
 * Copies badge records from a subordinate station into the supervisor during a system join. match
 * runs first: it marks each subordinate badge as matched or new by looking up its badgeId on the
 * supervisor, warns when only one side has a bound owner, and records which badge ids each
 * subordinate person owns. join then batch-inserts only the new badges, after remapping their
 * tenant, owner and wiegandFormat references through the join types taken from the manifest.
 * getJaceBadges reads the owner map that match fills, so it returns empty arrays until match has
 * run.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;

import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

public class SysJoinTypeBadge extends SysJoinType
{
    public SysJoinTypeBadge()
    {
        super(BADGE_TYPE);
    }

    protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
    {
        for(int i = 0; i < actions.length; i++)
        {
            BBadge jaceRec = (BBadge)actions[i].getJaceObject();
            // The owner map is filled for every action before it is classified, so matched badges
            // are listed under their person too.
            updatePersonBadges(jacePersonBadges, jaceRec);
            BSimple jaceId = getKey(jaceRec);
            setActionByJaceId(jaceId, actions[i]);
            BBadge supBadge = (BBadge)sup.read(getOrionType(), new PropertyValue(getOrionType().getProperty("badgeId"), jaceId));
            if(supBadge != null)
            {
                actions[i].setStatus(BObjectImportStatus.matchedObject);
                // The match is a reference built from the subordinate badgeId, because badgeId is
                // the lookup key on both sides.
                actions[i].setMatch(BRef.make(getOrionType().getTypeSpec(), jaceId));
                BUuid supBadgeOwner = (BUuid)supBadge.getOwner().getId();
                boolean supervisorBadgeIsBound = supBadgeOwner != null;
                // A warning is set only when exactly one side is bound. Subordinate bound and
                // supervisor unbound gives subordinateLooseOwner. Subordinate unbound and
                // supervisor bound names the supervisor's person. Two badges bound to different
                // people get no warning.
                if(jaceRec.getOwner().isBound() != supervisorBadgeIsBound)
                    if(!supervisorBadgeIsBound)
                    {
                        actions[i].setWarningDescription(getLexiconText("join.warning.subordinateLooseOwner"));
                    } else
                    {
                        BPerson supPerson = (BPerson)sup.read(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId, supBadgeOwner));
                        actions[i].setWarningDescription(getLexiconText("join.warning.subordinateGainOwner", new Object[] {
                            supPerson.toDisplayString(null)
                        }));
                    }
            } else
            {
                actions[i].setStatus(BObjectImportStatus.newObject);
            }
        }

    }

    public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
    {
        SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);
        SysJoinType joinPerson = manifest.getConfigForType(jaceConn, PERSON_TYPE, manifest);
        SysJoinType joinWiegand = manifest.getConfigForType(jaceConn, WIEGAND_TYPE, manifest);
        // Rows are sent early whenever the batch grows past EXECUTE_SIZE, which keeps memory
        // bounded on large badge sets.
        BatchStatement supInsert = sup.batchInsert(BADGE_TYPE);
        supInsert.setChunkSize(SysJoinType.CHUNK_SIZE);
        for(int i = 0; i < actions.length; i++)
        {
            JoinAction action = actions[i];
            if(action.getStatus().equals(BObjectImportStatus.newObject))
            {
                BIOrionObject jaceObj = action.getJaceObject();
                BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);
                adjustRef(clonedObj, "tenant", joinTenant);
                adjustRef(clonedObj, "owner", joinPerson);
                adjustRef(clonedObj, "wiegandFormat", joinWiegand);
                supInsert.add(clonedObj);
                if(supInsert.size() > SysJoinType.EXECUTE_SIZE)
                    supInsert.execute();
            }
        }

        // The loop flushes only above the threshold, so this final execute writes the remaining
        // rows.
        supInsert.execute();
    }

   
    public BSimple getKey(BIOrionObject obj)
    {
        return (BSimple)((BBadge)obj).get(BBadge.badgeId);
    }

    /**
     * Unbound badges are skipped. A badge id seen twice for one owner is added twice.
     */
    private static void updatePersonBadges(Map<BUuid, Array<String>> badgeIds, BBadge badge)
    {
        if(badge.getOwner().isBound())
        {
            BUuid owner = (BUuid)badge.getOwner().getId();
            Array<String> arr = badgeIds.get(owner);
            if(arr == null)
            {
                arr = new Array<String>(String.class);
                badgeIds.put(owner, arr);
            }
            arr.add(badge.getBadgeId());
        }
    }

    String[] getJaceBadges(BUuid personId)
    {
        Array<String> arr = jacePersonBadges.get(personId);
        // An unknown person gives an empty array rather than null.
        return arr != null ? (String[])arr.trim() : new String[0];
    }

    private Map<BUuid, Array<String>> jacePersonBadges = new HashMap<BUuid, Array<String>>();
}
