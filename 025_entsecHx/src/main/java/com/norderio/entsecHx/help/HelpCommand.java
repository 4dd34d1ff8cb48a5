/*
 * Serves the help action of an hx view: a plain click resolves a help document for the current
 * target and redirects to it, while a Ctrl-click opens a diagnostics dialog that lists the
 * target's views. The click script stores the Ctrl state in the diagnostics form value, which
 * handle reads. Document names come from a nav.txt map in the branded help module. loadHelpContext
 * parses that map, navContext caches it on first use, and getHelpContext matches it against keys
 * built from the target's ord, type, view and row type. When help tracing is on, the candidate
 * keys are also shown in a dialog.
 */
package com.norderio.entsecHx.help;

import com.tridium.hx.ErrorDialog;
import com.tridium.hx.HxHyperlinkInfo;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.securityUtil.query.QueryUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BQuery;
import javax.baja.sys.BFacets;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

public class HelpCommand extends SmartCommand
{
  /**
   * One diagnostics dialog per command instance; handle opens it when the request carries
   * diagnostics=true.
   */
  private  DiagnosticsDialog dialog=new DiagnosticsDialog("Diagnostics",this);
  public HelpCommand(BHxView view)
  {
    super(view);
  }

  @Override
  public String getName(HxOp op)
  {
    return "help";
  }

  @Override
  public String getInvokeCode(HxOp op)
  {
    String quote = HxUtil.getOuterQuote(op);
    StringBuffer b=new StringBuffer();
    // Records whether Ctrl was held at click time in the diagnostics form field, so handle can
    // choose between the diagnostics dialog and the help page.
    b.append("hx.setFormValue(" + quote + "diagnostics" + quote + ", event.ctrlKey);");
    b.append(getEnabledInvokeCode(op));
    return b.toString();
  }

  @Override
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  
  @Override
  public void handle(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String diagnostics=op.getFormValue("diagnostics");
    // A Ctrl-click opens the diagnostics dialog on the first request; once that dialog is
    // submitted, the method returns and no help page is shown.
    if (diagnostics.equals("true"))
    {
      if(!dialog.isSubmit(op))
      {
        dialog.open(op);
      }
      return;
    }

    try
    {
      String doc = getHelpContext(op);
      String ext=".html";
      // The resolved name becomes a page in the accessHelp scheme: document Users gives
      // accessHelp:/Users.html, and an unmatched context gives accessHelp:/TOC.html.
      BOrd ord = BOrd.make("accessHelp:/" + doc+ext);

      // Only when both the access control log and the entsec.help logger are at FINE is the page
      // opened by script in a window named help; every other case redirects the current view.
      if (BAccessControlService.LOG.isLoggable(Level.FINE))
      {
        Logger logger=Logger.getLogger("entsec.help");
        if (logger.isLoggable(Level.FINE))
        {
          out.w("var win = window.open('" + HxUtil.encodeURLForHref(op.toUri(ord)) + "','help');");
        }
        else
        {
          redirect(op, ord);
        }

      }
      else
      redirect(op, ord);
    }
    catch (ModuleNotFoundException e)
    {
      // An unresolvable help module is reported to the user in an error dialog instead of
      // propagating.
      new ErrorDialog("Help Not Found", this, new Exception("Help Module Not Found: " + e.getMessage())).open(op);
    }
  }
  /**
   * Maps a context key to a help document name; getHelpContext loads it lazily on first use and
   * reuses it for the life of this command.
   */
  HashMap<String, String>navContext;
  
  /**
   * Reads the named nav file from the help module chosen by the enterprise security service's
   * branding manager.
   */
  private static HashMap<String, String>loadHelpContext(String fileName) throws Exception
  {
    BEnterpriseSecurityService service=(BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    return loadHelpContext(service.getBrandingManager().getHelpModule(),fileName);
  }
  
  private static HashMap<String, String>loadHelpContext(BOrd path,String fileName) throws Exception
  {
  
    HashMap<String, String>hashMap=new HashMap<String, String>();
    BIFile file=(BIFile)BOrd.make(path+"/nav/"+fileName).get();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(file.getInputStream())))
    {
      String line = in.readLine();
      while(line !=null)
      {
        // Lines starting with # and lines without = are skipped. Each entry is document=key
        // followed by optional text: the first space-separated word after = is the key and the
        // part before = is the value, so Users=type.x:UserService notes maps type.x:UserService to
        // Users. A repeated key keeps its last entry, and an empty key is ignored.
        if ((line.indexOf("=") > -1 && !line.startsWith("#") ))
        {
          String[] tokens=TextUtil.split(line,'=');
          String key=TextUtil.split(tokens[1],' ')[0];
          String value=tokens[0];
          if(key.length()>0)
            hashMap.put(key,value);
        }
        line = in.readLine();
      }
    }

