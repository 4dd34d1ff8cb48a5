/*
 * Stores a finished batch job as a zipped value document holding a password-scrubbed copy of the
 * job and its encoded log text, at ^batchJob/logs/<module>_<historyType>/<timestamp>.bjl. create
 * writes that file, and the find and findLocal variants rebuild the same path from a job type and
 * start time. find searches the file space reached from a base object, while findLocal searches
 * the local file system. When the exact name is missing, both fall back to scanning nearby time
 * zone offsets. Reading is lazy: getJob and getLogContents decode the file on first use and cache
 * the results until setStore swaps the underlying store. Lookups, creation and decoding all run
 * inside privileged blocks.
 */
package com.tridium.batchJob;

import com.tridium.batchJob.history.BHistoryJobSummaryManager;
import com.tridium.util.TimeFormat;

import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import javax.baja.agent.AgentList;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.data.BIDataValue;
import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.log.BILogFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

@NiagaraType(ext = @FileExt(name="bjl"))
public class BBatchJobLogFile extends BDataFile implements BILogFile {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobLogFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBatchJobLogFile(BIFileStore contents) { super(contents); }
  public BBatchJobLogFile() {}

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  public static BBatchJobLogFile find(final BAbsTime startTime, final BObject base) {
    // Delegates with a null type, so every registered batch job type is tried in turn.
    return find(null, startTime, base);
  }
  
  public static BBatchJobLogFile find(final Type jobType, final BAbsTime startTime, final BObject base) {
    // A null start time cannot produce a file name, so the lookup fails before any file access.
    if (startTime.isNull()) {
      throw new UnresolvedException();
    }
    
    try {
      return AccessController.doPrivileged((PrivilegedExceptionAction<BBatchJobLogFile>) () -> {
        // The "file:" ord resolved against base gives the file space that every path below is
        // searched in.
        BFileSpace space = (BFileSpace) BOrd.make("file:").get(base);
        
        // With no type, the registry's subtypes of BBatchJob are tried in iteration order, and the
        // first hit wins. That order decides the result when two job types share a start time.
        if (jobType == null) {
          // Find the first matching log file of any type
          for (TypeInfo type : Sys.getRegistry().getTypes(BBatchJob.TYPE.getTypeInfo())) {
            // pathFor returns null for job types that have no history record type, and such types
            // are skipped.
            FilePath path = pathFor(type, startTime, base);
            if (path != null) {
              BBatchJobLogFile result = (BBatchJobLogFile) space.findFile(path);
              if (result != null) {
                return result;
              }
              
              // Attempt to locate the log file across alternative time zones
              result = findFileRelaxedTimeZone(type, startTime, base);
              if (result != null) {
                return result;
              }
            }
          }

          // Reached only after every type failed both the exact and the relaxed lookup.
          throw new UnresolvedException();
        } else {
          BBatchJobLogFile result = (BBatchJobLogFile) space.findFile(pathFor(jobType.getTypeInfo(), startTime, base));
          if (result == null) {
            // Attempt to locate the log file across alternative time zones
            result = findFileRelaxedTimeZone(jobType.getTypeInfo(), startTime, base);
            if (result == null) {
              throw new UnresolvedException();
            }
          }
          
          return result;
        }
      });
    } catch (PrivilegedActionException e) {
      throw new BajaRuntimeException("Error finding batch job log file", e);
    }
  }
  
  public static BBatchJobLogFile findLocal(final BAbsTime startTime) {
    return findLocal(null, startTime);
  }

