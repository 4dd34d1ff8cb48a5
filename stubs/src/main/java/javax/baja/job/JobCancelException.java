// Stand-in for the host framework's job cancel signal (job module absent): thrown by a job's work once the job is canceled.
package javax.baja.job;

public class JobCancelException
  extends RuntimeException
{
  public JobCancelException() { super("Job canceled"); }
  public JobCancelException(String msg) { super(msg); }
}
