/*
 * Stores one finished job step as a zipped value document with a copy of the step details, the
 * owning job's start time and the step's encoded log, at
 * ^batchJob/logs/<module>_<stepHistoryType>/<timestamp>.bjsl. The find overloads build that path
 * from a step type and local start time and resolve it as an ord against a base object. findLocal
 * does the same with a null base. Unlike the job log file, lookups use only the exact name, with
 * no time zone fallback. Reading is lazy and cached until setStore. The stored job start time lets
 * getJobLogFile and getJob reach the parent job's log through BBatchJobLogFile.find.
 */
package com.tridium.batchJob;

import com.tridium.batchJob.history.BHistoryJobSummaryManager;
import com.tridium.batchJob.history.BJobStepHistoryRecord;
import com.tridium.util.TimeFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.baja.agent.AgentList;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.data.BIDataValue;
import javax.baja.file.BDataFile;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.log.BILogFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

@NiagaraType(ext = @FileExt(name="bjsl"))
public class BBatchJobStepLogFile extends BDataFile implements BILogFile {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobStepLogFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /** Constructor with file store. */
  public BBatchJobStepLogFile(BIFileStore contents) { super(contents); }
  
  /** Constructor with defaults. */
  public BBatchJobStepLogFile() {}

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  public static BBatchJobStepLogFile find(BJobStepDetails details, BObject base) {
    // Builds the path from the step type and local start time, the same values create used to name
    // the file.
    return getLogFile(pathFor(details.getStepType(), details.getLocalStartTime(), base), base);
  }
  
  public static BBatchJobStepLogFile find(BTypeSpec stepType, BAbsTime stepStartTime, BObject base) {
    return getLogFile(pathFor(stepType, stepStartTime, base), base);
  }
  
  /**
   * Same lookup, keyed by a step summary's type and local start time.
   */
  public static BBatchJobStepLogFile find(BIJobStepSummary summary, BObject base) {
    return getLogFile(pathFor(summary.getStepType(), summary.getLocalStartTime(), base), base);
  }
  
  public static BBatchJobStepLogFile findLocal(BJobStepDetails details) {
    return getLocalLogFile(pathFor(details.getStepType(), details.getLocalStartTime(), null));
  }
  
  public static BBatchJobStepLogFile findLocal(BTypeSpec stepType, BAbsTime stepStartTime) {
    return getLocalLogFile(pathFor(stepType, stepStartTime, null));
  }
  
  /**
   * Same local lookup, keyed by a stored step history record.
   */
  public static BBatchJobStepLogFile findLocal(BJobStepHistoryRecord historyRecord) {
    return getLocalLogFile(pathFor(historyRecord.getStepType(), historyRecord.getLocalStartTime(), null));
  }
  
  /**
   * A null base makes the path ord resolve without a base object, used for local lookups.
   */
  private static BBatchJobStepLogFile getLocalLogFile(final FilePath path) {
    return getLogFile(path, null);
  }
  
  private static BBatchJobStepLogFile getLogFile(final FilePath path, final BObject base) {
    try {
      // The result of resolving the path ord is cast directly to this type. Checked failures from
      // the privileged block come back wrapped in BajaRuntimeException.
      return AccessController.doPrivileged((PrivilegedExceptionAction<BBatchJobStepLogFile>) () -> (BBatchJobStepLogFile) BOrd.make(path).get(base));
    } catch (PrivilegedActionException e) {
      throw new BajaRuntimeException(e);
    }
  }
  
  /**
   * jobStartTime is stored inside the file because the step's own name carries only the step's
   * start time. The parent job's log is later found by the job's start time.
   */
  public static BBatchJobStepLogFile create(final BJobStepDetails details, final BAbsTime jobStartTime) throws IOException {
    try {
      return AccessController.doPrivileged((PrivilegedExceptionAction<BBatchJobStepLogFile>) () -> {
        BBatchJobStepLogFile result = (BBatchJobStepLogFile) BFileSystem.INSTANCE.makeFile(pathFor(details.getStepType(), details.getLocalStartTime(), null));
        OutputStream out = result.getOutputStream();
        ValueDocEncoder enc = new ValueDocEncoder(out);
        // Transient properties of the details are kept in the stored copy.
        enc.setEncodeTransients(true);
        
        BComponent doc = new BComponent();
        // A copy is stored so the encoded document is detached from the live step details.
        doc.add("stepDetails", details.newCopy());
        doc.add("jobStartTime", jobStartTime);
        doc.add("logContents", BString.make(details.log().encode()));
        
        enc.setZipped(true);
        enc.encodeDocument(doc);
        // Closes the encoder before the output stream so any buffered zipped content is flushed.
        enc.close();
        out.close();
        
        return result;
      });
    } catch (PrivilegedActionException e) {
      throw new BajaRuntimeException(e);
    }
    
  }
    
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  public BJobStepDetails getDetails() throws Exception { parse(); return this.details; }
  public BAbsTime getJobStartTime() throws Exception { parse(); return this.jobStartTime; }
  public BString getLogContents() throws Exception { parse(); return this.logContents; }
  /**
   * Decodes the parent job's log file. It fails with UnresolvedException if no job log matches the
   * stored start time.
   */
  public BBatchJob getJob() throws Exception { return getJobLogFile().getJob(); }
  /**
   * Passes this file as base, so the parent is searched in the file space that contains this step
   * file.
   */
  public BBatchJobLogFile getJobLogFile() throws Exception { return BBatchJobLogFile.find(getJobStartTime(), this); }
  
