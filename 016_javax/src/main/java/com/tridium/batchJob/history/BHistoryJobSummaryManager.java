package com.tridium.batchJob.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.baja.agent.AgentInfo;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BIJobSummaryManager;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BObjectArrayCursor;
import javax.baja.util.BTypeSpec;

/**
 * The job summary manager that keeps the summaries of jobs and steps as history records: for
 * each job or step type, the record type that is its agent. The records of a type are kept in
 * one file under ^batchJob/summaries, each in its own binary form, and are named by their type
 * and timestamp (the job's or step's start time). A disposed summary is kept, marked disposed,
 * until housekeeping purges it.
 */
@NiagaraType(agent = @AgentOn(types = { "batchJob:BatchJobHistoryRecord", "batchJob:JobStepHistoryRecord" }))
public class BHistoryJobSummaryManager
  extends BObject
  implements BIJobSummaryManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryJobSummaryManager.class);

////////////////////////////////////////////////////////////////
// Record types
////////////////////////////////////////////////////////////////

  /** The job history record type that is an agent on the job type, or null. */
  public static TypeInfo getJobHistoryRecordType(TypeInfo jobType)
  {
    return recordType(jobType, BBatchJobHistoryRecord.TYPE);
  }

  /** The step history record type that is an agent on the step type, or null. */
  public static TypeInfo getStepHistoryRecordType(TypeInfo stepType)
  {
    return recordType(stepType, BJobStepHistoryRecord.TYPE);
  }

  private static TypeInfo recordType(TypeInfo target, Type recordBase)
  {
    // The first registered agent that extends the record base wins; with several, registry order
    // decides.
    for (AgentInfo a : Sys.getRegistry().getAgents(target).list())
      if (a.getAgentType().is(recordBase)) return a.getAgentType();
    return null;
  }

////////////////////////////////////////////////////////////////
// Summaries
////////////////////////////////////////////////////////////////

  @Override
  public BIBatchJobSummary makeJobSummary(BBatchJob job)
  {
    TypeInfo type = getJobHistoryRecordType(job.getType().getTypeInfo());
    if (type == null) throw new IllegalArgumentException("No job history record type for " + job.getType());
    BBatchJobHistoryRecord rec = (BBatchJobHistoryRecord)type.getInstance();
    rec.updateJob(job);
    return rec;
  }

  @Override
  public BIJobStepSummary makeStepSummary(BJobStepDetails details, BAbsTime jobStartTime)
  {
    TypeInfo type = getStepHistoryRecordType(details.getStepType().getTypeInfo());
    if (type == null) throw new IllegalArgumentException("No step history record type for " + details.getStepType());
    BJobStepHistoryRecord rec = (BJobStepHistoryRecord)type.getInstance();
    // Links the step summary to its job by the job's start time.
    rec.setJobStartTime(jobStartTime);
    rec.update(details);
    return rec;
  }

  @Override
  public void write(BIBatchJobSummary jobSummary) throws Exception { put((BHistoryRecord)jobSummary); }

  @Override
  public void write(BIJobStepSummary stepSummary) throws Exception { put((BHistoryRecord)stepSummary); }

  @Override
  public void disposeJobSummary(Type jobType, BAbsTime jobStartTime) throws Exception
  {
    // Marks only the records at exactly this start time whose job type is or extends jobType;
    // nothing is deleted until housekeeping.
    dispose(jobStartTime, r -> r instanceof BBatchJobHistoryRecord && typeIs(((BBatchJobHistoryRecord)r).getJobType(), jobType));
  }

  @Override
  public void disposeStepSummary(Type jobStepType, BAbsTime jobStepStartTime) throws Exception
  {
    dispose(jobStepStartTime, r -> r instanceof BJobStepHistoryRecord && typeIs(((BJobStepHistoryRecord)r).getStepType(), jobStepType));
  }

