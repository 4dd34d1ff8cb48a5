package com.tridium.provisioningNiagara.ui.time;

import com.tridium.provisioningNiagara.time.BNtpSettings;
import com.tridium.provisioningNiagara.time.BSetTimeJobStep;
import com.tridium.provisioningNiagara.time.BTimeStepEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;

/**
 * The fields of a set time step: how the time is set (the supervisor's time, a chosen time or
 * NTP), the chosen time and zone, and the NTP servers.
 */
@NiagaraType
public class BSetTimeEditor
  extends BWbEditor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetTimeEditor.class);

  public BSetTimeEditor()
  {
    // The tags must match BTimeStepEnum tags, because doSaveValue looks up the chosen text in that
    // enum's range.
    for (String tag : new String[] { "supervisor", "selected", "ntp" }) method.getList().addItem(tag);
    method.setText("supervisor");
    // Defaults to the current time and the local zone, so a chosen-time step starts from values
    // that can be saved.
    dateTime.setText(BAbsTime.now().encodeToString());
    timeZone.setText(BTimeZone.getLocal().getId());
    // Two columns, each label followed by its field. The empty label keeps the checkbox in the
    // field column.
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(LEX.getText("SetTimeEditor.method")));
    grid.add(null, method);
    grid.add(null, new BLabel(LEX.getText("SetTimeEditor.dateTime")));
    grid.add(null, dateTime);
    grid.add(null, new BLabel(LEX.getText("SetTimeEditor.timeZone")));
    grid.add(null, timeZone);
    grid.add(null, new BLabel(LEX.getText("SetTimeEditor.ntpServers")));
    grid.add(null, servers);
    grid.add(null, new BLabel(""));
    grid.add(null, ntpEnabled);
    setContent(grid);
  }

  /** Shows the settings of the step. */
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    BSetTimeJobStep step = (BSetTimeJobStep)value;
    method.setText(step.getTimeSetMethod().getTag());
    // A null time or zone leaves the text already shown in place: the defaults, or a previously
    // loaded step's values.
    if (!step.getDateTime().isNull()) dateTime.setText(step.getDateTime().encodeToString());
    if (!step.getTimeZone().isNull()) timeZone.setText(step.getTimeZone().getId());
    servers.setText(step.getNtpSettings().getServers());
    ntpEnabled.setSelected(step.getNtpSettings().getNtpEnabled());
  }

  /** A new step with the settings shown. */
  @Override
  public BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Only the fields of the chosen method are saved. The fields of the other methods are dropped.
    switch (BTimeStepEnum.DEFAULT.getRange().get(method.getText()).getOrdinal())
    {
      case BTimeStepEnum.ORDINAL_selected:
        // The typed time and zone text is parsed only here, at save time.
        return new BSetTimeJobStep(BAbsTime.make(dateTime.getText()), BTimeZone.make(timeZone.getText()));
      case BTimeStepEnum.ORDINAL_ntp:
        BNtpSettings ntp = new BNtpSettings();
        ntp.set(BNtpSettings.servers, BString.make(servers.getText()));
        ntp.set(BNtpSettings.ntpEnabled, BBoolean.make(ntpEnabled.isSelected()));
        return new BSetTimeJobStep(ntp);
      // Supervisor, and any other ordinal, saves a step that carries no settings.
      default:
        return new BSetTimeJobStep();
    }
  }

  private static final Lexicon LEX = Lexicon.make("provisioningNiagara");

  private final BTextDropDown method = new BTextDropDown(false);
  private final BTextField dateTime = new BTextField();
  private final BTextField timeZone = new BTextField();
  private final BTextField servers = new BTextField();
  private final BCheckBox ntpEnabled = new BCheckBox(LEX.getText("SetTimeEditor.ntpEnabled"));
}
