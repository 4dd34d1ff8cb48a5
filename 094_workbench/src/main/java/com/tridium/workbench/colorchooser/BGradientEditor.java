/*
 * Edits a linear or radial gradient brush and previews it live. The constructor builds a swatch, a
 * grid of percent text fields, two mode toggle buttons and a stop editor. It then links each
 * field's text change and the stop editor's modification to the updateSwatch action. That action
 * runs doUpdateSwatch, which reads the selected mode and the field texts, builds a new brush and
 * hands it to the swatch. LinearCommand and RadialCommand keep one mode selected and enable only
 * the fields that mode uses, and openInDialog returns whatever brush the swatch holds when the
 * dialog closes.
 */
package com.tridium.workbench.colorchooser;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BGradientEditor.
 */
@NiagaraType
@NiagaraAction(name="updateSwatch")
public class BGradientEditor extends BEdgePane
{

  /**
   * Fired by the links set up in the constructor; its handler is doUpdateSwatch.
   */
  public static final Action updateSwatch = newAction(0, null);

  /** Invoke methods */
  public void updateSwatch() { invoke(updateSwatch, null, null); }

  /** Get the Type. */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  public static final Type TYPE = Sys.loadType(BGradientEditor.class);

  /**
   * When BDialog.open returns 1 the swatch's current brush is returned; any other result gives
   * null.
   */
  public static BBrush openInDialog(BWidget owner,BBrush brush)
  {
    BGradientEditor editor = new BGradientEditor(brush);
    if( 1 == BDialog.open(owner,getText("gradientEditor"),
                          new BBorderPane(editor),
                          3) )
      return editor.swatch.getBrush();
    else return null;
  }

  public BGradientEditor() { this(BBrush.NULL); }

  public BGradientEditor(BBrush initialBrush)
  {
    // A null brush is replaced by the two-stop linear default.
    this.brush = initialBrush.isNull() ? defaultBrush : initialBrush;
    // Precondition: the brush must hold a gradient paint; any other paint makes this cast throw
    // ClassCastException.
    BBrush.Gradient paint = (BBrush.Gradient) brush.getPaint();

    BToggleButton bLin = new BToggleButton((linCommand = new LinearCommand(this)));
    BToggleButton bRad = new BToggleButton((radCommand = new RadialCommand(this)));

    bLin.setPadding(BInsets.make(5d, 5d, 5d, 5d));
    bRad.setPadding(BInsets.make(5d, 5d, 5d, 5d));

    BGridPane linrad = new BGridPane(2);
    linrad.setColumnGap(-1);
    linrad.add(null,bLin);
    linrad.add(null,bRad);

    // The three radial fields all start at "50"; for a linear brush they keep these defaults,
    // which a later switch to radial builds from.
    BGridPane pos1 = new BGridPane(3);
    pos1.add(null,new BLabel(getText("centerX")));
    pos1.add(null,centerX=new BTextField("50",6));
    pos1.add(null,new BLabel("%"));

    pos1.add(null,new BLabel(getText("centerY")));
    pos1.add(null,centerY=new BTextField("50",6));
    pos1.add(null,new BLabel("%"));

    pos1.add(null,new BLabel(getText("radius")));
    pos1.add(null,radius=new BTextField("50",6));
    pos1.add(null,new BLabel("%"));

    BGridPane pos2 = new BGridPane(3);
    pos2.add(null,new BLabel(getText("focalX")));
    pos2.add(null,focalX=new BTextField("50",6));
    pos2.add(null,new BLabel("%"));

    pos2.add(null,new BLabel(getText("focalY")));
    pos2.add(null,focalY=new BTextField("50",6));
    pos2.add(null,new BLabel("%"));

    pos2.add(null,new BLabel(getText("angle")));
    // Holds the linear gradient's angle, starting at "0"; it is enabled only in linear mode.
    pos2.add(null,angle=new BTextField("0",6));

    BGridPane pos = new BGridPane(2);
    pos.setColumnGap(20);
    pos.add( null, pos1 );
    pos.add( null, pos2 );

    this.swatch = new BBrushSwatch(brush);
    swatch.setPreferredSize(80,80);

    BGridPane top = new BGridPane(3);
    top.setRowAlign(BValign.top);
    top.setColumnGap(20);

    top.add(null,swatch);
    top.add(null,pos);
    top.add(null,linrad);
    
    BGridPane b = new BGridPane(1);
    b.setColumnAlign(BHalign.fill);
    b.setStretchColumn(0);
    b.setRowGap(20);
    b.add(null,top);
    // Seeded with the paint's stops; doUpdateSwatch reads the stops back on every rebuild.
    b.add(null,this.stopEditor = new BStopEditor(paint.getStops()));
    this.setCenter(b);

    // update swatch when changed...
    linkTo(centerX, BTextField.textModified, updateSwatch);
    linkTo(centerY, BTextField.textModified, updateSwatch);
    linkTo(focalX, BTextField.textModified, updateSwatch);
    linkTo(focalY, BTextField.textModified, updateSwatch);
    linkTo(radius, BTextField.textModified, updateSwatch);

    linkTo(angle, BTextField.textModified, updateSwatch);
    linkTo(stopEditor, BStopEditor.setModified, updateSwatch);

    if (paint instanceof BBrush.LinearGradient)
    {
      angle.setText(Double.toString(((BBrush.LinearGradient) paint).getAngle()));
      radCommand.setSelected(false);
      linCommand.setSelected(true);
      // radCommand is invoked first while unselected and with linCommand selected, so it does
      // nothing; linCommand then runs its selected branch, which also builds the first brush from
      // the fields.
      radCommand.invoke();
      linCommand.invoke();  // enable "angle" textbox; disable the radial textboxes
    }
    else
    {
      // Any gradient that is not linear is treated as radial here.
      BBrush.RadialGradient r = (BBrush.RadialGradient) paint;

      // Double.toString writes the full value, so a center x of 25 shows as "25.0".
      centerX.setText(Double.toString(r.getCenter().x));
      centerY.setText(Double.toString(r.getCenter().y));

      focalX.setText(Double.toString(r.getFocal().x));
      focalY.setText(Double.toString(r.getFocal().y));

      radius.setText(Double.toString(r.getRadius()));

      radCommand.setSelected(true);
      linCommand.setSelected(false);
      // The mirror of the linear case: linCommand's invocation does nothing, and radCommand's sets
      // the fields and builds the first brush.
      linCommand.invoke();
      radCommand.invoke();  // enable center, focal and radius textboxes; disable "angle" textbox
    }
  }