////////////////////////////////////////////////////////////////
// Queries
////////////////////////////////////////////////////////////////

  @Override
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, BObject base) throws Exception
  {
    return jobs(type, r -> true);
  }

  @Override
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, String parameterName, BSimple parameterValue, BObject base) throws Exception
  {
    // parameterValue must not be null; a record whose value differs is left out.
    return jobs(type, r -> parameterValue.equals(r.get(parameterName)));
  }

  @Override
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, BExpression expression, BObject base) throws Exception
  {
    // Only field equality joined by and/or is accepted. Anything else throws
    // IllegalArgumentException, but only when a record of the type that is not disposed reaches
    // the test.
    return jobs(type, r -> matches(r, expression));
  }

  @Override
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, BObject base) throws Exception
  {
    return steps(type, r -> true);
  }

  @Override
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, String parameterName, BSimple parameterValue, BObject base) throws Exception
  {
    return steps(type, r -> parameterValue.equals(r.get(parameterName)));
  }

  @Override
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, BExpression expression, BObject base) throws Exception
  {
    return steps(type, r -> matches(r, expression));
  }

  @Override
  public IterableCursor<? extends BIBatchJobSummary> getAllJobSummaries() throws Exception
  {
    // Unlike the typed listings, this includes disposed summaries and every job type.
    return new BObjectArrayCursor<>(select(BBatchJobHistoryRecord.class, r -> true), null);
  }

  private IterableCursor<BBatchJobHistoryRecord> jobs(Type type, Predicate<BBatchJobHistoryRecord> filter)
  {
    // Disposed records are hidden, and the type test runs first, so the filter only sees records
    // of the type.
    return new BObjectArrayCursor<>(select(BBatchJobHistoryRecord.class, r -> !r.getDisposed() && typeIs(r.getJobType(), type) && filter.test(r)), null);
  }

  private IterableCursor<BJobStepHistoryRecord> steps(Type type, Predicate<BJobStepHistoryRecord> filter)
  {
    return new BObjectArrayCursor<>(select(BJobStepHistoryRecord.class, r -> !r.getDisposed() && typeIs(r.getStepType(), type) && filter.test(r)), null);
  }

  /** The type spec names the type or one that extends it; a spec that no longer resolves names nothing else. */
  private static boolean typeIs(BTypeSpec spec, Type type)
  {
    // A spec equal to the type's own spec matches without resolving, so a record still matches its
    // exact type even if its spec cannot resolve.
    if (spec.equals(type.getTypeSpec())) return true;
    try
    {
      return spec.getResolvedType().is(type);
    }
    catch (RuntimeException e)
    {
      // A spec that cannot resolve counts as no match instead of failing the whole query.
      return false;
    }
  }

  /** Field equality, joined by and/or: the expressions that queries by field build. */
  private static boolean matches(BHistoryRecord r, BExpression e)
  {
    if (e instanceof BBinaryExpression)
    {
      BBinaryExpression b = (BBinaryExpression)e;
      switch (b.op())
      {
        case "and": return matches(r, b.lhs()) && matches(r, b.rhs());
        case "or": return matches(r, b.lhs()) || matches(r, b.rhs());
        case "=":
          // Only field = constant; constant = field or any other operator falls through to the
          // throw.
          if (b.lhs() instanceof BFieldExpression && b.rhs() instanceof BSimpleExpression)
            return ((BSimpleExpression)b.rhs()).getSimpleValue().equals(r.get(((BFieldExpression)b.lhs()).getField()));
          break;
        default:
      }
    }
    throw new IllegalArgumentException("Unsupported summary query: " + e);
  }

////////////////////////////////////////////////////////////////
// Manager
////////////////////////////////////////////////////////////////

  @Override
  public void startAsync()
  {
    // Loading runs on the common fork-join pool, not the caller's thread. A load failure completes
    // started exceptionally; a second start cannot complete it again.
    CompletableFuture.runAsync(this::load).whenComplete((ok, e) -> {
      if (e == null) started.complete(null);
      else started.completeExceptionally(e);
    });
  }

  @Override
  public CompletableFuture<Void> whenManagerStarted() { return started; }

  @Override
  public void importSummaries(BIJobSummaryManager oldSummaryManager) throws Exception
  {
    // Each write rewrites its type's whole file. Step summaries are listed by the base step type,
    // so every step type is imported.
    for (BIBatchJobSummary s : oldSummaryManager.getAllJobSummaries()) write(s);
    for (BIJobStepSummary s : oldSummaryManager.listStepSummaries(BJobStep.TYPE, null)) write(s);
  }

  @Override
  public synchronized void removeSummaryManager() throws Exception
  {
    load();
    // Memory is cleared before the files are removed; a failed delete throws and leaves the later
    // files on disk.
    records.clear();
    File[] files = dir().listFiles();
    // Deletes every file in the directory, not only record files; the directory itself stays.
    if (files != null) for (File f : files) if (!f.delete()) throw new IOException("Cannot delete " + f);
  }

  /** Purges the disposed summaries. */
  @Override
  public synchronized void performHousekeeping() throws Exception
  {
    load();
    for (Map.Entry<Type, TreeMap<Long, BHistoryRecord>> e : records.entrySet())
      if (e.getValue().values().removeIf(r -> r.getBoolean(r.getProperty("disposed"))))
        save(e.getKey());
  }

