/*
 * Fetches the join configuration for each displayed join type from the subordinate over one
 * connection. Each configuration is marked configured and its import description logged, with
 * progress reported along the way. When the run ends, the connection is closed and the manifest
 * cleared, whether it finishes, fails or is cancelled.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import javax.baja.hx.HxOp;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public class BRetrieveImportStatusJob extends BSimpleJob
{
	/*-
	 class BRetrieveImportStatusJob
	 {
	 }
	 -*/
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//region Type
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType( BRetrieveImportStatusJob.class );
	
	//endregion Type
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	  public BRetrieveImportStatusJob()
	  {
	  }

	  public BRetrieveImportStatusJob( SysJoinManifest manifest, HxOp op )
	  {
	    this.manifest = manifest;
	    this.op = op;
	  }

	  @Override
	  public void run( Context cx )
	    throws Exception
	  {
	    SubordinateConnection jaceConn = null;
	    try
	    {
	      int maxProgress = 100;
	      int initProgress = 0;
	      
	      jaceConn = manifest.makeSubordinateConnection();
	 
	      int length = SysJoinType.getDisplayedTypes().length;
	      for( int i = 0; i < length; i++ )
	      {
	        SysJoinType config = manifest.getConfigForType(jaceConn, SysJoinType.getDisplayedTypes()[i], manifest );
	        config.setImportStatus( BTypeImportStatus.configured );
	        log().message( "RetreiveImport Status " + config.getOrionType() + ": " + config.getImportDescription() );
	        // Shows progress before type i out of 100; with 5 displayed types this gives 0, 20,
	        // 40, 60 and 80, and the loop itself never reports 100.
	        progress( initProgress + ((maxProgress * i) / length) );
	        
	        // Cancellation is checked only after each type has been handled, so a type already
	        // being fetched is finished first.
	        if( !isAlive() )
	        {
	          throw new BajaRuntimeException( "Job is canceled" );
	        }
	      }
	    
	    }
	    catch( Exception e )
	    {
	      e.printStackTrace();
	      throw e;
	    }
	    finally
	    {
	      if( jaceConn != null )
	      {
	        jaceConn.close();
	      }
	      
	      manifest = null;
	      
	    }
	  }

	  Lexicon lex = Lexicon.make( BRetrieveImportStatusJob.class );
	  
	  SysJoinManifest manifest;
	  HxOp op;
	
}
