package javax.baja.provisioningNiagara.backup;

import com.tridium.backup.BBackupChannel;
import com.tridium.fox.session.ServerException;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.file.FoxFileException;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.backup.BBackupStationExt;
import com.tridium.provisioningNiagara.backup.BBackupStepDetails;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.Set;

import javax.baja.backup.BBackupService;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.RemoteStation;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.sys.BIcon;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * The BProvisioningBackupStep is a BDeviceJobStep which backs up each
 * station of a NiagaraNetwork job into the backup file given by its step details.
 *
 * Backup of a station can occur in two ways. If the station is running, its backup
 * channel is opened over the client connection and the backup bytes are copied into the file.
 * Otherwise the backup is zipped through the station's platform daemon.
 */
@NiagaraType
public class BProvisioningBackupStep
  extends BDeviceJobStep 
  implements BFoxClientConnection.Interest
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProvisioningBackupStep.class);
  
////////////////////////////////////////////////////////////////
// Job construction
////////////////////////////////////////////////////////////////
  
  public static BBatchJob makeJob(String stationName)
  {
    BNiagaraNetworkJob result = new BNiagaraNetworkJob(stationName);
    result.addStep(new BProvisioningBackupStep());
    return result;
  }
  
////////////////////////////////////////////////////////////////
// Step Details
////////////////////////////////////////////////////////////////
  
  protected BDeviceStepDetails makeDetails(BDevice device)
  {
    BNiagaraStation station = (BNiagaraStation)device;
    BDeviceStepDetails result = new BBackupStepDetails(station, this);
    // Details are stored as a child slot named after the escaped station name, since station names
    // may hold characters not legal in slot names.
    add(SlotPath.escape(station.getStationName()), result, 4);
    return result;
  }

