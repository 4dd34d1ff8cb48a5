/*
 * A Workbench view lets the user pick a working directory, a xif file and an optional resource
 * directory, then runs LonXmlCreate.createLnml on them and shows its output. doLoadValue builds
 * all widgets; the browse, toggle and compile commands use those fields, so it must run first.
 * Each browse result and checkbox change is written straight back into the shared BLonXmlOptions
 * and saved, and the next load starts from those values. Compile resolves the three paths to files
 * and passes them to createLnml with a PrintStream. Everything printed to that stream is mirrored
 * into the read-only text area.
 */
package com.tridium.lonworks.ui.tool;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbView;

/**
 * View for creating Lnml files from a xif file.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "lonworks:LonXmlTool" }))
public class BLonXmlCreate extends BWbView
{
  
////////////////////////////////////////////////////////////////
  //Type
  //////////////////////////////////////////////////////////////// 

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonXmlCreate.class);

////////////////////////////////////////////////////////////////
  //Construction
////////////////////////////////////////////////////////////////

  @Override
  public void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Starts from the saved path, trimmed by validFile to an ancestor that still resolves. The
    // field is read-only, so only its browse command can change it, and that command saves the
    // option too.
    workDirTf = new BTextField(validFile(opts.getWorkDirTf()), 60);
    workDirTf.setEditable(false);
    BButton workDirBtn = new BButton(new BrowseWorkDir(this.getShell(), workDirTf));
    workDirBtn.setButtonStyle(BButtonStyle.toolBar);
    
    xifFileTf = new BTextField(validFile(opts.getXifFileTf()), 60);
    xifFileTf.setEditable(false);
    BButton xifBtn = new BButton(new BrowseXifFile(this.getShell(), xifFileTf));
    xifBtn.setButtonStyle(BButtonStyle.toolBar);

    resDirTf = new BTextField(validFile(opts.getResDirTf()), 60);
    resDirTf.setEditable(false);
    BButton resDirBtn = new BButton(new BrowseResDir(this.getShell(), resDirTf));
    resDirBtn.setButtonStyle(BButtonStyle.toolBar);
    
    // Three columns make each row a label, its path field and its browse button.
    BGridPane fieldGrid = new BGridPane(3);
    fieldGrid.add(null, new BLabel(lex.getText("lonXmlCreate.workingDir")));
    fieldGrid.add(null,workDirTf);
    fieldGrid.add(null,workDirBtn);

    fieldGrid.add(null,new BLabel(lex.getText("lonXmlCreate.xifFile")));
    fieldGrid.add(null,xifFileTf);
    fieldGrid.add(null,xifBtn);

    fieldGrid.add(null,new BLabel(lex.getText("lonXmlCreate.resDir")));
    fieldGrid.add(null,resDirTf);
    fieldGrid.add(null,resDirBtn);

    // UseZero saves the checkbox state on every toggle, and the starting selection comes from the
    // options.
    useZeroCb = new BCheckBox(new UseZero(this.getShell()));
    useZeroCb.setSelected(opts.getUseZeroBased());
    useZeroCb.setText(lex.getText("lonXmlCreate.zeroBased"));
    
    BGridPane settingsGrid = new BGridPane(1);
      settingsGrid.add(null, fieldGrid);
      settingsGrid.add(null, new BBorderPane(useZeroCb, BInsets.make(5)));

    BButton comp = new BButton(new Compile(this.getShell()), true, true);
    BGridPane buttonGrid = new BGridPane(1);
      buttonGrid.setColumnAlign(BHalign.fill);
      buttonGrid.add(null, comp);
    
    BEdgePane top = new BEdgePane();
    top.setTop(settingsGrid);
    top.setBottom(new BBorderPane(buttonGrid, BInsets.make(10)));
    
    // Read-only output pane that CreateStream rewrites while compiling.
    textArea = new BTextEditor();
    textArea.setEditable(false);
    BScrollPane scr = new BScrollPane(textArea);

    BEdgePane pane = new BEdgePane();
    pane.setTop(top);
    pane.setCenter(scr);
    
    this.setContent(new BBorderPane(pane));
  }
  
  // Strips trailing path segments until the path resolves; "" if nothing resolves.
  private String validFile(String filename)
  {
    boolean valid = false;
    String fname = filename;
    // Each failed resolve drops the last path segment, so "/a/b/c.xif" with c.xif missing tries
    // "/a/b" next. When a failing path has no "/" left, the result is "".
    while (!valid)
    {
      try
      {
        // Any Throwable from resolving counts as "does not exist".
        BOrd.make("file:" + fname).resolve().get();
        valid = true;
      }
      catch (Throwable t)
      {
        if (fname.lastIndexOf("/") < 0) return "";
        fname = fname.substring(0, fname.lastIndexOf("/"));
      }
    }
    return fname;
  }
  
  // doInvoke calls getOrd to ask the user for a location, copies it into the text field, then
  // calls saveOpt to persist the field.
  abstract class Browse
    extends Command
  {
    Browse(BWidget owner, BTextField t)
    {
      super(owner, "");
      txt = t;
    }

    public String getText() { return null; }
    public BImage getIcon() { return openIcon; }

    public CommandArtifact doInvoke()
    {
      BOrd file = null;
      try
      {
        // An error from the chooser is handled the same as a cancel, leaving file null.
        file = getOrd();
      }
      catch(Throwable e)
      {
      }
      
      if (file != null)
      {
        // The text field keeps only the body of the ord's last query, without the "file:" scheme,
        // which is why the other code puts "file:" back on.
        OrdQuery[] q = file.parse();
        txt.setText(q[q.length - 1].getBody());
        txt.repaint();
      }
      else
      {
        // On cancel the field is cleared, and saveOpt then stores that empty string as the option.
        txt.setText("");
      }
      saveOpt();
      return null;
    }

    abstract BOrd getOrd();
    abstract void saveOpt();

    BTextField txt;
  }
  
  class BrowseWorkDir 
    extends Browse
  {
    BrowseWorkDir(BWidget owner, BTextField t) { super(owner, t); }
    
    BOrd getOrd()
    {
      BDirectoryChooser c = BDirectoryChooser.make(getShell());
      if (txt.getText().length() > 0)
        c.setCurrentDirectory(BOrd.make("file:" + txt.getText()));
      return c.show();
    }
    
    void saveOpt()
    {
      opts.setWorkDirTf(txt.getText());
      opts.save();
    }
  }
  
  class BrowseXifFile 
    extends Browse
  {
    BrowseXifFile(BWidget owner, BTextField t) { super(owner, t); }

    BOrd getOrd()
    {
      BFileChooser c = BFileChooser.makeOpen(getShell());
      String t = txt.getText();
      // When the text holds a file name, the part after the last "/" is cut off so the chooser
      // opens in that file's folder. For example, "/a/b/c.xif" becomes "/a/b".
      if (t.indexOf(".") > 0) t = t.substring(0, t.lastIndexOf("/"));
      if (t.length() > 0)
        c.setCurrentDirectory(BOrd.make("file:" + t));
      return c.show();
    }
    
    void saveOpt()
    {
      opts.setXifFileTf(txt.getText());
      opts.save();
    }
  }
  
  class BrowseResDir 
    extends Browse
  {
    BrowseResDir(BWidget owner, BTextField t) { super(owner, t); }
    
    BOrd getOrd()
    {
      BDirectoryChooser c = BDirectoryChooser.make(getShell());
      if (txt.getText().length() > 0)
        c.setCurrentDirectory(BOrd.make("file:" + txt.getText()));
      return c.show();
    }
    
    void saveOpt()
    {
      opts.setResDirTf(txt.getText());
      opts.save();
    }
  }

  class UseZero 
    extends ToggleCommand
  {
    UseZero(BWidget owner) { super(owner, ""); }

    public CommandArtifact doInvoke()
    {
      // By the time this runs, the checkbox already shows its new state, and that state is saved.
      opts.setUseZeroBased(useZeroCb.isSelected());
      opts.save();
      return null;
    }
  }
  
  class Compile
    extends Command
  {
    Compile(BWidget owner)
    {
      super(owner, lex, "lonXmlCreate.compile");
    }

    public CommandArtifact doInvoke()
    {
      // A new PrintStream for every run, so the mirrored output starts empty each time.
      out = new PrintStream(new CreateStream());
      try
      { 
        clearText();
        String workDirName = workDirTf.getText();
        // The working directory and xif file are required, and a blank one stops the run with a
        // message. The resource directory is optional and is passed as null when blank.
        if (workDirName.length() <= 0)
        {
          message("Must specify working directory.");
          return null;
        }
        BOrd wrkDirOrd = BOrd.make("file:" + workDirName);
        // If the path does not resolve or is not a directory, control goes to the catch below.
        BDirectory workDir = (BDirectory)wrkDirOrd.resolve().get();
        
        String xifFileName = xifFileTf.getText();
        if (xifFileName.length() <= 0)
        {
          message("Must specify xif file.");
          return null;
        }
        BOrd xifOrd = BOrd.make("file:" + xifFileName);
        BDataFile xifDataFile = (BDataFile)xifOrd.resolve().get();
        
        String resFileName = resDirTf.getText();
        BOrd resOrd = (resFileName.length() > 0)? BOrd.make("file:" + resFileName): null;
        BDirectory resFile = (resOrd != null)? (BDirectory)resOrd.resolve().get(): null;
        
        LonXmlCreate.createLnml(workDir, xifDataFile, resFile, out, getOwner(), useZeroCb.isSelected());
      }
      catch (Exception e)
      {
        // Printed through out, so the failure appears in the text area.
        out.println("Can not compile.\n" + e);
      }
    return null;
    }
  }

  // Mirrors everything written to it into the text area.
  class CreateStream
    extends OutputStream
  {
    CreateStream() { ; }

    public void write(byte[] bytes)
    {
      write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int len)
    {
      // Every byte is added to the buffer and the whole text area is replaced with the buffer. The
      // area therefore always shows the full output of the current run.
      out.write(bytes, offset, len);
      textArea.setText(out.toString());
    }
  
    public void write(int n)
    {
      out.write(n);
      textArea.setText(out.toString());
    }

    /**
     * The buffer for one stream. It hides the view's out field inside this class.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
  }
  
  void clearText()
  {
    textArea.setText("");
  }
  
  void message(String s)
  {
    // Adds the message on a new line after the current text.
    textArea.setText(textArea.getText() + "\n" + s);
  }
  
//////////////////////////////////////////////////////////////
// Data members
//////////////////////////////////////////////////////////////
  static BImage openIcon = BImage.make("module://icons/x16/open.png");
  static BImage compileIcon = BImage.make("module://icons/x16/compile.png");

  static final UiLexicon lex = UiLexicon.makeUiLexicon(BLonXmlCreate.class);
  // Set at the start of each Compile invocation.
  PrintStream out;
  BTextField workDirTf;
  BTextField xifFileTf;
  BTextField resDirTf;
  BCheckBox useZeroCb;
  BTextEditor textArea;
  // The options singleton shared by every view that calls BLonXmlOptions.make.
  BLonXmlOptions opts = BLonXmlOptions.make();
}
