// Stand-in for the backup module's service (backup module absent): zips a station's files, or offline the platform's files, for a backup.
package javax.baja.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.job.BJob;
import javax.baja.job.JobLog;
import javax.baja.platform.PlatformDaemon;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBackupService
  extends BAbstractService
{
  /** Answers whether the backup is to stop. */
  public interface Canceler
  {
    boolean isCanceled();
  }

  /** A canceler that follows the job's state. */
  public static Canceler makeCanceler(BJob job)
  {
    return () -> job != null && (job.getJobState() == javax.baja.job.BJobState.canceling || job.getJobState() == javax.baja.job.BJobState.canceled);
  }

  /**
   * Zips the station's files, as the platform daemon holds them, to out; this machine's station
   * home stands for the daemon's.
   */
  public void zip(JobLog log, Canceler canceler, PlatformDaemon daemon, OutputStream out, boolean close, Object filter)
    throws Exception
  {
    try
    {
      zipDir(Sys.getStationHome(), out);
      if (log != null) log.message("zipped " + Sys.getStationHome());
    }
    finally
    {
      if (close) out.close();
    }
  }

  /**
   * An offline backup (the platform's stations are stopped): zips the platform's files, the
   * daemon's user home as its file space serves them, to out by their paths under that home.
   */
  public void zip(BJob job, PlatformDaemon daemon, OutputStream out, boolean close)
    throws Exception
  {
    try
    {
      ZipOutputStream zip = new ZipOutputStream(out);
      zipFiles(((com.tridium.platform.daemon.NiagaraPlatformDaemon)daemon).getSession().getFileSpace().findFile(new javax.baja.file.FilePath("~")), "", zip);
      zip.finish();
    }
    finally
    {
      if (close) out.close();
    }
  }

  private static void zipFiles(javax.baja.file.BIFile dir, String prefix, ZipOutputStream zip)
    throws Exception
  {
    for (javax.baja.file.BIFile f : dir.getFileSpace().getChildren(dir))
    {
      if (f.isDirectory()) zipFiles(f, prefix + f.getFileName() + "/", zip);
      else
      {
        zip.putNextEntry(new ZipEntry(prefix + f.getFileName()));
        try (InputStream in = f.getInputStream()) { copy(in, zip); }
        zip.closeEntry();
      }
    }
  }

  /** Zips the files under dir, by their paths relative to it. */
  public static void zipDir(File dir, OutputStream out)
    throws Exception
  {
    ZipOutputStream zip = new ZipOutputStream(out);
    if (dir.isDirectory())
    {
      for (File f : (Iterable<File>)Files.walk(dir.toPath()).map(p -> p.toFile()).filter(File::isFile)::iterator)
      {
        zip.putNextEntry(new ZipEntry(dir.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
        try (InputStream in = new FileInputStream(f)) { copy(in, zip); }
        zip.closeEntry();
      }
    }
    zip.finish();
  }

  private static void copy(InputStream in, OutputStream out) throws Exception
  {
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupService.class);
}
