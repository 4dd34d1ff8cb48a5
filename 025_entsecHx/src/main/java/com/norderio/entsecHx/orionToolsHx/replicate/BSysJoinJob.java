/*
 * Joins a subordinate station to this supervisor while holding the replication service's running
 * lock. run opens a connection from the manifest and, unless the join is forced, pulls each join
 * type from the subordinate into a supervisor session. On the subordinate it then drops the photo
 * ID tables and join constraints, adjusts join records, and drops and recreates the Orion tables.
 * It then runs the replication manager's station join, restores the constraints and refreshes the
 * database cache. Progress moves through values below 30 during the pull, 50 once the tables are
 * rebuilt, and 100 at the end.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.TableBuilder;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccFloorJoin;
import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BAccessRightLdapGroupJoin;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;
import com.norderio.entsec.access.orion.BInfoTemplate;
import com.norderio.entsec.access.orion.BKeypadFormat;
import com.norderio.entsec.access.orion.BLdapGroup;
import com.norderio.entsec.access.orion.BLdapServer;
import com.norderio.entsec.access.orion.BNiagaraIntegrationID;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.access.orion.BThreatLevelBadgeJoin;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.intrusion.BIntrusionService;
import com.norderio.entsec.intrusion.orion.BIntrusionPin;
import com.norderio.entsec.intrusion.orion.BIntrusionPinJoin;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;
import com.norderio.entsec.orionTools.replicate.BReplicationService;
import com.norderio.entsec.orionTools.replicate.ReplicationManager;
import com.norderio.entsec.securityUtil.BSafeSimpleJob;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.hx.HxOp;
import javax.baja.job.JobCancelException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.RdbmsContext;
import javax.baja.rdb.ddl.DdlCommand;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSysJoinJob extends BSafeSimpleJob
{
	/*-
	 class BSysJoinJob
	 {
	 properties
	 {
	 }
	 }
	 -*/
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	//region Type
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType( BSysJoinJob.class );
	
	//endregion Type
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	  
	SysJoinManifest manifest;
	HxOp op;
	
	/**
	 * When true the pull from the subordinate is skipped; BForceBatchSysJoinJob passes its forced
	 * flag, which its run sets to true.
	 */
	private boolean forceJoin;

	public BSysJoinJob(){
		
	}
	
	public BSysJoinJob(SysJoinManifest manifest, HxOp op, boolean forceJoin)
	{
		this.manifest = manifest;
		this.op = op;
		this.forceJoin = forceJoin;
	}

	void logMessage(String msg)
	{
		Logger.getLogger("entsec").info(msg);

		log().message(msg);
	}

	void logError(String msg, Exception e)
	{
		Logger.getLogger("entsec").log(Level.SEVERE, msg, e);
		log().failed(msg, e);
	}

	/**
	 * Debug output goes only to the entsec logger at FINER, never to the job log.
	 */
	void logDebug(String msg)
	{
		Logger.getLogger("entsec").log(Level.FINER, msg);
	}

	void logDebug(String msg, Exception e)
	{
		Logger.getLogger("entsec").log(Level.FINER, msg, e);
	}

	/**
	 * Drops an individual Orion table.
	 */
	private void dropTable(OrionSession jaceSession, TableBuilder tb) {
		logMessage("JOIN: dropping table " + tb.getTableName());
		DdlCommand[] ddl = tb.dropTable();
		// Each DDL command runs on its own. A failing one is printed and logged through logError,
		// and the remaining commands and tables still run, so a partly failed drop does not stop
		// the join.
		for (int i = 0; i < ddl.length; i++) {
			try {
				jaceSession.invokeDdl(ddl[i]);
			} catch (Exception e) {
				e.printStackTrace();
				logError( e.getMessage(), e );
			}
		}
	}

	/**
	 * Uses the same per-command error handling as dropTable, with the builder's create statements.
	 */
	private void createTable(OrionSession jaceSession, TableBuilder tb) {
		logMessage("JOIN: recreating table " + tb.getTableName());
		DdlCommand[] ddl = tb.createTable();
		for (int i = 0; i < ddl.length; i++) {
			try {
				jaceSession.invokeDdl(ddl[i]);
			} catch (Exception e) {
				e.printStackTrace();
				logError( e.getMessage(), e );
			}
		}
	}

	private void dropTables(OrionSession jaceSession, RdbmsContext rcx) {
		logMessage("JOIN: begin dropTables");

		TableBuilder builders[] = {
				new TableBuilder(jaceSession.getOrionDatabase(), BKeypadFormat.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BWiegandFormat.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BTenant.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BNiagaraIntegrationID.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BAccessRight.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BAccReaderJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BAccFloorJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BPerson.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BPersonAccJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BIntrusionPin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BIntrusionPinJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BBadge.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BPersonInfo.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BInfoTemplate.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BThreatLevelBadgeJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BLdapServer.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BLdapGroup.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BPersonLdapServerJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BAccessRightLdapGroupJoin.ORION_TYPE),
				new TableBuilder(jaceSession.getOrionDatabase(), BBadgeLdapServerJoin.ORION_TYPE)
		};

		// tables are dropped in reverse array order and recreated in array order
		for (int i = builders.length-1; i >= 0; i--) {
			// Reverse order means the tables listed last, such as the LDAP join tables, are
			// dropped first and created last.
			dropTable( jaceSession, builders[i] );
		}
		for (int i = 0; i < builders.length; i++) {
			createTable( jaceSession, builders[i] );
		}
		logMessage("JOIN: end dropTables");

		// Marks the halfway point once the subordinate's tables exist again.
		progress(50);
	}

	/**
	 * Runs each join type's join against a new supervisor session, in ALL_TYPES order. An
	 * exception from any type leaves the loop and propagates after the finally block closes the
	 * supervisor session.
	 */
	private void pullFromJace(BAccessControlService service, SubordinateConnection jaceConn)
	{
		logMessage("JOIN: begin pullFromJace");

		OrionSession supSession = null;
		try
		{
			supSession = service.createSession( null );

			int length = SysJoinType.ALL_TYPES.length;
			for( int i = 0; i < SysJoinType.ALL_TYPES.length; i++ )
			{
				SysJoinType joinType = manifest.getConfigForType(jaceConn, SysJoinType.ALL_TYPES[i], manifest );
				logMessage("JOIN: joining " + joinType.getOrionType());

				joinType.join( supSession, jaceConn, this, manifest );
				// Scales progress into the 0 to 30 band set by run; with 10 types this reports 0,
				// 3, 6 and so on up to 27.
				progress( initProgress + ((maxProgress * i) / length) );
			}
		}
		finally
		{
			if( supSession != null )
			{
				supSession.close();
				supSession = null;
			}
		}

		logMessage("JOIN: end pullFromJace");
	}

	@Override
	  public void run(Context cx) throws Exception
	  {
	    BAbsTime startTime = BAbsTime.now();
	    boolean replicationEnabled = true;

	    BReplicationService rs = (BReplicationService)Sys.getService(BReplicationService.TYPE);
		SubordinateConnection jaceConn = null;
	    OrionSession jaceSession = null;

	    try
	    {
			// If the replication service will not give this job the running lock, the job ends as
			// cancelled before any connection is opened.
			if( !rs.obtainRunningLock(this) ){
				JobCancelException jobCancelException = new JobCancelException("Job has been canceled");
				logDebug(jobCancelException.getMessage(), jobCancelException);
				throw jobCancelException;
			}

			// The op must resolve to a replication device extension whose device is a Niagara
			// station; any other object fails these casts.
			BNiagaraReplicationDeviceExt ext = (BNiagaraReplicationDeviceExt)op.get();
			BNiagaraStation ns = (BNiagaraStation) ext.getDevice();

		    maxProgress = 30;
		    initProgress = 0;

	      BAccessControlService service = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);

	      jaceConn = manifest.makeSubordinateConnection();

	      // Cancellation is checked before and after the optional pull, so a cancel takes effect
	      // before the subordinate's tables are changed.
	      checkCancel(cx);

	      if( !forceJoin )
	      {
	        pullFromJace(service, jaceConn);
	      }
	      else
	        logDebug( "Pull from JACE not executed (forceJoin=" + forceJoin + ")" );

	      checkCancel(cx);

	      jaceSession = jaceConn.getSession();

	      RdbmsContext rcx = jaceSession.getRdbmsContext();

	      JoinConstraints consMgr = new JoinConstraints( this, jaceSession, rcx );
	      // Photo ID tables and join constraints are removed before records are adjusted and
	      // tables dropped. The constraints are added back after the station join whether it
	      // succeeded or not.
	      consMgr.dropPhotoIDTables();

	      consMgr.dropJoinConstraints();

	      consMgr.adjustJoinRecords( op, jaceConn, manifest );
          dropTables( jaceSession, rcx );

	      logMessage( "JOIN: begin initial replication" );
	      BFacets facets = BFacets.DEFAULT;
	      ReplicationManager mgr = new ReplicationManager( rs, this, facets );

	      // The result decides only whether the extension is marked joined; the constraint
	      // restore, cache refresh and intrusion cleanup run either way.
	      boolean succeeded = mgr.joinStation(ns);

		  consMgr.addJoinConstraints();

		  try {
			  logDebug( "Begin re-initialize database cache for station: "+ns.getStationName() );
			  // A failure to refresh the cache is logged and does not fail the join.
			  mgr.reinitDbCache( ns );
			  logDebug( "End re-initialize database cache for station: "+ns.getStationName() );
		  } catch( Exception e ) {
			  logError( "Cannot reinit validation cache", e );
		  }

		  try {
			  // Cleanup runs only where an intrusion service is installed; its absence is not
			  // treated as an error.
			  BIntrusionService intrusionService = (BIntrusionService) Sys.getService( BIntrusionService.TYPE );
			  intrusionService.cleanupAfterReplication();
		  } catch( ServiceNotFoundException e ) {
			  // ignore
		  }

	      if( succeeded )
	      {
			  logMessage("JOIN: end initial replication");

			  progress(100);

			  // Only a successful join marks the extension joined and turns on automatic
			  // replication.
			  ext.setJoined(true);

	          ext.setAutomaticReplicationEnabled(true);
	      }
	      else
	      {
	    	logMessage("JOIN FAILED: end initial replication");
	    	  progress(100);
	      }
	    }
	    finally
	    {
	      try
		  {
			  // Cleanup errors are caught and logged so that the lock release and manifest
			  // clearing below still happen.
			  if (jaceSession != null)
			  {
				  jaceSession.close();
				  jaceSession = null;
			  }

			  if (jaceConn != null)
			  {
				  jaceConn.close();
			  }
		  }
		  catch( Exception e ) {
			  logError( "Error During Connection Cleanup", e );
		  }

		  // The lock is released after the connection is closed, and the manifest reference is
		  // dropped so the job holds it for a single run.
		  rs.releaseRunningLock(this);
	      manifest = null;
	    }
	  }
	  private int maxProgress = 30;
	  private int initProgress = 0;
}