  /**
   * Round to nearest hundredth place.
   */
  public static double round(double v)
  {
    // Scales by 100, rounds to the nearest long and scales back: 1.006 gives 100.6, then 101, then
    // 1.01.
    v *= 100;
    long tmp = Math.round(v);
    return ((double)tmp) / 100;
  }

  /**
   * Convert string to double.  Guards against bad string value format
   */
  public static double stringToDouble(String s)
  {
    // Any parse failure, including null or text such as "50%", leaves 0; Double.parseDouble trims
    // surrounding whitespace, so " 12.5 " gives 12.5.
    double v = 0;
    try
    {
      v = Double.parseDouble(s);
    }
    catch(Exception e) {}
    
    return v;
  }

  public void doUpdateSwatch()
  {
    // The mode follows linCommand alone; when it is not selected every radial field is read.
    if (linCommand.isSelected() == true)
    {
      double ang = stringToDouble(angle.getText());
      // Replaces brush with one built from the current stops and angle; the 1 passed here is the
      // same in both branches.
      brush = BBrush.makeLinearGradient(this.stopEditor.getStops(), 1, ang );
    }
    else
    {
      double cx = stringToDouble(centerX.getText());
      double cy = stringToDouble(centerY.getText());

      double fx = stringToDouble(focalX.getText());
      double fy = stringToDouble(focalY.getText());

      double r = stringToDouble(radius.getText());

      // Points and radius come straight from the percent texts: fields 50, 50, 40, 40 and radius
      // 25 give center (50,50), focal (40,40), radius 25.
      brush = BBrush.makeRadialGradient(this.stopEditor.getStops(), 1,
                           new Point(cx, cy), r, new Point(fx, fy));
    }

    // openInDialog reads the result back from the swatch, so the swatch must get every rebuilt
    // brush.
    swatch.setBrush(brush);
    swatch.repaint();
  }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  class LinearCommand extends ToggleCommand
  {
    LinearCommand(BWidget owner) { super(owner,null); }

    public BImage getIcon() { return linIcon; }

    public CommandArtifact doInvoke()
    {
      // If this toggle ends up unselected while radial is also unselected, it reselects itself so
      // one mode stays on. When selected, it disables the radial fields, enables and focuses
      // angle, clears the radial toggle and rebuilds the swatch.
      if( isSelected() == false )
      {
        if( radCommand.isSelected() == false )
          setSelected(true);
      }
      else
      {
        centerX.setEnabled(false);
        centerY.setEnabled(false);
        focalX.setEnabled(false);
        focalY.setEnabled(false);
        radius.setEnabled(false);

        angle.setEnabled(true);
        angle.requestFocus();
        radCommand.setSelected(false);
        updateSwatch();
      }
      return null;
    }
  }

