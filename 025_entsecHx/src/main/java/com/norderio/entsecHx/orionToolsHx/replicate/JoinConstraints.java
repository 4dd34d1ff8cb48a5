/*
 * Manages foreign keys and PhotoID tables in a subordinate's Orion database during a join. The
 * constructor builds table builders for six Orion types and looks up foreign keys from their
 * CREATE TABLE definitions. The drop and add methods work on three of those keys: supervisor-zone
 * to person, person-zone to person, and threat level group to tenant. adjustJoinRecords rewrites
 * the person and tenant references in those same three tables, using configs loaded through the
 * manifest. dropPhotoIDTables separately drops the four PhotoID tables, and only when every
 * existing one is empty.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.nre.util.tuple.Pair;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.model.SortingUtil;
import com.tridium.orion.priv.util.CountingUtil;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.TableBuilder;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonZoneJoin;
import com.norderio.entsec.access.orion.BSupervisorZoneJoin;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsec.orionTools.replicate.Replicator;
import com.norderio.entsec.photoID.orion.BBadgeTemplate;
import com.norderio.entsec.photoID.orion.BPersonPortrait;
import com.norderio.entsec.photoID.orion.BPhotoIDTemplateRec;
import com.norderio.entsec.photoID.orion.BTenantPhotoIDTemplateJoin;
import com.norderio.entsec.threat.BThreatLevelGroupRec;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.baja.hx.HxOp;
import javax.baja.rdb.RdbmsContext;
import javax.baja.rdb.ddl.AddConstraint;
import javax.baja.rdb.ddl.Constraint;
import javax.baja.rdb.ddl.CreateTable;
import javax.baja.rdb.ddl.DdlCommand;
import javax.baja.rdb.ddl.DropConstraint;

public class JoinConstraints
{
  /**
   * If any of these foreign keys is not found, findForeignKey throws, so construction fails before
   * any DDL is run.
   */
  public JoinConstraints(BSysJoinJob sysJoinJob, OrionSession jaceSession, RdbmsContext rcx)
  {
    this.sysJoinJob = sysJoinJob;
    this.jaceSession = jaceSession;
    tbPerson = new TableBuilder(jaceSession.getOrionDatabase(), BPerson.ORION_TYPE);
    tbSupZone = new TableBuilder(jaceSession.getOrionDatabase(), BSupervisorZoneJoin.ORION_TYPE);
    tbPersonZone = new TableBuilder(jaceSession.getOrionDatabase(), BPersonZoneJoin.ORION_TYPE);
    tbThreatLevelGroup = new TableBuilder(jaceSession.getOrionDatabase(), BThreatLevelGroupRec.ORION_TYPE);
    tbAccessRight = new TableBuilder(jaceSession.getOrionDatabase(), BAccessRight.ORION_TYPE);
    tbTenant = new TableBuilder(jaceSession.getOrionDatabase(), BTenant.ORION_TYPE);

    fkSupZone = findForeignKey(tbSupZone, tbPerson);
    fkPersonZone = findForeignKey(tbPersonZone, tbPerson);
    fkThreatLevelGroup = findForeignKey(tbAccessRight, tbThreatLevelGroup);
    fkThreatLevelTenant = findForeignKey(tbThreatLevelGroup, tbTenant);
  }

  /**
   * Casts the first DDL command from the builder's createTable to CreateTable. Returns the first
   * of its foreign keys whose referenced table is fkTb's table, and throws IllegalStateException
   * when there is none.
   */
  private Constraint findForeignKey(TableBuilder tb, TableBuilder fkTb) {
    CreateTable create = (CreateTable)tb.createTable()[0];
    Constraint[] constraints = create.getConstraints();
    for(int i=0; i<constraints.length; i++){
      // constraint type 2 is a foreign key
      if(constraints[i].getConstraintType()==2 && fkTb.getTableName().equals(constraints[i].getRefTable())){
        return constraints[i];
      }
    }
    throw new IllegalStateException();
  }

  /**
   * Failures are logged and swallowed, so dropJoinConstraints goes on to the next constraint even
   * when one drop fails.
   */
  private void dropConstraint(String tableName, Constraint constraint) {
    sysJoinJob.logMessage("JOIN: dropping constraint " + constraint.getName() + " on table " + tableName);
    try
    {
      jaceSession.invokeDdl(new DropConstraint(tableName, constraint.getName()));
    }
    catch (Exception e)
    {
      sysJoinJob.logError(e.getMessage(), e);
      e.printStackTrace();
    }
  }

  /**
   * Recreates the constraint from the definition captured at construction, not from the current
   * schema. Errors are logged and swallowed as in dropConstraint.
   */
  private void addConstraint(String tableName, Constraint constraint) {
    sysJoinJob.logMessage("JOIN: recreating constraint " + constraint.getName() + " on table " + tableName);
    try
    {
      jaceSession.invokeDdl(new AddConstraint(tableName, constraint));
    }
    catch (Exception e)
    {
      sysJoinJob.logError(e.getMessage(), e);
      e.printStackTrace();
    }
  }

  /**
   * Scans every record of joinType and lets SysJoinType.adjustRef rewrite the field named refName.
   * Only the records it leaves modified are queued for update.
   */
  private void adjustJoin(SysJoinType joinPerson, String refName, OrionType joinType) {
    sysJoinJob.logMessage("JOIN: updating join for " + joinType);
    BatchStatement jaceUpdate = jaceSession.batchUpdate(joinType);
    jaceUpdate.setChunkSize(Replicator.CHUNK_SIZE);
    OrionCursor jaceCursor = jaceSession.scan(joinType);
    while (jaceCursor.next()) {
      BOrionObject rec = (BOrionObject)jaceCursor.get();
      SysJoinType.adjustRef(rec, refName, joinPerson);
      if (rec.isModified()) {
        jaceUpdate.add(rec);
        // Sends the batch once it holds more than Replicator.EXECUTE_SIZE records, rather than
        // only at the end of the scan.
        if (jaceUpdate.size() > Replicator.EXECUTE_SIZE) {
          jaceUpdate.execute();
        }
      }
    }
    // Sends whatever is still queued after the scan. If nothing was modified, this runs on an
    // empty batch.
    jaceUpdate.execute();
  }

  /**
   * Counts every row of the type's table with an unfiltered query.
   */
  private boolean isTableEmpty(OrionType orionType) {
    // see if the table is empty, if it's not then there is data in the table that
    // needs to be removed first.
    int count = CountingUtil.getCount(BSqlQuery.make(orionType), jaceSession);
    return count == 0 ? true : false;
  }

  /**
   * Any exception from the count, not only a missing table, makes this return false. The table is
   * then treated as absent and skipped.
   */
  private boolean doesTableExist(OrionType orionType) {
    // see if the table exists
    try {
      isTableEmpty(orionType);
      return true;
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * Drops the keys on the supervisor-zone, person-zone and threat level group tables, the three
   * tables whose references adjustJoinRecords rewrites.
   */
  void dropJoinConstraints(){
      dropConstraint(tbSupZone.getTableName(), fkSupZone);
      dropConstraint(tbPersonZone.getTableName(), fkPersonZone);
      dropConstraint(tbThreatLevelGroup.getTableName(), fkThreatLevelTenant);
  }

  /**
   * Each getConfigForType call loads and caches its config in the manifest on first use. The
   * threat level group result is not kept here, but the call still leaves it cached in the
   * manifest.
   */
  void adjustJoinRecords(HxOp op, SubordinateConnection jaceConn, SysJoinManifest manifest) {
    SysJoinType joinPerson = manifest.getConfigForType(jaceConn, SysJoinType.PERSON_TYPE, manifest);
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, SysJoinType.TENANT_TYPE, manifest);
    manifest.getConfigForType(jaceConn, SysJoinType.THREATLEVELGROUP_TYPE, manifest);
    // Both zone join tables are remapped on their person field with the person config. Threat
    // level group records are remapped on their tenant field with the tenant config.
    adjustJoin(joinPerson, PERSON, BSupervisorZoneJoin.ORION_TYPE);
    adjustJoin(joinPerson, PERSON, BPersonZoneJoin.ORION_TYPE);
    adjustJoin(joinTenant, TENANT, BThreatLevelGroupRec.ORION_TYPE);
  }

  /**
   * Uses the same three table and constraint pairs as dropJoinConstraints.
   */
  void addJoinConstraints(){
    addConstraint(tbSupZone.getTableName(), fkSupZone);
    addConstraint(tbPersonZone.getTableName(), fkPersonZone);
    addConstraint(tbThreatLevelGroup.getTableName(), fkThreatLevelTenant);
  }

  /**
   * Works in two passes. First it checks every existing PhotoID table and returns without dropping
   * anything if any table holds rows. Then it runs the collected drop commands table by table.
   */
  public void dropPhotoIDTables(){

    OrionType[] orionTypes = new OrionType[0];
    try
    {
      // If sorting throws, the array stays empty, no table is checked, and only the message that
      // no PhotoID tables exist is logged.
      orionTypes = SortingUtil.sortTypes(jaceSession.getOrionDatabase(), photoIdOrionTypes);
    } catch(Exception e)
    {
      // do nothing, leave the list empty
    }

    Map<String, Pair<OrionType, Set<DdlCommand>>> orionTypesMap = new LinkedHashMap<>();
    // Walks the sorted types from last to first, so the drops run in reverse of the sort order.
    // For example, sorted [A, B, C] gives drops C, then B, then A.
    for(int i = orionTypes.length - 1; i >= 0; i--){
      OrionType orionType = orionTypes[i];
      if(doesTableExist(orionType)){
        TableBuilder tb = new TableBuilder(jaceSession.getOrionDatabase(), orionType);
        if (!isTableEmpty(orionType))
        {
          sysJoinJob.logDebug("JOIN: detected non-empty PhotoID table: " + tb.getTableName() + ", please ensure the table is empty");
          sysJoinJob.logMessage("JOIN: detected non-empty PhotoID exist, Join cannot continue, " +
            "If you would like to join this subordinate to a supervisor, please ensure all PhotoID Tables are empty first");
          return;
        }
        // The builder's drop commands are stored last first. The LinkedHashSet keeps that order
        // and keeps one copy of any repeated command.
        DdlCommand[] ddl = tb.dropTable();
        Set<DdlCommand> ddlCommandSet = new LinkedHashSet<>();
        for (int j = ddl.length - 1; j >= 0; j--) {
          ddlCommandSet.add(ddl[j]);
        }
        // Keyed by table name; the LinkedHashMap keeps the reversed walk order for the drop pass.
        orionTypesMap.put(tb.getTableName(), new Pair(orionType, ddlCommandSet));
      }
    }

    if(orionTypesMap.isEmpty()) {
      sysJoinJob.logMessage("JOIN: confirmed that no PhotoID tables exist");
    }
    else
    {
      boolean droppedTables = true;
      for(Map.Entry<String, Pair<OrionType, Set<DdlCommand>>> ddlEntry : orionTypesMap.entrySet()) {
        String tableName = ddlEntry.getKey();
        OrionType orionType = ddlEntry.getValue().getFirst();
        Set<DdlCommand> ddlCommands = ddlEntry.getValue().getSecond();
        try
        {
          // An exception from any command skips the rest of this table's commands and jumps to the
          // catch.
          ddlCommands.forEach((DdlCommand ddl) -> {
            jaceSession.invokeDdl(ddl);
          });
          sysJoinJob.logDebug("JOIN: detected empty PhotoID table: " + tableName + " dropped");
        }
        catch(Exception e)
        {
          sysJoinJob.logDebug("JOIN: detected PhotoID table: " + tableName + " can not be dropped");
          // A failed drop ends the method only when the table now has rows. An empty table that
          // could not be dropped clears droppedTables, and the loop moves on to the next table.
          if(!isTableEmpty(orionType)) {
            sysJoinJob.logMessage("JOIN: detected non-empty PhotoID exist, Join cannot continue, " +
              "If you would like to join this subordinate to a supervisor, please ensure all PhotoID Tables are empty first");
            return;
          }
          droppedTables = false;
        }
      }
      // The summary message is logged only when every collected table was dropped without error.
      if(droppedTables) {
        sysJoinJob.logMessage("JOIN: detected empty PhotoID exist, tables dropped.");
      }
    }
  }

  private static final String THREAT_LEVEL_GROUP = BAccessRight.threatLevelGroup.getName();
  /**
   * These field names are passed to SysJoinType.adjustRef as refName.
   */
  private static final String TENANT = "tenant";
  private static final String PERSON = "person";

  private final BSysJoinJob sysJoinJob;
  private final OrionSession jaceSession;

  private final TableBuilder tbPerson;
  private final TableBuilder tbSupZone;
  private final TableBuilder tbPersonZone;
  private final TableBuilder tbThreatLevelGroup;
  private final TableBuilder tbAccessRight;
  private final TableBuilder tbTenant;

  private final Constraint fkSupZone;
  private final Constraint fkPersonZone;
  private final Constraint fkThreatLevelGroup;
  private final Constraint fkThreatLevelTenant;

  /**
   * The order here is not the drop order, because dropPhotoIDTables sorts these types first.
   */
  private static final OrionType[] photoIdOrionTypes = new OrionType[]{
    BPhotoIDTemplateRec.ORION_TYPE,
    BTenantPhotoIDTemplateJoin.ORION_TYPE,
    BBadgeTemplate.ORION_TYPE,
    BPersonPortrait.ORION_TYPE
  };
}
