/*
 * Serves a Bajadoc file as an HTML page over the web: each GET parses the requested file into a
 * Doc and renders it with the HTML compiler using fixed display options.
 */
package com.tridium.help.web;

import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.html.HtmlCompiler;
import com.tridium.help.bajadoc.parser.BajadocParser;

import javax.baja.file.BIFile;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BServletView;
import javax.baja.web.WebOp;

/**
 * A servlet view for the Bajadoc file agent.
 */
@NiagaraType (
  agent = @AgentOn (
    requiredPermissions = "r",
    types = { "file:BajadocFile" }
  )
)
@NiagaraSingleton
public class BBajadocServletView
  extends BServletView
{
  // Instances come from INSTANCE rather than direct construction outside the package or
  // subclasses.
  protected BBajadocServletView() {}

  public static final BBajadocServletView INSTANCE = new BBajadocServletView();

  public void doGet(WebOp webOp)
    throws Exception
  {
    // The view is registered for BajadocFile objects, so the target is taken to be a BIFile.
    BIFile file = (BIFile) webOp.get();

    Doc doc = new BajadocParser().parse(file);

    webOp.setContentType("text/html");

    HtmlWriter htmlWriter = webOp.getHtmlWriter();

    HtmlCompiler.BajadocHtmlCompilerOptions opts = new HtmlCompiler.BajadocHtmlCompilerOptions();
    opts.setIncludeExpansionToggle(false);
    opts.setIncludeIcons(true);
    opts.setIncludeMemberIndex(true);
    opts.setIncludeSubclassHierarchy(true);

    HtmlCompiler.compile(htmlWriter, doc, opts);
  }

  public Type getType()
  {
    return TYPE;
  }

  // Registers this class with the type system; returned by getType.
  public static final Type TYPE = Sys.loadType(BBajadocServletView.class);
}
