/*
 * Runs a forced system join for each listed station in turn, as one batch job. For each station,
 * run builds a child op on the station's replication extension and calls join. join checks the
 * subordinate's clock, submits a BSysJoinJob with forced set, waits for it and copies its log into
 * this job. The batch refuses to start while the replication service reports a replication in
 * progress. It stops with an exception at the first station whose join does not succeed.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.BSystemPlatformService;
import com.norderio.entsec.orionTools.replicate.BNiagaraReplicationDeviceExt;
import com.norderio.entsec.orionTools.replicate.BReplicationService;
import com.norderio.entsec.securityUtil.BSafeSimpleJob;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.hx.HxOp;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

@NiagaraType
public class BForceBatchSysJoinJob extends BSafeSimpleJob
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	//region Type
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BForceBatchSysJoinJob.class);
	
	//endregion Type
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	String[] selectionList;
	
	SysJoinManifest manifest;
	
	HxOp op;
	
	public BForceBatchSysJoinJob(){
		
	}
	
	public BForceBatchSysJoinJob( String[] selectionList, HxOp op ){
		this.op = op;
		this.selectionList = selectionList;;
		safeToCancel = true;
	}
	
	@Override
	public void run(Context cx) throws Exception {
		BReplicationService service = (BReplicationService) Sys.getService( BReplicationService.TYPE );
		// This check comes before any station is touched, so a batch never starts over a running
		// replication. The job logs the failure, cancels itself and throws.
		if( service.isRunningReplication() ){
			log().failed( "Replication is already running." );
			cancel();
			throw new JobCancelException( "Job has been canceled" );
		}
		
		for(int i =0; i < selectionList.length ; i++){
			// Shows percent done before station i, multiplying before dividing so integer division
			// does not floor to zero. With 4 stations this reports 0, 25, 50 and 75, then 100
			// after the loop.
			setProgress( 100 * i/selectionList.length );
			BNiagaraStation station = (BNiagaraStation)BOrd.make( "station:|"+  selectionList[i] ).get();
			// The child op points at the station's replication extension, which BSysJoinJob.run
			// reads back with op.get().
			HxOp jobOp = op.make( "job", station.getMixIn( BNiagaraReplicationDeviceExt.TYPE ), null );
			logMessage( "---------Starting Recovery For " + station.getName() + "..." );
			// A failed station ends the whole batch by exception, so the stations after it are not
			// joined.
			if( !join(  station,true, jobOp,cx ) )
				throw new Exception("---------Recovery cannot be completed for " + station.getName() + ".");
			else
				logMessage("---------Completed Recovery For " + station.getName() + "." );
		}
		setProgress( 100 );
		
	}
	
	public boolean join( BNiagaraStation station, boolean forced, HxOp jobOp, Context cx )throws Exception
	{
		checkCancel(cx);
		BNiagaraReplicationDeviceExt replication = (BNiagaraReplicationDeviceExt)station.getMixIn( BNiagaraReplicationDeviceExt.TYPE );
		
		// The session entry for this op is removed first, so the getForSession call on the next
		// line runs after any earlier entry is gone.
		SysJoinManifest.removeFromSession( jobOp );
		SysJoinManifest manifest = SysJoinManifest.getForSession( jobOp );
		
		BAbsTime supervisorTime = Clock.time();
		BAbsTime subordinateTime = getSubordinateTime( jobOp );
		// Compares the absolute clock difference in either direction with the allowed limit. With
		// a limit of 5 seconds, for example, a subordinate 8 seconds behind triggers a time sync
		// and one 3 seconds behind does not.
		if( subordinateTime.delta( supervisorTime ).abs().compareTo( BSysJoinManager.getAllowableTimeDifference( jobOp ) ) > 0 )
		{
			BSysJoinManager.INSTANCE.synchronizeTime( null, jobOp );
			// Reports the subordinate time read before the sync and the local time taken at the
			// check.
			logMessage( "Time Sync needed. Changing Time on '" + station.getName() + " ' from " + subordinateTime + " to " + supervisorTime + "." );
		}
		BOrd jobOrd = null;
		// With forced false nothing is submitted and the method returns false; run always passes
		// true.
		if( forced )
		{
			BSysJoinJob joinJob = new BSysJoinJob( manifest, jobOp, forced );
			jobOrd = joinJob.submit( jobOp );
			// wait for the join job to finish, then copy its log into this job
			while( joinJob.getJobState().isRunning() )
				Thread.sleep( 50 );
			JobLogItem[] items = joinJob.log().getItems();
			for(int i =0; i< items.length ; i++)
				log().add( items[i] );
			// Any end state other than success, including a cancelled or failed child job, returns
			// false after the child's log has been copied.
			if( joinJob.getJobState() != BJobState.success )
			{
				return false;
			}
			// Post-join processing and the second manifest removal run only after a successful
			// child job.
			BSysJoinManager.INSTANCE.processJaceJoinSystem(jobOp);
			SysJoinManifest.removeFromSession(jobOp);
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the subordinate's current time in its own time zone over a connection made from the
	 * session manifest. The finally block closes the connection whether or not the read throws.
	 */
	public BAbsTime getSubordinateTime(HxOp jobOp)
	{
		
		SysJoinManifest manifest = SysJoinManifest.getForSession( jobOp );
		
		SubordinateConnection jaceConn =  manifest.makeSubordinateConnection();
		try
		{
			BSystemPlatformService service = (BSystemPlatformService) BOrd.make( "service:platform:SystemPlatformService" ).get( jaceConn.getProxy() );
			// The platform service is leased before its time zone and system time are read.
			service.lease();
			BTimeZone timeZone = (BTimeZone) service.getTimeZone();
			BAbsTime remoteTime = (BAbsTime) BAbsTime.make( service.getSystemTime(), timeZone );
			
			return remoteTime;
		}finally{
			jaceConn.close();
		}
	}
	
	/**
	 * Writes the message both to the entsec logger at INFO and to this job's log.
	 */
	void logMessage( String msg )
	{
		Logger.getLogger( "entsec" ).info( msg );
		log().message(  msg );
	}
	
	void logError( String msg, Exception e )
	{
		Logger.getLogger( "entsec" ).log( Level.SEVERE, msg, e );
		log().failed( msg, e );
	}
	
	private int maxProgress = 30;
	private int initProgress = 0;

}
