package com.tridium.workbench.fieldeditors;

import static org.junit.Assert.*;

import com.norderio.entsecHx.HxPage;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.report.BExportSourceInfo;
import com.tridium.report.ui.BExportSourceInfoFE;
import com.tridium.ui.BOptionDialog;
import com.tridium.weather.nws.BNwsWeatherProvider;
import com.tridium.weather.nws.hx.BHxNwsWeatherProviderFE;
import com.tridium.workbench.celleditors.BBrushCE;
import com.tridium.workbench.celleditors.BDoubleCE;
import com.tridium.workbench.celleditors.BEnumCE;
import com.tridium.workbench.celleditors.BFloatCE;
import com.tridium.workbench.celleditors.BFontCE;
import com.tridium.workbench.celleditors.BObjectCE;
import com.tridium.workbench.fieldeditors.bajaui.BLayoutDimensionFE;
import com.tridium.workbench.fieldeditors.bajaui.BLayoutSizeUnits;
import com.tridium.workbench.role.BRoleFE;

import javax.baja.agent.AgentInfo;
import javax.baja.category.BCategoryService;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLayoutDimension;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.user.BUser;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.celleditor.BButtonCE;
import javax.baja.workbench.celleditor.BWbCellEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each field and cell editor, found as the shell finds it (the slot's fieldEditor facet, else the agents of the value's
 * type), loads a property of a component in a started station, takes an edit in its own widget and saves it back.
 */
