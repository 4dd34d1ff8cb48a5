/*
 * Copies each threat-level/station join record from the subordinate into the supervisor session.
 * Before the copy is inserted, its threat-level-group reference is adjusted against the join
 * config for the threat-level-group type. Records the supervisor already holds are skipped. No
 * match step is needed, so join works straight from the actions list.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class SysJoinTypeThreatLevelStationJoin extends SysJoinType {

    private static final String THREAT_LEVEL_GROUP = "threatLevelGroup";
    private static final String STATION_NAME = "stationName";

    public SysJoinTypeThreatLevelStationJoin() {
        super(THREATLEVELSTATIONJOIN_TYPE);
    }

    protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest) {
        // no match objects required
    }

    public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest) {
        // Looked up once before the loop so every cloned record's reference is adjusted against
        // the same threat-level-group join config.
        SysJoinType joinThreatLevelGroup = manifest.getConfigForType(jaceConn, THREATLEVELGROUP_TYPE, manifest);

        for (int i = 0; i < actions.length; ++i) {
            JoinAction action = actions[i];

            BIOrionObject jaceObj = action.getJaceObject();
            BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);

            adjustRef(clonedObj, THREAT_LEVEL_GROUP, joinThreatLevelGroup);

            // The exists check keeps a repeated join from inserting a second copy of the same
            // record.
            if (!supSession.exists(clonedObj))
                supSession.insert(clonedObj);
        }
    }

    public BSimple getKey(BIOrionObject obj) {
        // The key joins group and station name with an underscore, e.g. group "G1" and station
        // "North" give "G1_North".
        return BString.make(obj.get(THREAT_LEVEL_GROUP).toString() + "_" + obj.get(STATION_NAME).toString());
    }

}