////////////////////////////////////////////////////////////////
// Job Execution
////////////////////////////////////////////////////////////////
  
  /**
   * If the RemoteStation is not running, zip the backup through the platform daemon.
   * If the RemoteStation is running, engage its client connection to get the BackupChannel and transfer backup bytes.
   */
  protected void doRun(final BBatchJobService svc, final BDeviceStepDetails details, BDevice device, final DeviceNetworkJobOp op)
    throws Exception
  {
    final BNiagaraStation station = (BNiagaraStation)device;

    details.message("provisioningNiagara", "ProvisioningBackupStep.backingUp", station.getDisplayName(null));
    
    BBackupService backupSvc = null;
    try {
      // A backup service is only needed for the offline zip path; a fresh unmounted instance is
      // used when the station hosting this job has none installed.
      backupSvc = (BBackupService)Sys.getService(BBackupService.TYPE);
    } catch (ServiceNotFoundException snfe) {
      backupSvc = new BBackupService();
    }

    final BBackupService finalBackupSvc = backupSvc;
    final BBackupStationExt stationExt = (BBackupStationExt) station.getMixIn(BBackupStationExt.TYPE);
    // An unoperational backup extension stops the step before any platform or station connection
    // is made.
    if (stationExt.isUnoperational())
    {
      details.failed("provisioningNiagara", "ProvisioningBackupStep.backupExtUnoperational", new String[] {station.getDisplayName(null), BFormat.getEncodedPattern(stationExt.getStatus())});
      details.complete(BJobState.failed);
      return;
    }
    

    // the last query of the backup file ord is its file path
    OrdQuery[] q = ((BBackupStepDetails)details).getBackupFileOrd().parse();
    // The backup file ord may carry several queries; only the final one is the file path, so an
    // ord without a trailing FilePath query fails this cast.
    final FilePath backupFilePath = (FilePath) q[q.length-1];

    final BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
    checkCanceled(station); // allow user to cancel the job at any point

    // The platform daemon must know the station by its station name; a null result means no
    // station of that name is installed on the host.
    final RemoteStation remoteStation = platformConn.getPlatformDaemon().getStationManager().getStation(station.getStationName());
    checkCanceled(station);

    if (remoteStation == null)
    {
      details.failed("provisioningNiagara", "ProvisioningBackupStep.stationNotFound", station.getDisplayName(null));
      details.complete(BJobState.failed);
      return;
    }
    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
      {
          @Override
          public Void run() throws Exception
          {

            BIFile backupFile = BFileSystem.INSTANCE.makeFile(backupFilePath);
            
            // A running station streams its backup over the Fox backup channel; any other status
            // falls back to zipping the station files through the platform daemon.
            if (remoteStation.getStatus() == BStationStatus.running)
            {
              checkCanceled(station);

              // engage the station's client connection
              station.getClientConnection().engageNoRetry(BProvisioningBackupStep.this);

              // get the station's backup channel
              BBackupChannel channel = (BBackupChannel)station.getClientConnection().getChannels().get("backup", BBackupChannel.TYPE);
              // Passing false to the backup channel; the same flag is passed as true to the zip
              // path below.
              InputStream in = channel.backup(false);


              // determine if the job has been canceled, performed for fast user cancels
              checkCanceled(station);


              try (OutputStream out = new BufferedOutputStream(backupFile.getOutputStream())) 
              {
                int len = 4096;
                byte[] buf = new byte[len];

                while (true)
                {
                  // Copies in 4096 byte chunks until end of stream, checking for cancel after
                  // every chunk so a large backup can be stopped promptly.
                  int n = in.read(buf, 0, len);    
                  if (n < 0) break;
                  out.write(buf, 0, n);
                  checkCanceled(station);
                }
              } // try-with-resources will close the output stream
              
              // disengage from the client connection once the backup is written
              station.getClientConnection().disengage(BProvisioningBackupStep.this);
                          
              details.message("provisioningNiagara", "ProvisioningBackupStep.backupFileWritten", backupFile.getFilePath().getBody());
            }
            else
            {
              // The canceler is tied to this job so cancelling the job also aborts the zip.
              finalBackupSvc.zip(details.log(), BBackupService.makeCanceler(getJob()), platformConn.getPlatformDaemon(), backupFile.getOutputStream(), true, null);
              details.message("provisioningNiagara", "ProvisioningBackupStep.backupFileWritten", backupFile.getFilePath().getBody());
            }
            return null;
          }
      });
    }
    catch (PrivilegedActionException pae)
    {
      // Unwraps the privileged action so callers see the original exception from the backup
      // transfer, including the Fox errors handled below only when thrown outside the action.
      throw pae.getException();
    }
    // delete the partially written backup file and fail the step before rethrowing
    catch (FoxFileException | ServerException e)
    {
      // Cleanup only runs if the file was actually created; the step is marked failed before the
      // exception is rethrown so the job records why the backup is missing.
      BIFile bFile = BFileSystem.INSTANCE.findFile(backupFilePath);
      if (bFile != null) { bFile.delete(); details.failed("provisioningNiagara", "ProvisioningBackupStep.backupFileDelete", bFile.getFilePath().getBody()); details.complete(BJobState.failed); }
      throw e;
    }
  }

  
  /**
   * If the job step is successful, fire the backup created event on the BBackupStationExt and
   * update its slot 'lastBackupTime' to the startTime of the step.
   */
  @Override
  public void deviceJobStepComplete(final BDeviceStepDetails details, DeviceNetworkJobOp op)
  {
    super.deviceJobStepComplete(details, op);
    // Only a successful step updates the station's backup extension; failed or canceled steps
    // leave the last backup time unchanged.
    if (details.getState() != BJobState.success)
      return;

    BNiagaraStation station = (BNiagaraStation)details.getDevice();
    final BBackupStationExt ext = (BBackupStationExt)station.getMixIn(BBackupStationExt.TYPE);
    ext.fireBackupCreated(((BBackupStepDetails)details).getBackupFileOrd());
    
    // Records when the step started, not when it finished, as the last backup time.
    ext.setLastBackupTime(details.getStartTime());
  }
  
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op)
  {
    // Only conflicts with itself, so backups of different stations may run in parallel.
    return Collections.singleton(device);
  }
  
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("backup.png");
  
  
}
