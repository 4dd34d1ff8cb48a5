package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class SysJoinTypeAccFloorJoin extends SysJoinType
{
    /**
     * Constructor.
     */
    public SysJoinTypeAccFloorJoin()
    {
        super(ACCFLOORJOIN_TYPE);
    }

    /**
     * Nothing to match; the records are copied over in join.
     */
    protected void match(OrionSession supSession, SubordinateConnection jaceConn,
                         SysJoinManifest manifest)
    {
    }

    /**
     * Perform the join of variuos objects
     *
     * @param supSession Session
     * @param jaceConn Jace connection
     * @param job Job configuration
     * @param manifest Manifest to scan subordinate
     */
    public void join(OrionSession supSession, SubordinateConnection jaceConn,
                     BSysJoinJob job, SysJoinManifest manifest)
    {
        // The access-right join engine comes from the manifest, so its actions for this connection
        // are the ones adjustRef consults.
        SysJoinType joinAccessRight = manifest.getConfigForType(jaceConn, ACCESSRIGHT_TYPE, manifest);

        for (int i = 0; i < actions.length; i++)
        {
            JoinAction action = actions[i];
            BIOrionObject jaceObj = action.getJaceObject();

            // Copy the record, point its access right at the supervisor's one,
            // and insert it unless it already exists.
            BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);
            // The ref is rewritten on the clone, not on the jace object. When the access right was
            // not matched, the clone keeps the jace ref.
            SysJoinType.adjustRef(clonedObj, ACCESS_RIGHT, joinAccessRight);

            // The exists check stops a re-run from inserting a duplicate link. The key is the
            // access right ref plus floor.
            if (!supSession.exists(clonedObj))
            {
                supSession.insert(clonedObj);
            }
        }
    }

    /**
     * If this type does not map 1-to-1 between supervisor and subordinate, then this method should return a key so lookups are correct
     *
      * @param jaceObj Jace Object to get key of
     * @return BSimple
     */
    public BSimple getKey(BIOrionObject jaceObj)
    {
        // The key joins the two ref strings with "_", for example "<rightRef>_<floorRef>", so one
        // key stands for one access-right and floor pair.
        String ret = jaceObj.get(ACCESS_RIGHT).toString() + "_" + jaceObj.get(FLOOR).toString();

        return BString.make(ret);
    }

    private static final String ACCESS_RIGHT = "accessRight";
    private static final String FLOOR = "floor";
}
