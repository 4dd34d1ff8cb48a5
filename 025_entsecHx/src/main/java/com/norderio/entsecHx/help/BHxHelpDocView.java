/*
 * Renders an accessHelp help page as an Hx view by copying the body of an HTML file from the
 * branding manager's help module into the page. write adds the module's stylesheets, then
 * writeHelpFile streams the file between its <body> and </body> lines. Along the way it rewrites
 * image paths into the module and links into accessHelp ords. The page's <title> is stored in the
 * session as helpTitle, and getPageTitle reads it once and removes it.
 */
package com.norderio.entsecHx.help;

import com.norderio.entsec.BEnterpriseSecurityService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.baja.file.BIFile;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent=@AgentOn(
    types={ "entsecHx:HelpDoc" },
    requiredPermissions="rR"
  )
)
@NiagaraSingleton
public class BHxHelpDocView
  extends BHxView
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Instance of BHxHelpDocView. */
  public static final BHxHelpDocView INSTANCE = new BHxHelpDocView();

  /**
   * Get the {@link Type} of this java Class
   */
  @Override
  public Type getType() { return TYPE; }
  /** Type for BHxHelpDocView. */
  public static final Type TYPE = Sys.loadType(BHxHelpDocView.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  protected BHxHelpDocView() { }


  public String getPageTitle(HxOp op)
  {
    String title =
      (String)op.getRequest().getSession().getAttribute("helpTitle");
    
    // The stored title is removed once read, so a later page without a title falls back to the
    // lexicon's "help" text.
    if (title != null)
    {
      op.getRequest().getSession().removeAttribute("helpTitle");
      return title;
    }
    
    return BEnterpriseSecurityService.lex.getText("help");
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    BEnterpriseSecurityService svc = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    // Every stylesheet and help file ord is this module ord followed by "/" and the name.
    String module = svc.getBrandingManager().getHelpModule().toString();
    
    op.addStyleSheet(BOrd.make(module + "/document.css"));
    op.addStyleSheet(BOrd.make(module + "/vsaHelp.css"));
    op.addStyleSheet(BOrd.make(module + "/dmc.css"));
    op.addStyleSheet(BOrd.make(module + "/styler.css"));
    
    String fileName = ((BHelpDoc)op.get()).getFileName();
    
    try
    {
      writeHelpFile(module, fileName, op.getHtmlWriter(), op);
    }
    catch (UnresolvedException e)
    {
      // Any UnresolvedException from writeHelpFile, including one for a rejected name, falls back
      // to TOC.html; a failure on TOC.html itself propagates.
      BEnterpriseSecurityService.LOG.warning(
        "Can't resolve help file " + fileName);
      // Didn't find it, fall back to TOC
      writeHelpFile(module, "TOC.html", op.getHtmlWriter(), op);
    }

  }
  
  
  private void writeHelpFile(String module, String fileName, 
    HtmlWriter out, HxOp op)
    throws Exception
  {
    if (!isHelpFileName(fileName))
      throw new UnresolvedException(fileName);
    String ordstr = module + "/" + fileName;
    BIFile file = (BIFile)BOrd.make(ordstr).get();
    
    try (BufferedReader in =
      new BufferedReader(
        new InputStreamReader(file.getInputStream())))
    {
      out.w("<span class='help'>").nl();
      boolean inBody = false;
      for (String line = in.readLine(); line != null; line = in.readLine())
      {
        if (inBody)
        {
          // The <body> line itself is not copied, since inBody is set only after the check;
          // copying stops at a line that trims to exactly "</body>".
          if (line.trim().equals("</body>")) break;
          line =
              TextUtil.replace(
                  line,
                  " src=\"images/",
                  " src=\"" + module + "/images/");
          line = 
              TextUtil.replace(
                  line,
                  " src=\"graphics/",
                  " src=\"" + module + "/graphics/");
          // Each href gets the accessHelp:/ prefix, so href="Doors.html" becomes an ord that
          // BAccessHelpScheme resolves to a BHelpDoc for Doors.html.
          line =
              TextUtil.replace(
                  line,
                  " href=\"",
                  " href=\"accessHelp:/");
          out.w(line).nl();
        }
        else
        {
          if (line.trim().startsWith("<body"))
          {
            inBody = true;
          }
        }
        if (line.trim().startsWith("<title>"))
        {
          // 7 is the length of "<title>"; a title line without "</title>" is skipped.
          int start = line.trim().indexOf("<title>") + 7;
          int end = line.trim().indexOf("</title>");
          if (end < start) continue;
          // Example: "<title>Doors</title>" gives start 7, end 12 and the title "Doors".
          String title = line.trim().substring(start, end);
          op.getRequest().getSession().setAttribute("helpTitle", title);
        }
      }
      out.w("</span>").nl();

    }
  
  }  

  private static boolean isHelpFileName(String fileName)
  {
    // A name is accepted only if it is non-null, not "." or "..", and free of '/', '\\' and '|',
    // so it names one file directly inside the module.
    if (fileName == null || fileName.equals(".") || fileName.equals("..")) return false;
    return fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0 && fileName.indexOf('|') < 0;
  }
}
