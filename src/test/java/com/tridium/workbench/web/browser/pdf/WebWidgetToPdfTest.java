package com.tridium.workbench.web.browser.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.BWebWidget;

import java.io.ByteArrayOutputStream;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.Registry;
import javax.baja.sys.BString;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class WebWidgetToPdfTest
{
  /** The PDF exporter the registry offers for a web widget writes one page holding the text of the widget's page. */
  @Test
  public void webWidgetExportsItsPageText() throws Exception
  {
    BWebBrowser browser = new BWebBrowser();
    // The paragraph is long enough to wrap. Checking both its start and its end shows it is not
    // cut off.
    browser.load(BString.make("<html><body><h1>Boiler plant</h1><p>Supply temperature 71.5 and return temperature 64.0, " +
      "both read from the plant controller a minute ago, well inside the limits set for the winter schedule.</p></body></html>"), null);
    BWebWidget widget = new BWebWidget(browser, "nmodule/demo/rc/PlantWidget");

    BExporter exporter = null;
    // The exporter is chosen by class, because the registry may offer other agents for the widget.
    for (AgentInfo ai : Registry.getInstance().getAgents(widget.getType()).list())
      if (ai.getAgentType().getTypeClass() == BWebWidgetToPdf.class) exporter = (BExporter)ai.getInstance();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    exporter.export(new ExportOp(OrdTarget.unmounted(widget), out));

    // Parses the output back with PDFBox. Each assertion message carries the extracted text.
    try (PDDocument doc = PDDocument.load(out.toByteArray()))
    {
      assertEquals(1, doc.getNumberOfPages());
      String text = new PDFTextStripper().getText(doc);
      assertTrue(text, text.contains("Boiler plant"));
      assertTrue(text, text.contains("Supply temperature 71.5"));
      assertTrue(text, text.contains("winter schedule."));
    }
  }
}
