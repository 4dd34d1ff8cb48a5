package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BAbstractButton is the base of widgets pressed to run a command:
 * a click invokes the command and fires actionPerformed.
 */
@NiagaraType
@NiagaraProperty(name = "text", type = "String", defaultValue = "")
@NiagaraTopic(name = "actionPerformed", eventType = "BWidgetEvent")
public abstract class BAbstractButton
  extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public static final Topic actionPerformed = newTopic(0, null);
  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);

  protected BAbstractButton() {}

  protected BAbstractButton(String text) { setText(text); }

  protected BAbstractButton(Command command)
  {
    // The command must not be null: its label and icon become the starting text and image.
    this.command = command;
    setText(command.getLabel());
    image = command.getIcon();
    command.addWidget(this);
  }

  /**
   * Make a button for a command: a toggle button for a ToggleCommand.
   * Without text only the command's icon is shown, without image only its label.
   */
  public static BAbstractButton make(Command command, boolean showText, boolean showImage)
  {
    // ToggleCommand is checked first, so a toggle command always gets a BToggleButton and any
    // other command gets a plain BButton.
    BAbstractButton b = command instanceof ToggleCommand ? new BToggleButton((ToggleCommand)command) : new BButton(command);
    // The constructors always copy both label and icon from the command, so unwanted parts are
    // cleared afterwards.
    if (!showText) b.setText("");
    if (!showImage) b.image = BImage.NULL;
    return b;
  }

  public Command getCommand() { return command; }

  public javax.baja.gx.BFont getFont() { return font; }
  public void setFont(javax.baja.gx.BFont font) { this.font = font; }
  public javax.baja.gx.BInsets getPadding() { return padding; }
  public void setPadding(javax.baja.gx.BInsets padding) { this.padding = padding; }
  private javax.baja.gx.BFont font = javax.baja.gx.BFont.NULL;
  private javax.baja.gx.BInsets padding = javax.baja.gx.BInsets.NULL;

  public javax.baja.ui.enums.BButtonStyle getButtonStyle() { return buttonStyle; }
  public void setButtonStyle(javax.baja.ui.enums.BButtonStyle style) { buttonStyle = style; }
  private javax.baja.ui.enums.BButtonStyle buttonStyle = javax.baja.ui.enums.BButtonStyle.normal;

  /**
   * Run the command when pressed; showing its label and icon as asked.
   */
  public void setCommand(Command command, boolean showText, boolean showImage)
  {
    this.command = command;
    command.addWidget(this);
    // An empty string and BImage.NULL stand for no text and no image, as in make.
    setText(showText ? command.getLabel() : "");
    image = showImage ? command.getIcon() : BImage.NULL;
  }
  public BImage getImage() { return image; }
  public void setImage(BImage image) { this.image = image; }

  public MenuController getMenuController() { return menuController; }
  public void setMenuController(MenuController controller) { this.menuController = controller; }

  public javax.baja.gx.BBrush getBackground() { return background; }
  public void setBackground(javax.baja.gx.BBrush background) { this.background = background; }
  private javax.baja.gx.BBrush background = javax.baja.gx.BBrush.NULL;

  /** Clicks the button from code: invokes the command and fires actionPerformed. */
  public void invokeAction() { doClick(null); }

  /**
   * MenuController supplies the drop down menu of a button.
   */
  public interface MenuController
  {
    BMenu getMenu(BAbstractButton button);
  }

////////////////////////////////////////////////////////////////
// Behavior
////////////////////////////////////////////////////////////////

  /**
   * A release inside the button clicks it.
   */
  public void mouseReleased(BMouseEvent event)
  {
    // Only a release inside the bounds clicks, so moving off the button before releasing cancels
    // the press.
    if (contains(event.getX(), event.getY())) doClick(event);
  }

  /**
   * Invoke the command and fire actionPerformed.
   */
  void doClick(BInputEvent event)
  {
    // The event is null when clicked from code by invokeAction. Without a command only
    // actionPerformed fires; with one, the command runs before listeners hear of the click.
    if (command != null) command.invoke(new CommandEvent(event));
    fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

  /**
   * The text's size plus 4 pixels of padding on each side.
   */
  public void computePreferredSize()
  {
    BFont font = Theme.widget().getTextFont();
    // Measured in the theme's widget font. For example, text 40 wide in a font 12 high gives a
    // preferred size of 48 by 20.
    setPreferredSize(font.width(getText()) + 8, font.getHeight() + 8);
  }

  private Command command;
  private BImage image = BImage.NULL;
  private MenuController menuController;
}
