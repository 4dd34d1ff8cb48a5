// Stand-in for the batch job workbench module's job table (module absent): the log of a job step, as table rows.
package com.tridium.batchJob.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.JobLogItem;

public final class JobTable
{
  private JobTable() {}

  /** The items of a job log, one row each. */
  public static class LogModel
  {
    public void load(JobLogItem[] items)
    {
      rows.clear();
      for (JobLogItem i : items) rows.add(i);
    }

    public int getRowCount() { return rows.size(); }
    public JobLogItem getRow(int row) { return rows.get(row); }

    private final List<JobLogItem> rows = new ArrayList<>();
  }
}
