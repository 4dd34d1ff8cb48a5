package com.norderio.analytics.report;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.chart.BAggregationChartFile;
import com.norderio.analytics.chart.BAnalyticTableFile;
import com.norderio.analytics.chart.BAnalyticWebChartFile;
import com.norderio.analytics.chart.BAvgProfileChartFile;
import com.norderio.analytics.chart.BEquipOpChartFile;
import com.norderio.analytics.chart.BLoadDurationChartFile;
import com.norderio.analytics.chart.BRankingChartFile;
import com.norderio.analytics.chart.BRelativeContributionChartFile;
import com.norderio.analytics.chart.BSpectrumChartFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

import org.junit.Test;

public class ChartAndReportFilesTest
{
  /** Chart files are typed by extension and keep their JSON; reports are made, copied and deleted with their files. */
  @Test
  public void chartFilesAndReportsReadAndWritten() throws Exception
  {
    BStation st = AnalyticStation.start();
    try
    {
      Class<?>[] types = { BAggregationChartFile.class, BAnalyticTableFile.class, BAnalyticWebChartFile.class,
        BAvgProfileChartFile.class, BEquipOpChartFile.class, BLoadDurationChartFile.class, BRankingChartFile.class,
        BRelativeContributionChartFile.class, BSpectrumChartFile.class };
      // Extensions are listed in the same order as the types, so index i pairs them.
      String[] exts = { "aggchart", "atable", "awchart", "apchart", "eqopchart", "ldchart", "rnkchart", "rcchart", "achart" };
      for (int i = 0; i < types.length; i++)
      {
        Class<?> type = types[i];
        String ext = exts[i];
        File f = new File(Sys.getStationHome(), "charts/c." + ext);
        // Creates the charts folder under the station home if it does not exist yet.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "{\"title\":\"kW\"}".getBytes(StandardCharsets.UTF_8));
        // "^" resolves against the station home, where the file was just written.
        BIFile file = (BIFile)BOrd.make("file:^charts/c." + ext).get();
        assertTrue(type.isInstance(file));
        assertEquals("application/json", file.getMimeType());
        assertEquals("{\"title\":\"kW\"}", new String(file.read(), StandardCharsets.UTF_8));
      }

      BAnalyticReportFolder reports = BAnalyticService.getInstance().getReports();
      reports.add("site", new BFolder());
      BAnalyticReportParam p = new BAnalyticReportParam();
      p.setRepName("Chiller Load");
      // Index 0 in a range of one tag selects the "site" folder added above.
      p.setLocation(BDynamicEnum.make(0, BEnumRange.make(new String[] { "site" })));
      reports.createNewReport(p);
      // The space in the report name is escaped as $20 in the slot name.
      BAnalyticReport report = (BAnalyticReport)((BFolder)reports.get("site")).get("Chiller$20Load");
      String json = new String(((BIFile)report.getFilePath().get()).read(), StandardCharsets.UTF_8);
      // A new report's file starts with the time range "today".
      assertEquals("today", new com.tridium.json.JSONObject(json).getJSONObject("timeRange").getJSONObject("value").getString("tr"));

      p.setRepName("Copy");
      // Giving the file path of an existing report makes the new report copy that file's content.
      p.setFilePath(report.getFilePath());
      reports.createNewReport(p);
      BAnalyticReport copy = (BAnalyticReport)((BFolder)reports.get("site")).get("Copy");
      assertEquals(json, new String(((BIFile)copy.getFilePath().get()).read(), StandardCharsets.UTF_8));

      p.setRepName("Copy");
      reports.deleteReport(p);
      assertNull(((BFolder)reports.get("site")).get("Copy"));
      // Only the original report's file is left in the folder.
      assertEquals(1, new File(Sys.getStationHome(), "ReportFiles/site").list().length);

      // a name with a space is deleted by the name it was made with
      p.setRepName("Chiller Load");
      reports.deleteReport(p);
      assertNull(((BFolder)reports.get("site")).get("Chiller$20Load"));
      // Deleting under the name with the space also removes the report's file.
      assertEquals(0, new File(Sys.getStationHome(), "ReportFiles/site").list().length);
    }
    finally
    {
      // Stopping in finally keeps a failed assertion from leaving the station running.
      AnalyticStation.stop(st);
    }
  }
}
