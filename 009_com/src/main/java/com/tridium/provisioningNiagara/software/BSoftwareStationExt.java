/*
 * Captures a snapshot of a station's platform over the station's daemon session and keeps it for
 * later reads. The takeSnapshot actions connect through BRemoteDaemonPlatform and encode the
 * platform into a zipped bog file. They also refill platformTrustStoreSnapshot with the platform
 * user trust store's certificates and then stamp lastUpdate. getPlatformSnapshot decodes that same
 * file, so writer and reader both depend on getBogFilePath giving one path per station name.
 * started() drops a platformSnapshot property if one is present and clears lastUpdate.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.BProvisioningStationExt;

import java.io.OutputStream;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/*
 * The station extension for the software manager.
 */
@NiagaraType(
  agent = @AgentOn( types = "niagaraDriver:NiagaraStation" )
)
@NiagaraProperties(
    {
      /*
       Last time the station snapshot was taken.
       */
      @NiagaraProperty(
        name = "lastUpdate",
        type = "BAbsTime",
        defaultValue = "BAbsTime.NULL",
        flags = 1
      ),
      /*
       Snapshot of the platform user trust store.
       */
      @NiagaraProperty(
        name = "platformTrustStoreSnapshot",
        type = "BVector",
        defaultValue = "new BVector()",
        flags = 5
      )
    }
)
@NiagaraActions(
    {
      @NiagaraAction(
        name = "getPlatformSnapshot",
        flags = 4,
        returnType = "BDaemonPlatform"
      ),
      /*
       Take a snapshot of the station's platform.
       */
      @NiagaraAction(
        name = "takeSnapshot",
        flags = 20
      ),
      /*
       Take a snapshot of the station's platform and notify when complete.
       */
      @NiagaraAction(
        name = "takeSnapshotWithNotify",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        flags = 20,
        facets = @Facet( "BFacets.make(NOTIFY_ACTION_COMPLETE, BBoolean.TRUE)" )
      )
    }
)
@SuppressWarnings( "unchecked" )
public class BSoftwareStationExt
  extends BProvisioningStationExt
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
   Last time the station snapshot was taken.
   */
  public BAbsTime getLastUpdate()
  {
    // The cast holds because the property is declared with a BAbsTime default and only
    // setLastUpdate writes it here.
    return (BAbsTime) get( lastUpdate );
  }
  public void setLastUpdate( BAbsTime v )
  {
    set( lastUpdate, v, null );
  }
  // BAbsTime.NULL means no snapshot has been recorded, either never taken or cleared by started().
  public static final Property lastUpdate = newProperty( 1, BAbsTime.NULL, null );

  /*
   Snapshot of the platform user trust store.
   */
  public BVector getPlatformTrustStoreSnapshot()
  {
    // Returns the live vector; doTakeSnapshotWithNotify empties and refills this same instance
    // rather than setting a new one.
    return (BVector) get( platformTrustStoreSnapshot );
  }
  public void setPlatformTrustStoreSnapshot( BVector v )
  {
    set( platformTrustStoreSnapshot, v, null );
  }
  public static final Property platformTrustStoreSnapshot = newProperty( 5, new BVector(), null );

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BDaemonPlatform getPlatformSnapshot()
  {
    // The result comes from doGetPlatformSnapshot and is null when no snapshot file exists yet.
    return (BDaemonPlatform) invoke( getPlatformSnapshot, null, null );
  }
  public static final Action getPlatformSnapshot = newAction( 4, null );

  /*
   Take a snapshot of the station's platform.
    */
  //region Action "takeSnapshot"

  public void takeSnapshot()
  {
    invoke( takeSnapshot, null, null );
  }

  public static final Action takeSnapshot = newAction( 20, null );

  //endregion Action "takeSnapshot"

  //region Action "takeSnapshotWithNotify"

  /*
   Take a snapshot of the station's platform and notify when complete.
    */
  public void takeSnapshotWithNotify( BString parameter )
  {
    invoke( takeSnapshotWithNotify, parameter, null );
  }

  // The facet key matches the NOTIFY_ACTION_COMPLETE facet in the annotation and pairs with the
  // startAsyncAction and asyncActionComplete calls in the implementation.
  public static final Action takeSnapshotWithNotify = newAction( 20, BString.DEFAULT,
    BFacets.make( "notifyActionComplete", BBoolean.TRUE ) );

  //endregion Action "takeSnapshotWithNotify"
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE; 
  }

  public static final Type TYPE = Sys.loadType(BSoftwareStationExt.class);

////////////////////////////////////////////////////////////////
// Strings
////////////////////////////////////////////////////////////////

  public String getDisplayNameInParent( Context cx )
  {
    // Looks up the key in the lexicon of this type's module, localized for the given context.
    return Lexicon.make( TYPE.getModule(), cx ).getText( "SoftwareStationExt" );
  }