  public BAbsTime getFilenameTime() {
    try {
      // Parses the file name back into a time in the local zone. The literal 'bjsl' in the pattern
      // consumes the extension.
      SimpleDateFormat fmt = new SimpleDateFormat(STEP_FILENAME_FORMAT);
      fmt.setTimeZone(BTimeZone.getLocal().getJavaTimeZone());
      return BAbsTime.make(fmt.parse(getFileName()).getTime());
    } catch (ParseException pe) {
      // Any file name that does not follow STEP_FILENAME_FORMAT ends up here.
      throw new BajaRuntimeException("Invalid log file name");
    }
  }
  
////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  private void parse() throws Exception {
    // A null details means "not parsed yet", so the file is decoded at most once per store.
    if(details == null) {
      BComponent doc = (BComponent) BLocalTimeUtil.decodeBogFile(this);
      details = (BJobStepDetails) doc.get("stepDetails");
      jobStartTime = (BAbsTime) doc.get("jobStartTime");
      // Links the decoded details back to this file so they can reach their own log file.
      details.setLogFile(this);
      logContents = (BString) doc.get("logContents");
      
      // Guarantees getLogContents never returns null for files without a logContents child.
      if (logContents == null) {
        logContents = BString.DEFAULT;
      }
    }
  }
  
  @Override
  public void setStore(BIFileStore fileStore) {
    super.setStore(fileStore);
    
    // reset all variables so then can be re-parsed with the new store
    details = null;
    // logContents is not cleared here, but the next parse overwrites it.
    jobStartTime = null;
  }
  
////////////////////////////////////////////////////////////////
// BIFile implememtation
////////////////////////////////////////////////////////////////
  
  public String getMimeType() { return "application/niagara-batch-job-step-log"; }
  
////////////////////////////////////////////////////////////////
// BINavNode implementation
////////////////////////////////////////////////////////////////

  public String getNavDescription(Context cx) { return null; /* use default of file name */ }

  public boolean hasNavChildren() { return false; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }
  public BINavNode getNavChild(String navName) { return null; }
  
////////////////////////////////////////////////////////////////
// Agents
////////////////////////////////////////////////////////////////

  @Override
  public AgentList getAgents(Context cx) {
    AgentList agents = super.getAgents(cx);
    // Moves the download view to the end of the list so other views come first.
    agents.toBottom("web:FileDownloadView");
    return agents;
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private static FilePath pathFor(BTypeSpec stepType, BAbsTime startTime, BObject base) {
    // Log files are grouped by the step's history record type.
    TypeInfo historyType = BHistoryJobSummaryManager.getStepHistoryRecordType(stepType.getTypeInfo());
    FilePath result = new FilePath("^batchJob/logs");
    result = result.merge(historyType.getModuleName() + "_" + historyType.getTypeName());
    // Example: history type S in module m gives ^batchJob/logs/m_S/ followed by the formatted
    // start time and ".bjsl".
    result = result.merge(TimeFormat.format(startTime, TIMESTAMP_FORMAT) + ".bjsl");
    return result;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private BJobStepDetails details = null;
  /**
   * Start time of the owning job, read from the file and used to locate the parent job log.
   */
  private BAbsTime jobStartTime = null;
  private BString logContents = null;
  
  /**
   * Used only to parse file names back into times. The quoted 'bjsl' matches the literal
   * extension.
   */
  public static final String STEP_FILENAME_FORMAT = "yyyyMMdd_HHmmss.SSS.'bjsl'";
  /**
   * Format used by pathFor to write the timestamp part of step file names: date, time, seconds and
   * milliseconds all shown.
   */
  public static final BFacets TIMESTAMP_FORMAT = BFacets.make(new String[]{"timeFormat", "showDate", "showTime", "showSeconds", "showMilliseconds"}, 
                                                              new BIDataValue[] {BString.make("YYYYMMDD_HHmmss"), BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE});
  
}