    return hashMap;
  }
  
  /**
   * Builds six candidate keys from the operation and returns the document for the first one
   * present, in this order: exact ord, type with view, row type with view, type alone, view alone,
   * row type alone. With no match it returns TOC.
   */
  private String getHelpContext(HxOp op) throws Exception
  {
    if(navContext==null)
      navContext=loadHelpContext("nav.txt");
    
    BOrd opOrd=op.getOrd();
    
    String ord=opOrd.toString();
    String type=op.get().getType().toString();
    // The view name is the hyperlink view's type, unless the view query carries a tab parameter,
    // which replaces it.
    String view=HxHyperlinkInfo.getView(getView(),op).getType().toString();
    String rowType=null;
    ViewQuery viewQuery=op.getViewQuery();
    if(viewQuery!=null)
    {
      String tab= HxTabUtil.getParam(viewQuery, "tab");
      if(tab!=null)
        view=tab;
    }
    // A row type is known only for queries and dynamic tables; for any other target it stays null,
    // so the row type keys read rowType.null and rowType.view.null.<view>.
    if(opOrd.get().getType().is(BQuery.TYPE))
    {
      BQuery query=(BQuery)opOrd.get();
      rowType=QueryUtil.getRowType(query).toString();
    }
    else if(opOrd.get().getType().is(BDynamicTable.TYPE))
    {
      BDynamicTable dt=(BDynamicTable)opOrd.get();
      rowType=dt.getRowType().toString();
    }

    // Example: target type a:Folder viewed with b:FolderView gives the keys
    // type.view.a:Folder.b:FolderView, type.a:Folder and view.b:FolderView.
    String ordKey="ord."+ord;
    String typeViewKey="type.view."+type+"."+view;
    String rowTypeViewKey="rowType.view."+rowType+"."+view;
    String typeKey="type."+type;
    String viewKey="view."+view;
    String rowTypeKey="rowType."+rowType;
    // Trace mode lists every candidate key in lookup order and marks the first match with **. A
    // found key opens a success dialog and no match opens an error dialog, both showing the list.
    if(BAccessControlService.LOG.isLoggable(Level.FINE))
    {
      Logger logger=Logger.getLogger("entsec.help");
      if(logger.isLoggable(Level.FINE))
      {
        StringBuffer b=new StringBuffer();
        Object saveFile=null;
        
        Object file=navContext.get(ordKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(ordKey);
        b.append("\n");
        file=navContext.get(typeViewKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(typeViewKey);
        b.append("\n");
        file=navContext.get(rowTypeViewKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(rowTypeViewKey);
        b.append("\n");
        file=navContext.get(typeKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(typeKey);
        b.append("\n");
        file=navContext.get(viewKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(viewKey);
        b.append("\n");
        file=navContext.get(rowTypeKey);
        if(file !=null && saveFile==null)
        {
          saveFile=file;
          b.append("**");
        }
        b.append(rowTypeKey);
        b.append("\n");
        // forceDetails is merged into a local copy of the operation so the dialog displays the key
        // list.
        op=op.mergeFacets(BFacets.make("forceDetails", true));
        if(saveFile !=null)
          new ErrorDialog.SuccessDialog("Help Key Dialog (To remove turn off 'entsec.help' TRACE)",this,"Key: "+saveFile,b.toString()).open(op);
        else
        new ErrorDialog("Help Key Dialog (To remove turn off 'entsec.help' TRACE)",this,new Exception("Help Not Found"),b.toString()).open(op);
      }//end if(logger.isLoggable(Level.FINE)
     
    } //end if(LOG.isLoggable(Level.FINE))
    
    Object file=null;
    
    file=navContext.get(ordKey);
    if(file !=null)
      return (String)file;
    
    file=navContext.get(typeViewKey);
    if(file !=null)
      return (String)file;

    
    file=navContext.get(rowTypeViewKey);
    if(file !=null)
      return (String)file;
    
    file=navContext.get(typeKey);
    if(file !=null)
      return (String)file;
    
    file=navContext.get(viewKey);
    if(file !=null)
      return (String)file;
    
    file=navContext.get(rowTypeKey);
    if(file !=null)
      return (String)file;
    
    if(BAccessControlService.LOG.isLoggable(Level.FINE))
    {
      System.out.println("*********help not found************");
      System.out.println(ordKey);
      System.out.println(typeViewKey);
      System.out.println(rowTypeViewKey);
      System.out.println(typeKey);
      System.out.println(viewKey);
      System.out.println(rowTypeKey);
      System.out.println("");
    }
    // TOC is the fallback document when none of the six keys match.
    return "TOC";
  }
  /**
   * Shows a spy link and the type of every view agent available for the target object.
   */
  class DiagnosticsDialog extends Dialog
  {
    public DiagnosticsDialog(String title,Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out=op.getHtmlWriter();
      out.w("<"+"div style='white-space:nowrap; '>");
      out.w("<"+"a href='spy:'>Spy</"+"a>");
      out.w("<"+"br/>");
      out.w("<"+"b>Available Views</"+"b>");
      out.w("<"+"br/>");
      HxUtil.getDefaultView(op).getAgentType();
      AgentList agentList=HxUtil.getViews(op);
      for(int i=0;i<agentList.size();i++)
      {
        // Agent type names are written through safe, so they are escaped in the HTML.
        out.safe(agentList.get(i).getAgentType().toString());
        out.w("<"+"br/>");
   
      }
     
      out.w("</"+"div>");
    }
  }
  
  /**
   * Offline check of the genericSecHelp module: loads its nav.txt and prints each mapped document
   * name whose .html page cannot be resolved.
   */
  public static void main(String[] args)
  {
    try
    {
     HashMap<String, String> helpMap=loadHelpContext(BOrd.make("module://genericSecHelp/help"),"nav.txt");
      Object valueAsObject[]=helpMap.values().toArray();
      for(int i=0;i<valueAsObject.length;i++)
      {
        String name=(String)valueAsObject[i];
        BOrd ord=BOrd.make("module://genericSecHelp/help/"+name+".html");
        try
        {
          BIFile file=(BIFile)ord.get();
        }
        catch(Exception e)
        {
          System.out.println(name);
        }
      
      
      }

    }
    catch(Exception e)
    {
      e.printStackTrace();
    
    }
 
  }

}
