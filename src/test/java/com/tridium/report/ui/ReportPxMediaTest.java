package com.tridium.report.ui;

import static org.junit.Assert.*;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.ui.px.PxDecoder;

import org.junit.Test;

public class ReportPxMediaTest
{
  /** The report Px media's new-file template reads as a report pane for that media, as a new report Px file made from it. */
  @Test
  public void newReportPxFileFromTheTemplate() throws Exception
  {
    BIFile template = (BIFile)BReportPxMedia.INSTANCE.getPxFileOrd().get();
    try (InputStream in = template.getInputStream())
    {
      // The decoder is given the template's own ord as its base.
      PxDecoder d = new PxDecoder(BReportPxMedia.INSTANCE.getPxFileOrd(), in);
      assertTrue(d.decodeDocument() instanceof BReportPane);
      assertEquals(BReportPxMedia.TYPE.getTypeSpec().toString(), d.getMedia().toString());
    }
  }
}