  class RadialCommand extends ToggleCommand
  {
    RadialCommand(BWidget owner) { super(owner,null); }

    public BImage getIcon() { return radIcon; }

    public CommandArtifact doInvoke()
    {
      // If this toggle ends up unselected while linear is also unselected, it reselects itself.
      // When selected, it enables center, focal and radius, disables angle, focuses centerX,
      // clears the linear toggle and rebuilds the swatch.
      if( isSelected() == false )
      {
        if( linCommand.isSelected() == false )
          setSelected(true);
      }
      else
      {
        centerX.setEnabled(true);
        centerY.setEnabled(true);

        focalX.setEnabled(true);
        focalY.setEnabled(true);

        radius.setEnabled(true);
        
        angle.setEnabled(false);
        centerX.requestFocus();
        linCommand.setSelected(false);
        updateSwatch();
      }
      return null;
    }
  }

  class NewCommand extends Command
  {
    NewCommand(BWidget owner) { super(owner, getText("new")); }

    public BImage getIcon() { return newIcon; }

    public CommandArtifact doInvoke()
    {
      return null;
    }
  }

  class DuplicateCommand extends Command
  {
    DuplicateCommand(BWidget owner) { super(owner, getText("duplicate")); }

    public BImage getIcon() { return dupIcon; }

    public CommandArtifact doInvoke()
    {
      return null;
    }
  }

  class SaveCommand extends Command
  {
    SaveCommand(BWidget owner) { super(owner, getText("save")); }

    public BImage getIcon() { return saveIcon; }

    public CommandArtifact doInvoke()
    {
      return null;
    }
  }

  class SaveAsCommand extends Command
  {
    SaveAsCommand(BWidget owner) { super(owner, getText("saveAs")); }

    public BImage getIcon() { return saveAsIcon; }

    public CommandArtifact doInvoke()
    {
      return null;
    }
  }

  class RemoveCommand extends Command
  {
    RemoveCommand(BWidget owner) { super(owner, getText("remove")); }

    public BImage getIcon() { return removeIcon; }

    public CommandArtifact doInvoke()
    {
      return null;
    }
  }

  /**
   * Icons are static, made once and shared by all editors.
   */
  private static BImage newIcon = BImage.make("module://icons/x16/new.png");
  private static BImage dupIcon = BImage.make("module://icons/x16/duplicate.png");
  private static BImage saveIcon   = BImage.make("module://icons/x16/save.png");
  private static BImage saveAsIcon = BImage.make("module://icons/x16/saveAs.png");
  private static BImage removeIcon = BImage.make("module://icons/x16/delete.png");

  private static BImage linIcon = BImage.make("module://wbutil/com/tridium/workbench/colorchooser/icons/linear.png");
  private static BImage radIcon = BImage.make("module://wbutil/com/tridium/workbench/colorchooser/icons/radial.png");

  private static Lexicon lexicon = Lexicon.make("wbutil");
  /**
   * Keys are prefixed with "gradientEditor.", so getText("radius") looks up
   * "gradientEditor.radius".
   */
  private static String getText(String attr)  { return lexicon.getText("gradientEditor."+attr); }

  private static BBrush defaultBrush = BBrush.make("linearGradient(stop(0% #ff0000) stop(100% #000080))");
  /**
   * The last brush built by doUpdateSwatch, or the starting brush before any rebuild.
   */
  private BBrush brush;
  private BStopEditor stopEditor;
  private BBrushSwatch swatch;
  private LinearCommand linCommand;
  private RadialCommand radCommand;

  private BTextField centerX;
  private BTextField centerY;

  private BTextField focalX;
  private BTextField focalY;

  private BTextField radius;
  
  private BTextField angle;
}
