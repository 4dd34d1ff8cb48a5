/*
 * Records one run of a network step. It stores the network's type and ord and the batch ids of the
 * devices given to the step, so the network can still be found once the live step is gone. It
 * turns cancel requests into step states and deletes its saved log file when disposed. It reads
 * its log from memory, or, once the memory log is reset, from a log file that it looks up and
 * caches.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BValueList;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "networkType",
      type = "BTypeSpec",
      defaultValue = "BTypeSpec.NULL",
      flags = 1
   ),
   @NiagaraProperty(
      name = "networkOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL",
      flags = 1
   ),
   @NiagaraProperty(
      name = "devicesToProcess",
      type = "BValueList",
      defaultValue = "BValueList.DEFAULT",
      flags = 1
   )
})
public class BNetworkStepDetails extends BJobStepDetails
{
   public BTypeSpec getNetworkType() { return (BTypeSpec)get(networkType); }

   public void setNetworkType(BTypeSpec v) { set(networkType, v, null); }

   public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }

   public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

   public BValueList getDevicesToProcess() { return (BValueList)get(devicesToProcess); }

   public void setDevicesToProcess(BValueList v) { set(devicesToProcess, v, null); }

   @Override
   public Type getType() { return TYPE; }

   public static final Property networkType = newProperty(1, BTypeSpec.NULL, null);

   public static final Property networkOrd = newProperty(1, BOrd.NULL, null);

   public static final Property devicesToProcess = newProperty(1, BValueList.DEFAULT, null);

   public static final Type TYPE = Sys.loadType(BNetworkStepDetails.class);

   public BNetworkStepDetails() {}

   // Device ids keep the order of the array; for an empty array, devicesToProcess keeps its
   // default list.
   public BNetworkStepDetails(BNetworkJobStep jobStep, BDevice[] devicesToProcess)
   {
      super(jobStep);
      setNetwork(((BDeviceNetworkJob)jobStep.getJob()).getNetwork());
      if (devicesToProcess.length > 0)
      {
         // One agent, looked up from the first device, supplies the ids for every device in the
         // array.
         BNetworkBatchAgent batchAgent = BNetworkBatchAgent.get(devicesToProcess[0]);
         BSimple[] deviceIds = new BSimple[devicesToProcess.length];
         for (int i = 0; i < deviceIds.length; i++)
            deviceIds[i] = batchAgent.getBatchDeviceId(devicesToProcess[i]);
         setDevicesToProcess(BValueList.make(deviceIds));
      }
   }

   public void setNetwork(BDeviceNetwork network)
   {
      setNetworkType(network.getType().getTypeSpec());
      setNetworkOrd(network.getOrdInSpace());
   }

   // With a live step, the job's network is used. Without one, the stored ord is resolved, for
   // example for a record read back after the step object is gone.
   public BDeviceNetwork getNetwork() { return step == null ? (BDeviceNetwork)getNetworkOrd().get() : ((BDeviceNetworkJob)step.getJob()).getNetwork(); }

   public BNetworkJobStage getNetworkJobStage()
   {
      return (BNetworkJobStage)getStage();
   }

   public BNetworkJobStage getNetworkJobStage(BDeviceNetworkJob job)
   {
      return (BNetworkJobStage)getStage(job);
   }

   // A running step only moves to canceling, and run and the stage later finish it as canceled.
   // Success and failed stay as they are. Any other state becomes canceled at once.
   @Override
   public void doCancel()
   {
      BJobState stepState = getState();
      if (stepState.isRunning())
         setState(BJobState.canceling);
      else if (!(stepState == BJobState.success || stepState == BJobState.failed))
         setState(BJobState.canceled);
   }

   // Runs the base disposal first, then deletes the log file with privileges. A missing file is
   // logged at FINE, and a delete error is logged but not thrown.
   @Override
   public void doDispose() throws Exception
   {
      if (Sys.getStation() == null)
         throw new IllegalStateException("Cannot dispose outside of station vm");

      super.doDispose();
      try
      {
         final BBatchJobStepLogFile logFile = BBatchJobStepLogFile.find(this, null);
         try
         {
            if (LOGGER.isLoggable(Level.FINE))
               LOGGER.fine("Deleting log file " + logFile.getFilePath().getBody());

            AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() -> {
               logFile.delete();
               return null;
            });
         }
         catch(Exception e)
         {
            LOGGER.log(Level.SEVERE, "Error deleting log file " + logFile.getFilePath().getBody(), e);
         }
      }
      catch(UnresolvedException ue)
      {
         LOGGER.log(Level.FINE, "Log file not found", ue);
      }
   }

   @Override
   public void setLogFile(BIFile f)
   {
      logFile = (BBatchJobStepLogFile)f;
   }

   // Looked up on first use and then cached; setLogFile can replace the cached file.
   @Override
   public BIFile getLogFile()
   {
      if (logFile == null)
         logFile = BBatchJobStepLogFile.find(this, null);
      return logFile;
   }

   // Searches by step type and local start time relative to base, instead of by this record as
   // getLogFile does.
   @Override
   public BIFile findLogFile(BObject base) throws Exception
   {
      return BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
   }

   // The in-memory log wins while it exists. Once stepComplete has reset it, the contents come
   // from the log file. With no file, an empty string is returned, and checked exceptions become a
   // BajaRuntimeException.
   @Override
   public BString doReadLog()
   {
      if (log == null)
      {
         BBatchJobStepLogFile logFile = this.logFile;
         if (logFile == null)
            logFile = (BBatchJobStepLogFile)getLogFile();
         if (logFile == null)
            return BString.DEFAULT;
         try
         {
            return logFile.getLogContents();
         }
         catch(RuntimeException re)
         {
            throw re;
         }
         catch(Exception e)
         {
            throw new BajaRuntimeException();
         }
      }
      else
         return BString.make(log.encode());
   }

   // Cache filled by setLogFile or getLogFile, and read first by doReadLog.
   private BBatchJobStepLogFile logFile = null;

   private static final Logger LOGGER = Logger.getLogger("batchJob");
}
