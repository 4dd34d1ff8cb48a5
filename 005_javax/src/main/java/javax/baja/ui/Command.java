package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.util.Lexicon;

/**
 * Command is a user action shown by buttons and menu items; the
 * widgets made for it follow its enabled state.
 */
public class Command
{
  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  /**
   * Take the label, icon and accelerator from the lexicon keys
   * "key.label", "key.icon" and "key.accelerator".
   */
  public Command(BWidget owner, Lexicon lex, String key)
  {
    // The label uses getText, but the icon and accelerator use get. A missing icon or accelerator
    // key leaves the NULL defaults.
    this(owner, lex.getText(key + ".label"));
    String icon = lex.get(key + ".icon");
    if (icon != null) this.icon = BImage.make(BIcon.make(icon));
    String accel = lex.get(key + ".accelerator");
    if (accel != null) this.accelerator = BAccelerator.make(accel);
  }

  /**
   * Take the label, icon and accelerator from the module's lexicon.
   */
  public Command(BWidget owner, javax.baja.sys.BModule module, String key)
  {
    this(owner, module.getLexicon(), key);
  }

  /**
   * A command with its label, icon, accelerator and description.
   */
  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this(owner, label);
    // A null icon or accelerator keeps BImage.NULL or BAccelerator.NULL.
    if (icon != null) this.icon = icon;
    if (accelerator != null) this.accelerator = accelerator;
    this.description = description;
  }

  public String getDescription() { return description; }
  private String description;

  public BWidget getOwner() { return owner; }
  /**
   * Null when the command has no owner.
   */
  public BWidgetShell getShell() { return owner == null ? null : owner.getShell(); }
  public String getLabel() { return label; }
  public BImage getIcon() { return icon; }
  public BAccelerator getAccelerator() { return accelerator; }

  public boolean isEnabled() { return enabled; }

  /**
   * Enable or disable the command and the widgets made for it.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    // Pushes the state to every registered widget so they stay in step with the command.
    for (BWidget w : widgets) w.setEnabled(enabled);
  }

  /**
   * The widgets that show this command.
   */
  public BWidget[] getRegistry() { return widgets.toArray(new BWidget[0]); }

  /**
   * Register a widget that shows this command.
   */
  void addWidget(BWidget w)
  {
    widgets.add(w);
    // A newly registered widget takes the current enabled state at once.
    w.setEnabled(enabled);
  }

  /**
   * Invoke the command on behalf of an input event.
   */
  public CommandArtifact invoke(CommandEvent event)
  {
    // The event is not used; this behaves exactly as invoke().
    return invoke();
  }

  /**
   * Run doInvoke if the command is enabled; a failure is shown in an error dialog.
   */
  public CommandArtifact invoke()
  {
    // A disabled command returns null without calling doInvoke.
    if (!enabled) return null;
    try
    {
      return doInvoke();
    }
    catch (Exception e)
    {
      // Any Exception from doInvoke is shown under the label and swallowed, so the caller sees
      // only null. Errors still propagate.
      BDialog.error(owner, label, e);
      return null;
    }
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    // The base command does nothing; subclasses override this and may return an artifact.
    return null;
  }

  private final BWidget owner;
  private final String label;
  private BImage icon = BImage.NULL;
  private BAccelerator accelerator = BAccelerator.NULL;
  private boolean enabled = true;
  private final List<BWidget> widgets = new ArrayList<>();
}