public class EditorsRoundTripTest
{
  /**
   * Each test gets a new started station set as the process's station. The role service holds two
   * roles so that the role editor has more than one to offer.
   */
  @Before
  public void startStation() throws Exception
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BRoleService roles = new BRoleService();
    st.getServices().add("RoleService", roles);
    st.getServices().add("CategoryService", new BCategoryService());
    // The "roles" case selects the second entry of the role check list and expects
    // "operator,admin", so both roles must exist.
    roles.add("operator", new BRole());
    roles.add("admin", new BRole());
    st.add("editors", comp = new BComponent());
    comp.add("user", user = new BUser());
    st.start();
    // Dialog answers are queued on this with then, before the call that opens the dialog, since
    // the answer runs while the dialog opens.
    dialogs = DialogAnswers.install();
  }

  @After
  public void stopStation()
  {
    // The station is stopped and the global station is cleared, so the next test starts from no
    // station.
    st.stop();
    Sys.setStation(null);
  }

  /** An edit made in the editor's widgets. */
  interface Edit { void apply(BWbEditor editor) throws Exception; }

  /** The property, its value and facets, the editor the shell finds for it, the edit, and the value saved back. */
  static final class Case
  {
    /**
     * The owner is comp for every case but "roles", which edits the user's existing roles
     * property.
     */
    Case(BComplex owner, String name, BValue value, BFacets facets, Class<?> editor, Edit edit, BValue expected)
    {
      this.owner = owner; this.name = name; this.value = value; this.facets = facets;
      this.editor = editor; this.edit = edit; this.expected = expected;
    }
    final BComplex owner; final String name; final BValue value; final BFacets facets;
    final Class<?> editor; final Edit edit; final BValue expected;
  }

  /** Each case's editor is the one the shell finds, and the edit made in its widgets is what the component holds after the save. */
  @Test
  public void editorsSaveEditsBack() throws Exception
  {
    // The time case starts at the first instant and types the encoded form of the second.
    BAbsTime then = BAbsTime.make(1704067200000L), later = BAbsTime.make(1706745600000L);
    // The fieldEditor facet picks the limited editor, and the range keeps only ordinals 0 and 2.
    // Drop-down index 1 is therefore "pref" (ordinal 2), whereas the unlimited "unit" case gets
    // percent at index 1.
    BFacets limited = BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, "workbench:LimitedFrozenEnumFE"),
      BFacets.make(BFacets.RANGE, BEnumRange.make(new int[] { 0, 2 }, new String[] { "abs", "pref" })));
    // The module name of BLayoutSizeUnits, chosen in the type spec editor's first drop-down.
    String units = BLayoutSizeUnits.TYPE.getModuleName();
    Case[] cases =
    {
      fe("time", then, null, BAbsTimeFE.class, e -> text(e, 0, later.encodeToString()), later),
      fe("flag", BBoolean.FALSE, null, BBooleanFE.class, e -> widget(e, BCheckBox.class, 0).setSelected(true), BBoolean.TRUE),
      fe("count", BInteger.make(5), null, BIntegerFE.class, e -> text(e, 0, "42"), BInteger.make(42)),
      fe("ratio", BFloat.make(1.5f), null, BFloatFE.class, e -> text(e, 0, "2.25"), BFloat.make(2.25f)),
      fe("gain", BDouble.make(0.5), null, BFloatFE.class, e -> text(e, 0, "0.125"), BDouble.make(0.125)),
      fe("delay", BRelTime.make(1000), null, BRelTimeFE.class, e -> text(e, 0, "2500"), BRelTime.make(2500)),
      fe("unit", BLayoutSizeUnits.abs, null, BFrozenEnumFE.class, e -> drop(e, 0).setSelectedIndex(1), BLayoutSizeUnits.percent),
      fe("limited", BLayoutSizeUnits.abs, limited, BLimitedFrozenEnumFE.class, e -> drop(e, 0).setSelectedIndex(1), BLayoutSizeUnits.pref),
      fe("secret", BPassword.make("old"), BFacets.make(BFacets.FIELD_EDITOR, "workbench:DefaultPasswordFE"), BDefaultPasswordFE.class,
        e -> text(e, 0, "n3w"), BPassword.make("n3w")),
      fe("recordType", BTypeSpec.make("baja", "Boolean"), null, BTypeSpecFE.class, e ->
        {
          // The module is chosen before the type name, which is chosen in the second drop-down.
          drop(e, 0).setSelectedItem(units);
          drop(e, 1).setSelectedItem("LayoutSizeUnits");
        }, BTypeSpec.make(units, "LayoutSizeUnits")),
      fe("period", BDynamicTimeRange.TODAY, null, BDynamicTimeRangeFE.class, e -> text(e, 0, BDynamicTimeRange.LAST_WEEK.encodeToString()),
        BDynamicTimeRange.LAST_WEEK),
      fe("width", BLayoutDimension.make(10, BLayoutDimension.ABS), null, BLayoutDimensionFE.class, e ->
        {
          // The layout dimension editor holds a double cell editor for the amount and an enum cell
          // editor for the unit. Unit index 1 is expected to save as PERCENT.
          widget(e, BDoubleCE.class, 0).getTextField().setText("25");
          widget(e, BEnumCE.class, 0).getDropDown().setSelectedIndex(1);
        }, BLayoutDimension.make(25, BLayoutDimension.PERCENT)),
      new Case(user, "roles", BString.make("operator"), null, BRoleFE.class, e -> widget(e, BCheckList.class, 0).getSelection().select(1),
        BString.make("operator,admin")),
      ce("scale", BFloat.make(1.5f), BFloatCE.class, e -> text(e, 0, "3.5"), BFloat.make(3.5f)),
      ce("mode", BLayoutSizeUnits.abs, BEnumCE.class, e -> ((BEnumCE)e).getDropDown().setSelectedIndex(2), BLayoutSizeUnits.pref),
      ce("timeout", BRelTime.make(1000), BObjectCE.class, e -> press(e, "4000"), BRelTime.make(4000)),
      ce("fill", BColor.red.toBrush(), BBrushCE.class, e -> press(e, "#ff0000ff"), BColor.blue.toBrush()),
      ce("font", BFont.make("Dialog", 12), BFontCE.class, e -> press(e, "bold 14pt Dialog"), BFont.make("Dialog", 14, java.awt.Font.BOLD)),
    };
    for (Case c : cases)
    {
      // A case on comp adds a new slot with its facets (NULL when none), so makeFor sees that
      // slot's fieldEditor facet. The user's roles slot already exists and is only set.
      if (c.owner == comp) comp.add(c.name, c.value, 0, c.facets == null ? BFacets.NULL : c.facets);
      else c.owner.set(c.name, c.value);
      Property p = c.owner.getProperty(c.name);
      BFacets cx = c.owner.getSlotFacets(p);
      BValue v = c.owner.get(p);
      // Cell editors come from the value type's agents and field editors from makeFor with the
      // slot facets. The asserted class shows which path found the editor.
      BWbEditor ed = BWbCellEditor.class.isAssignableFrom(c.editor) ? cellEditorFor(v) : BWbFieldEditor.makeFor(v, cx);
      assertNotNull(c.name, ed);
      assertEquals(c.name, c.editor, ed.getClass());
      // makeFor hands back a field editor already holding v, as the layout test's first save
      // shows. An agent's cell editor is a new instance and must be loaded first.
      if (ed instanceof BWbCellEditor) ed.loadValue(v, cx);
      c.edit.apply(ed);
      // A complex value is saved into a copy, so the editor does not write into the object the
      // component still holds before set.
      c.owner.set(p, (BValue)ed.saveValue(v instanceof BComplex ? v.newCopy() : v, cx));
      assertEquals(c.name, c.expected, c.owner.get(p));
    }
  }

  /** The export source editor's wizard takes the source ord in its ord editor, then one of the source's exporters, and saves both. */
  @Test
  public void exportSourceEditorSavesSourceAndExporter() throws Exception
  {
    comp.add("export", new BExportSourceInfo());
    // No facets are passed, so the editor is found from the value's type alone.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(comp.get("export"), null);
    assertTrue(fe instanceof BExportSourceInfoFE);
    BWbShell shell = new BWbShell();
    shell.add("export", fe);
    shell.hyperlink(BOrd.make("station:|slot:/editors"));
    // A one-element array lets the answer lambda record the exporter it chose, because captured
    // locals must be effectively final.
    String[] chosen = new String[1];
    dialogs.then(s ->
    {
      WizardModel wizard = DialogAnswers.find(s, BWizard.class).get(0).getModel();
      widget(wizard.getContent(), BOrdFE.class, 0).getTextField().setText("station:|slot:/editors/user");
      // The exporter list is on the wizard's second page, filled for the source ord typed on the
      // first.
      wizard.next();
      BListDropDown exporters = drop(wizard.getContent(), 0);
      // The last exporter is chosen whatever the count is, so the assert compares against the item
      // read back, not a fixed name.
      exporters.setSelectedIndex(exporters.getList().getItemCount() - 1);
      chosen[0] = (String)exporters.getSelectedItem();
      assertTrue(wizard.finish());
    });
    ((BExportSourceInfoFE)fe).getEditButton().invokeAction();
    // Like the cases above, the edit is saved into a copy of the component's value.
    comp.set("export", (BValue)fe.saveValue(comp.get("export").newCopy(), null));
    BExportSourceInfo saved = (BExportSourceInfo)comp.get("export");
    assertEquals(BOrd.make("station:|slot:/editors/user"), saved.getSource());
    assertEquals(chosen[0], saved.getAgentId());
  }

  /** The Hx editor of the NWS provider, found among its type's agents, writes the station's state and saves the place picked. */
  @Test
  public void hxNwsProviderEditorSavesPlaceBack() throws Exception
  {
    BNwsWeatherProvider provider = new BNwsWeatherProvider();
    provider.setStationId("KRIC");
    comp.add("nws", provider);
    BHxFieldEditor fe = null;
    // The first Hx field editor among the agents of the provider's type is taken, and later
    // matches are ignored.
    for (AgentInfo a : Sys.getRegistry().getAgents(TypeInfo.of(provider.getType())).list())
      if (fe == null && a.getAgentType().is(BHxFieldEditor.TYPE)) fe = (BHxFieldEditor)a.getAgentType().getInstance();
    assertTrue(fe instanceof BHxNwsWeatherProviderFE);
    HxPage page = new HxPage();
    // Writing the form must select the state that holds the station id set above.
    fe.write(page.op(provider));
    assertTrue(page.out().contains("<option selected='selected' value='Virginia'>"));
    // These form values name a state and a location, and save must turn the location into its
    // station id.
    HxOp op = page.op(provider, "state", "Virginia", "location", "Norfolk International Airport");
    fe.save(op);
    assertEquals("KORF", ((BNwsWeatherProvider)comp.get("nws")).getStationId());
  }

  /** Presses the button cell editor and, in the dialog it opens, types the text into its field editor and presses OK. */
  private void press(BWbEditor ce, String text) throws Exception
  {
    // This is queued before pressed() opens the dialog. It types into the dialog's first text
    // field and presses OK.
    dialogs.then(s -> { DialogAnswers.find(s, BTextField.class).get(0).setText(text); ((BOptionDialog)s).getOkButton().invokeAction(); });
    ((BButtonCE)ce).pressed();
  }

  private Case fe(String name, BValue v, BFacets facets, Class<?> editor, Edit edit, BValue expected)
  {
    return new Case(comp, name, v, facets, editor, edit, expected);
  }

  /**
   * Cell editor cases add the slot with no facets.
   */
  private Case ce(String name, BValue v, Class<?> editor, Edit edit, BValue expected)
  {
    return new Case(comp, name, v, null, editor, edit, expected);
  }

  /** The first cell editor among the agents of the value's type, nearest type first. */
  private static BWbCellEditor cellEditorFor(BObject v)
  {
    // Agents are listed nearest type first, so a cell editor registered on a subtype wins over one
    // on its supertype.
    for (AgentInfo a : Sys.getRegistry().getAgents(TypeInfo.of(v.getType())).list())
      if (a.getAgentType().is(BWbCellEditor.TYPE)) return (BWbCellEditor)a.getAgentType().getInstance();
    // No cell editor agent gives null, which the caller's assertNotNull reports with the case
    // name.
    return null;
  }

  private static <T> T widget(BComplex root, Class<T> cls, int index)
  {
    // The index counts matches in the order DialogAnswers.find returns them, and is out of bounds
    // if there are too few.
    return DialogAnswers.find(root, cls).get(index);
  }

  private static BListDropDown drop(BComplex root, int index) { return widget(root, BListDropDown.class, index); }

  private static void text(BComplex root, int index, String text) { widget(root, BTextField.class, index).setText(text); }

  private BStation st;
  private BComponent comp;
  private BUser user;
  private DialogAnswers dialogs;
}