  /**
   * Same algorithm as find, but it searches the local file system and iterates only concrete
   * subtypes of BBatchJob.
   */
  public static BBatchJobLogFile findLocal(final Type jobType, final BAbsTime startTime) {
    if (startTime.isNull()) {
      throw new UnresolvedException();
    }
    
    try {
      return AccessController.doPrivileged((PrivilegedExceptionAction<BBatchJobLogFile>) () -> {
        if (jobType == null) {
          // Find the first matching log file of any type
          for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo())) {
            FilePath path = pathFor(type, startTime, null);
            if (path != null) {
              BBatchJobLogFile result = (BBatchJobLogFile) BFileSystem.INSTANCE.findFile(path);
              if (result != null) {
                return result;
              }
              
              // Attempt to locate the log file across alternative time zones
              result = findFileRelaxedTimeZone(type, startTime, null);
              if (result != null) {
                return result;
              }
            }
          }

          throw new UnresolvedException();
        } else {
          BBatchJobLogFile result = (BBatchJobLogFile) BFileSystem.INSTANCE.findFile(pathFor(jobType.getTypeInfo(), startTime, null));
          if (result == null) {
            // Attempt to locate the log file across alternative time zones
            result = findFileRelaxedTimeZone(jobType.getTypeInfo(), startTime, null);
            if (result == null) {
              throw new UnresolvedException();
            }
          }
          
          return result;
        }
      });
    } catch (PrivilegedActionException e) {
      throw new BajaRuntimeException(e);
    }
  }
  
  /**
   * Uses the job's runtime type, so only that type's log folder is searched.
   */
  public static BBatchJobLogFile find(BBatchJob job, BObject base) throws UnresolvedException {
    if (job.getStartTime().isNull()) {
      throw new UnresolvedException();
    }

    return find(job.getType(), job.getStartTime(), base);
  }

  /**
   * The file name is built from the job's local start time. Lookups that pass the same instant in
   * another zone depend on findFileRelaxedTimeZone to bridge the difference.
   */
  public static BBatchJobLogFile create(final BBatchJob job) throws Exception {
    return AccessController.doPrivileged((PrivilegedExceptionAction<BBatchJobLogFile>) () -> {
      BBatchJobLogFile result = (BBatchJobLogFile) BFileSystem.INSTANCE.makeFile(pathFor(job.getType().getTypeInfo(), job.getLocalStartTime(), null));
      OutputStream out = result.getOutputStream();
      ValueDocEncoder enc = new ValueDocEncoder(out, null);
      // Transient properties are encoded too, so the stored copy keeps state that normal saving
      // would drop.
      enc.setEncodeTransients(true);
      enc.setZipped(true);

      // Scrubbing works on a copy so the live job keeps its passwords.
      BComplex jobCopy = (BComplex) job.newCopy();
      BBatchJobLogFile.removePasswords(jobCopy);

      BComponent doc = new BComponent();
      doc.add("job", jobCopy);
      try {
        // If the log cannot be encoded, a localized message stands in for it, so the file is still
        // written and readable.
        doc.add("logContents", BString.make(job.log().encode()));
      } catch (Exception e) {
        doc.add("logContents", BString.make(Lexicon.make("batchJob").getText("BatchJob.logContentEncodingFail")));
      }
      enc.encodeDocument(doc);
      // Closes the encoder before the output stream so any buffered zipped content is flushed
      // first.
      enc.close();
      out.close();

      return result;
    });
  }

  /**
   * Scrub out any passwords so as not to allow casual access to them from the log file.
   *
   * @param complex
   *           an instance of a complex
   */
  private static void removePasswords(BComplex complex) {
    // Each property is checked: password values are reset to the default, and nested complexes are
    // walked recursively, so passwords at any depth of the copy are cleared.
    Property[] propertiesArray = complex.getPropertiesArray();
    for (Property property : propertiesArray) {
      BValue value = complex.get(property);
      if (value instanceof BPassword) {
        complex.set(property, BPassword.DEFAULT);
      } else if (value instanceof BComplex) {
        removePasswords((BComplex) value);
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  public BBatchJob getJob() throws Exception { parse(); return this.job; }
  public BString getLogContents() throws Exception { parse(); return this.logContents; }
  
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  private void parse() throws Exception {
    // A null job means "not parsed yet", so the file is decoded at most once per store.
    if(job == null) {
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
        try {
          // The decoded document has the "job" and "logContents" children written by create.
          BComponent decoded = (BComponent) BLocalTimeUtil.decodeBogFile(BBatchJobLogFile.this);
          job = (BBatchJob) decoded.get("job");
          // Links the decoded job back to this file so the job can reach its own log file.
          job.setLogFile(BBatchJobLogFile.this);
          logContents = (BString) decoded.get("logContents");
        } catch (NullPointerException e) {
          // likely a corrupted file
        }
  
        // Guarantees getLogContents never returns null, even for files without a logContents
        // child.
        if (logContents == null) {
          logContents = BString.DEFAULT;
        }
        
        return null;
      });
    }
  }
  
  public BAbsTime getFilenameTime() {
    try {
      // Parses the file name back into a time in the local zone. The literal 'bjl' in the pattern
      // consumes the extension.
      SimpleDateFormat fmt = new SimpleDateFormat(JOB_FILENAME_FORMAT);
      fmt.setTimeZone(BTimeZone.getLocal().getJavaTimeZone());
      return BAbsTime.make(fmt.parse(getFileName()).getTime());
    } catch (ParseException pe) {
      // Any file name that does not follow JOB_FILENAME_FORMAT ends up here.
      throw new BajaRuntimeException("Invalid log file name");
    }
  }
  
  @Override
  public void setStore(BIFileStore fileStore) {
    super.setStore(fileStore);
    
    // reset the job so it is re-parsed with the new store
    job = null;
  }
  
////////////////////////////////////////////////////////////////
// BIFile implememtation
////////////////////////////////////////////////////////////////

  public String getMimeType() { return "application/niagara-batch-job-log"; }
  
////////////////////////////////////////////////////////////////
// BINavNode implementation
////////////////////////////////////////////////////////////////

  public String getNavDescription(Context cx) { return null; /* use default of filename */ }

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

  private static FilePath pathFor(TypeInfo jobType, BAbsTime startTime, BObject base) {
    // Log files are grouped by the job's history record type. A job type without one has no log
    // path.
    TypeInfo historyType = BHistoryJobSummaryManager.getJobHistoryRecordType(jobType);
    if (historyType == null) {
      return null;
    }
    
    // Example: history type T in module m gives ^batchJob/logs/m_T/ followed by the formatted
    // start time and ".bjl".
    FilePath result = new FilePath("^batchJob/logs");
    result = result.merge(historyType.getModuleName() + "_" + historyType.getTypeName());
    result = result.merge(TimeFormat.format(startTime, TIMESTAMP_FORMAT) + ".bjl");
    return result;
  }
  
  /**
   * Tries candidate file names from 24h30m before to 25h after the requested time, in 30-minute
   * steps (100 candidates: -25h + 30m·i for i = 1..100). It accepts only a file whose decoded job
   * started at the same UTC instant. Each existing candidate is fully decoded, so a miss can parse
   * many files.
   */
  private static BBatchJobLogFile findFileRelaxedTimeZone(TypeInfo jobType, BAbsTime time, BObject base) {
    BBatchJobService.LOGGER.log(Level.FINE, () -> "Batch job log file was not found for time " + time.encodeToString() + ", searching alternate time zones");
    
    // Time zones currently range from UTC-12:00 to UTC+14:00, but that could change in the future
    BAbsTime startTime = time.subtract(BRelTime.makeHours(25)); 

    // Starting with the earliest possible time zone offset given, check 30 minute increments until a file whose job
    // started at the requested time is found
    for (int i = 1; i <= 100; i++) {
      BAbsTime nextTime = startTime.add(BRelTime.makeMinutes(i * 30));
      FilePath path = pathFor(jobType, nextTime, base);
      if (path != null) {
        BBatchJobLogFile result;
        // A null base means a local lookup, mirroring findLocal; otherwise the file space comes
        // from base as in find.
        if (base == null) {
          result = (BBatchJobLogFile) BFileSystem.INSTANCE.findFile(path);
        } else {
          BFileSpace space = (BFileSpace) BOrd.make("file:").get(base);
          result = (BBatchJobLogFile) space.findFile(path);
        }
        
        if (result != null) {
          // Verify that the start time actually matches
          try {
            // getJob parses the candidate. Unreadable or corrupt candidates throw, and are skipped
            // by the catch below.
            BAbsTime resultStartTime = result.getJob().getStartTime();
            // Comparing UTC instants confirms the match even though the file name used a different
            // wall-clock time.
            if (time.toUtcTime().equals(resultStartTime.toUtcTime())) {
              BBatchJobService.LOGGER.log(Level.FINE, () -> String.format("Batch job log file %s was found at time %s", path.getName(), resultStartTime.encodeToString()));
              return result;
            }
          } catch (Exception e) {
            // Just check the next file
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * Parse cache: null until parse succeeds, and reset by setStore.
   */
  private BBatchJob job = null;
  private BString logContents = null;
  
  /**
   * Used only to parse file names back into times. The quoted 'bjl' matches the literal extension.
   */
  public static final String JOB_FILENAME_FORMAT = "yyyyMMdd_HHmmss.SSS.'bjl'";
  /**
   * Format used by pathFor to write the timestamp part of file names: date, time, seconds and
   * milliseconds all shown.
   */
  public static final BFacets TIMESTAMP_FORMAT = BFacets.make(new String[]{"timeFormat", "showDate", "showTime", "showSeconds", "showMilliseconds"}, 
                                                              new BIDataValue[] {BString.make("YYYYMMDD_HHmmss"), BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE});
}
