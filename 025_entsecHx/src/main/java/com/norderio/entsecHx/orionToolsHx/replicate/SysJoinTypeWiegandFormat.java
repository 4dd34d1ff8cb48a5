/*
 * Matches Wiegand format records from a subordinate against those already in the supervisor, then
 * inserts copies of the unmatched ones. match must run before join. It scans the supervisor into
 * three lookups (by id, by a string of all format fields, and by name) and sets a status on each
 * action, which join then reads. A record matches by id first, then by identical field values. A
 * record whose name is already used but whose content differs becomes an error instead of a new
 * record.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BWiegandFormat;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

public class SysJoinTypeWiegandFormat extends SysJoinType {

    public SysJoinTypeWiegandFormat() {
        super(WIEGAND_TYPE);
    }

    protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest) {
        // When supervisor records share an id, field string or name, later ones overwrite earlier
        // ones, so each map keeps the last record scanned.
        Map<BUuid, BWiegandFormat> supRecById = new HashMap<>();
        Map<String, BWiegandFormat> supRecByAll = new HashMap<>();
        Map<String, BWiegandFormat> supRecByName = new HashMap<>();

        OrionCursor c = supSession.scan(getOrionType());
        while (c.next()) {
            BWiegandFormat supRec = (BWiegandFormat)c.get();
            supRecById.put(supRec.getWiegandFormatId(), supRec);
            supRecByAll.put(makeAllFields(supRec), supRec);
            supRecByName.put(supRec.getWiegandFormatName(), supRec);
        }

        for (int i = 0; i < actions.length; ++i) {
            BWiegandFormat jaceRec = (BWiegandFormat)actions[i].getJaceObject();
            BSimple jaceKey = getKey(jaceRec);
            // Every action is indexed by its jace id, whatever status it ends up with.
            setActionByJaceId(jaceKey, actions[i]);

            if (supRecById.containsKey(jaceRec.getWiegandFormatId())) {
                actions[i].setStatus(BObjectImportStatus.matchedObject);
                actions[i].setMatch(supRecById.get(jaceRec.getWiegandFormatId()));
            } else if (supRecByAll.containsKey(makeAllFields(jaceRec))) {
                actions[i].setStatus(BObjectImportStatus.matchedObject);
                actions[i].setMatch(supRecByAll.get(makeAllFields(jaceRec)));
            } else if (supRecByName.containsKey(jaceRec.getWiegandFormatName())) {
                actions[i].setStatus(BObjectImportStatus.error);
                actions[i].setErrorDescription(getLexiconText("join.errNameAlreadyUsed", new Object[] {
                        jaceRec.getWiegandFormatName()
                }));
            } else {
                actions[i].setStatus(BObjectImportStatus.newObject);
            }
        }
    }

    public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest) {
        for (int i = 0; i < actions.length; ++i) {
            // Only newObject actions are copied; matched and errored actions leave the supervisor
            // unchanged.
            if (actions[i].getStatus().equals(BObjectImportStatus.newObject)) {
                BIOrionObject jaceObj = actions[i].getJaceObject();
                BIOrionObject clonedObj = copyObject(jaceObj);
                supSession.insert(clonedObj);
            }
        }
    }

    public BSimple getKey(BIOrionObject obj) {
        return ((BWiegandFormat)obj).getWiegandFormatId();
    }

    /**
     * Joins ten format fields with underscores in a fixed order, leaving out id and name. Two
     * formats with equal values in all ten fields give the same string and match each other even
     * when their ids and names differ.
     */
    private String makeAllFields(BWiegandFormat rec) {
        return rec.getFacilityCode()
                + "_" + rec.getBitLength()
                + "_" + rec.getCredentialStart()
                + "_" + rec.getCredentialLength()
                + "_" + rec.getFacilityStart()
                + "_" + rec.getFacilityLength()
                + "_" + rec.getParityBits()
                + "_" + rec.getFormat()
                + "_" + rec.getParity()
                + "_" + rec.getValidationBits();

    }

}
