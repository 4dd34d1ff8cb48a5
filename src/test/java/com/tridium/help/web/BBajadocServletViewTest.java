package com.tridium.help.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BBajadocFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.tridium.help.HierarchyBuilder;
import com.tridium.help.bajadoc.parser.BajadocParser;

import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ui.BBajadocViewer;

/**
 * A bajadoc file found by its ord gets the bajadoc viewer and servlet view from the registry;
 * both render it.
 */
public class BBajadocServletViewTest
{
  static final BOrd PUMP = BOrd.make("module://help/bajadoc/javax/baja/demo/BPump.bajadoc");

  @Test
  public void servletViewRendersBajadocAsHtml() throws Exception
  {
    OrdTarget target = PUMP.resolve();
    assertTrue(target.get() instanceof BBajadocFile);
    assertTrue(agents(target).contains("help:BajadocServletView"));

    StringWriter body = new StringWriter();
    PrintWriter writer = new PrintWriter(body);
    String[] type = new String[1];
    // Every call other than getWriter returns null. A method with a primitive return type would
    // fail on that null, so the view may only use getWriter and setContentType.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) ->
      {
        if (m.getName().equals("getWriter")) return writer;
        if (m.getName().equals("setContentType")) type[0] = (String)a[0];
        return null;
      });
    BBajadocServletView.INSTANCE.doGet(new WebOp(null, resp, target, null));
    // Flushed so everything written shows in body.
    writer.flush();
    assertEquals("text/html", type[0]);
    assertTrue(body.toString().contains("<title>javax.baja.demo.BPump</title>"));
    assertTrue(body.toString().contains("Reads the flow through the pump."));
  }

  @Test
  public void viewerParsesTheFileItShows() throws Exception
  {
    OrdTarget target = PUMP.resolve();
    assertTrue(agents(target).contains("help:BajadocViewer"));
    // the class hierarchy a help load leaves in the user's help folder
    HierarchyBuilder hb = new HierarchyBuilder();
    // Maps BPump to module demo-rt for the hierarchy.
    hb.loadBajadoc(new BajadocParser().parse((BIFile)target.get()), Collections.singletonMap("javax.baja.demo.BPump", "demo-rt"));
    // persist writes into the help folder under the user home, so the folder is made first.
    new java.io.File(javax.baja.sys.Sys.getNiagaraUserHome(), "help").mkdirs();
    hb.persist();
    BBajadocViewer viewer = new BBajadocViewer();
    viewer.loadValue(target.get(), null);
    assertEquals("javax.baja.demo.BPump", ((ClassDoc)viewer.getDoc()).qualifiedName());
    // the browser view holds the page it shows
    assertTrue(viewer.getHtml(), viewer.getHtml().contains("Reads the flow through the pump."));
    assertTrue(viewer.getViewMenus().length > 0);
  }

  static String agents(OrdTarget target)
  {
    StringBuilder sb = new StringBuilder();
    // The agent type names, space-separated, for contains() checks.
    for (AgentInfo a : Sys.getRegistry().getAgents(((BIFile)target.get()).getType()).list()) sb.append(a.getAgentType()).append(' ');
    return sb.toString();
  }
}