////////////////////////////////////////////////////////////////
// Storage
////////////////////////////////////////////////////////////////

  private synchronized void put(BHistoryRecord rec) throws IOException
  {
    load();
    // Two summaries of one type starting in the same millisecond share a key, so only the last one
    // written is kept.
    records.computeIfAbsent(rec.getType(), k -> new TreeMap<>()).put(rec.getTimestamp().getMillis(), rec);
    save(rec.getType());
  }

  private synchronized void dispose(BAbsTime time, Predicate<BHistoryRecord> which) throws IOException
  {
    load();
    for (Map.Entry<Type, TreeMap<Long, BHistoryRecord>> e : records.entrySet())
    {
      // Looks up the exact millisecond in every type's map, so a time off by 1 ms matches nothing,
      // while several types can match.
      BHistoryRecord r = e.getValue().get(time.getMillis());
      if (r == null || !which.test(r)) continue;
      r.setBoolean(r.getProperty("disposed"), true, null);
      save(e.getKey());
    }
  }

  /** Copies of the kept records that pass, oldest first, as a read of the history gives. */
  private synchronized <T> T[] select(Class<T> cls, Predicate<T> filter)
  {
    load();
    List<T> result = new ArrayList<>();
    for (TreeMap<Long, BHistoryRecord> m : records.values())
      for (BHistoryRecord r : m.values())
        if (cls.isInstance(r) && filter.test(cls.cast(r))) result.add(cls.cast(r.newCopy()));
    // Maps are per type, so records are merged here and sorted by timestamp across types;
    // List.sort is stable, so ties keep their map order.
    result.sort((a, b) -> ((BHistoryRecord)a).getTimestamp().compareTo(((BHistoryRecord)b).getTimestamp()));
    @SuppressWarnings("unchecked")
    T[] array = (T[])java.lang.reflect.Array.newInstance(cls, result.size());
    return result.toArray(array);
  }

  /** Reads the record files once. */
  private synchronized void load()
  {
    // Files are read once per manager, so later changes on disk are not seen. After a failure
    // loaded stays false, and the next call rereads every file, replacing records by key.
    if (loaded) return;
    File[] files = dir().listFiles((d, n) -> n.endsWith(EXT));
    if (files != null)
    {
      for (File f : files)
      {
        String n = f.getName();
        // The first underscore splits the module from the type name: batchJob_Foo.bhr gives
        // batchJob:Foo. A .bhr name with no underscore throws and stops the load.
        int sep = n.indexOf('_');
        try (DataInputStream in = new DataInputStream(new FileInputStream(f)))
        {
          Type type = Sys.getType(n.substring(0, sep) + ":" + n.substring(sep + 1, n.length() - EXT.length()));
          TreeMap<Long, BHistoryRecord> m = records.computeIfAbsent(type, k -> new TreeMap<>());
          while (true)
          {
            byte[] bytes;
            try
            {
              // Each record is an int length and then that many bytes. End of file exactly at a
              // length ends the file; a file cut inside a record throws from readFully and fails
              // the load.
              bytes = new byte[in.readInt()];
            }
            catch (EOFException end)
            {
              break;
            }
            in.readFully(bytes);
            // Each record is read from its own byte block, so a reader that takes fewer bytes than
            // were written still leaves the stream at the next record.
            BHistoryRecord r = ((BHistoryRecord)type.getInstance()).read(new DataInputStream(new ByteArrayInputStream(bytes)));
            // Within a file, a later record with the same millis replaces the earlier one.
            m.put(r.getTimestamp().getMillis(), r);
          }
        }
        catch (Exception e)
        {
          throw new IllegalStateException("Cannot read job summaries from " + f, e);
        }
      }
    }
    loaded = true;
  }

  private void save(Type type) throws IOException
  {
    File d = dir();
    if (!d.isDirectory() && !d.mkdirs()) throw new IOException("Cannot make " + d);
    // Named module_typeName.bhr, which load splits back into the type.
    File f = new File(d, type.getModuleName() + "_" + type.getTypeName() + EXT);
    // The new content goes to a temp file first, so the old file is touched only once the new one
    // is fully written.
    File tmp = new File(d, f.getName() + ".tmp");
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp)))
    {
      // Never null here: callers only save a type they found in the map or just added to it.
      for (BHistoryRecord r : records.get(type).values())
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        r.write(new DataOutputStream(bytes));
        // The length prefix lets load read each record as its own block.
        out.writeInt(bytes.size());
        bytes.writeTo(out);
      }
    }
    // Parsed as (exists and not deleted) or not renamed; either failure throws. The delete comes
    // first because File.renameTo may not replace an existing file.
    if (f.exists() && !f.delete() || !tmp.renameTo(f)) throw new IOException("Cannot write " + f);
  }

  private static File dir()
  {
    return BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^batchJob/summaries"));
  }

  private static final String EXT = ".bhr";

  // Keyed by record type, then by timestamp millis; touched only under this manager's lock.
  private final Map<Type, TreeMap<Long, BHistoryRecord>> records = new HashMap<>();
  private final CompletableFuture<Void> started = new CompletableFuture<>();
  // Set only after every file has been read.
  private boolean loaded;
}