////////////////////////////////////////////////////////////////
// Action implementations
////////////////////////////////////////////////////////////////

  public void doTakeSnapshot( Context cx )
    throws Exception
  {
    // Passes a null parameter so both actions run one shared code path.
    doTakeSnapshotWithNotify(null,cx);
  }

  public void doTakeSnapshotWithNotify( BString parameter, Context cx )
    throws Exception
  {
    // Must come first; after it, every exit path reports to this listener exactly once, through
    // either asyncActionComplete or asyncActionException.
    CanceledListener canceledListener = startAsyncAction( parameter, cx );

    try
    {
      // An unoperational station completes at once without contacting the platform, leaving the
      // file, trust store copy and lastUpdate untouched.
      if( isUnoperational() )
      {
        asyncActionComplete( canceledListener, null, cx );
        return;
      }

      BDaemonSession session = getDaemonSession();
      // With no session nothing is written and lastUpdate keeps its old value, yet the action
      // still completes normally.
      if( session != null )
      {
        // The module list and preferred verification mode are loaded before encoding, because the
        // encoder writes whatever state the platform object holds at that moment.
        BRemoteDaemonPlatform platform = BRemoteDaemonPlatform.make( session, null, false );
        platform.checkSession();
        platform.getModuleList().init();
        platform.loadPreferredVerificationMode();

        // snapshot the platform into a local file
        BIFile bogFile = BFileSystem.INSTANCE.makeFile( getBogFilePath() );
        OutputStream out = bogFile.getOutputStream();
        ValueDocEncoder enc = new ValueDocEncoder( out );
        // Transient values are encoded as well, and the output is zipped; doGetPlatformSnapshot
        // reads this file back with a ValueDocDecoder.
        enc.setEncodeTransients( true );
        enc.setZipped( true );
        enc.encodeDocument( platform );
        enc.close();
        out.close();

        BVector trustStoreSnapshot = getPlatformTrustStoreSnapshot();
        // Cleared first so certificates removed from the platform do not linger; if a later step
        // throws, the vector stays partly filled and lastUpdate is not advanced.
        trustStoreSnapshot.removeAll();
        BPlatCryptoManager manager = BPlatCryptoManager.make( platform );
        ICoreTrustStore userTrustStore = manager.getUserTrustStore();
        for( IX509CertificateEntry certificateEntry : userTrustStore.getCertificateEntries() )
        {
          // Only the certificate at index 0 of each entry is kept, and it is added without a name.
          BX509Certificate cert = BX509Certificate.make( certificateEntry.getCertificate( 0 ).getCertificate() );
          trustStoreSnapshot.add( null, cert );
        }

        // Set only after both the bog file and the trust store copy have been written.
        setLastUpdate( BAbsTime.now() );
      }
    }
    catch( Exception e )
    {
      // Failures go to the listener instead of propagating; the return keeps asyncActionComplete
      // from also being called.
      asyncActionException( canceledListener, e, cx );
      return;
    }
    asyncActionComplete( canceledListener, null, cx );
  }

  public BDaemonPlatform doGetPlatformSnapshot()
    throws Exception
  {
    // findFile yields null when no snapshot has been taken for this station, and the caller then
    // receives null.
    BIFile bogFile = BFileSystem.INSTANCE.findFile( getBogFilePath() );
    if( bogFile == null )
    {
      return null;
    }
    ValueDocDecoder dec = new ValueDocDecoder( bogFile );
    // The document root is the platform object that doTakeSnapshotWithNotify encoded, so the cast
    // matches what was written.
    return (BDaemonPlatform) dec.decodeDocument();
   }

////////////////////////////////////////////////////////////////
// Utilities 
////////////////////////////////////////////////////////////////

  /*
   Get the modules path of the station's platform, or the local one if there is no session.
   */
  public FilePath getModulesFilePath()
    throws Exception
  {
    BDaemonSession session = getDaemonSession();
    
    if( session != null )
    {
      // The remote host's read-only flag for its Niagara home selects which modules path applies.
      return SystemFilePaths.getModulesPath( session.getHostProperties().getIsNiagaraHomeReadonly() );
    }
    
    return SystemFilePaths.getLocalModulesPath();
  }

  /*
   Return the path of the station's software status file.
   */
  protected FilePath getBogFilePath()
  {
    // Keyed by station name, so each station gets its own snapshot file under stationData, and two
    // stations with the same name would share one.
    return new FilePath(
      "^^provisioningNiagara/stationData").merge( getNiagaraStation().getStationName() ).merge( "software/snapshot.bog" );
  }

////////////////////////////////////////////////////////////////
// Migration from previous version
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    // When this property exists it is removed and lastUpdate is reset to NULL, so the extension
    // shows no snapshot until a new file-based one is taken.
    Property oldProp = getProperty( "platformSnapshot" );
    if ( oldProp != null )
    {
      remove( oldProp, null );
      setLastUpdate( BAbsTime.NULL );
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    return icon;
  }
  // Built once and shared by every instance.
  private static final BIcon icon = BIcon.make( "module://provisioningNiagara/icons/software.png" );

}
