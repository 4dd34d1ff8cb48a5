package com.norderio.entsecHx.orionToolsHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.filter.BStationStringFilter;
import com.norderio.entsec.filter.BThreatLevelEntryFilter;
import com.norderio.entsec.orionTools.BAppTable;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.norderio.entsecHx.filter.BHxStationStringFilterFE;
import com.norderio.entsecHx.filter.BHxThreatLevelEntryFilterFE;
import com.norderio.entsecHx.ldapHx.ui.BHxLdapEntsecRefFE;
import com.norderio.entsecHx.orionHx.BHxRefFE;
import com.norderio.entsecHx.securityUtilHx.query.BHxPasswordEntryFE;
import com.tridium.bql.filter.BEnumFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.bql.filter.BStringFilter;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BHxFieldSheet;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each Hx field editor of 025 writes its value from the station's data and saves the posted edit. */
public class FieldEditorsTest
{
  /**
   * Each case row is: the editor, the object it edits, the slot it edits (null when it edits the
   * object itself), a fragment the written page must contain, the posted form as key/value pairs,
   * and the value save must return.
   */
  @Test
  public void eachEditorShowsItsValueAndSavesThePostedOne() throws Exception
  {
    // Kept in the static field because op() builds the written value of the table case from it, so
    // it must be set before the loop runs.
    ada = st.person("Ada", "Lovelace").ref();
    BRef alan = st.person("Alan", "Lovelace").ref();
    BBadge badge = new BBadge();
    badge.set(BBadge.owner, ada);
    try (OrionSession s = st.app.createSession(null)) { s.insert(badge); }
    BStationStringFilter stations = (BStationStringFilter)filter(new BStationStringFilter());
    BThreatLevelEntryFilter threat = (BThreatLevelEntryFilter)filter(new BThreatLevelEntryFilter());
    BEnumRange levels = BEnumRange.make(new int[] { 1, 5 }, new String[] { "low", "high" });
    threat.setEnumType(BDynamicEnum.make(1, levels));

    List<Object[]> cases = new ArrayList<>();
    // Alan is posted, so save must return his ref even though the page showed Ada as selected.
    cases.add(new Object[] { BHxRefFE.INSTANCE, badge, "owner", "selected='selected'>Ada Lovelace</option>", new String[] { "owner.value", alan.encodeToString() }, alan });
    // This only checks that Alan is offered as an option; which option is selected is not checked.
    cases.add(new Object[] { BHxSmartRefFE.INSTANCE, badge, "owner", ">Alan Lovelace</option>", new String[] { "owner.value", alan.encodeToString() }, alan });
    // The written list holds only Ada (see op()), so only she is checked; the posted value joins
    // both refs with a newline, and save returns a list of both.
    cases.add(new Object[] { BHxSmartRefListFE.INSTANCE, table, "people", "checked='checked'/>Ada Lovelace",
      new String[] { "people.value", ada.encodeToString() + "\n" + alan.encodeToString() }, BRefList.make(BPerson.ORION_TYPE, new BRef[] { ada, alan }) });
    // The old password is shown as '***' and not as its text; the posted "new" becomes the saved
    // password.
    cases.add(new Object[] { BHxPasswordEntryFE.INSTANCE, BPassword.make("old"), null, "value='***'", new String[] { "value", "new" }, BPassword.make("new") });
    cases.add(new Object[] { BHxLdapEntsecRefFE.INSTANCE, BOrd.make("entsecref:/owner/lastName"), null, "entsecref:/owner/lastName\"  selected>Last Name",
      new String[] { "option1", "entsecref:/owner/department" }, BOrd.make("entsecref:/owner/department") });
    // The station filter posts a pattern and an enum choice, and text() renders this as the
    // pattern followed by the tag: "branch branch".
    cases.add(new Object[] { BHxStationStringFilterFE.INSTANCE, stations, null, "value=\"branch\" />Branch",
      new String[] { "string.pattern", "branch", "enumFilter.value", "branch" }, "branch branch" });
    // The threat filter has no pattern, so text() starts with "%" and then gives the chosen tag.
    cases.add(new Object[] { BHxThreatLevelEntryFilterFE.INSTANCE, threat, null, "value=\"high\" />High",
      new String[] { "enumFilter.value", "high" }, "% high" });
    for (Object[] c : cases)
    {
      BHxFieldEditor fe = (BHxFieldEditor)c[0];
      // A fresh page per case, so the contains check only sees this editor's output.
      HxPage page = new HxPage();
      fe.write(op(page, c));
      assertTrue(fe + ": " + page.out(), page.out().contains((String)c[3]));
      BObject saved = fe.save(op(page, c, (String[])c[4]));
      // Saved filters are compared through their text() rendering; every other value is compared
      // by equals.
      assertEquals(fe.toString(), c[5], saved instanceof BEnumFilter || saved instanceof BStringFilter ? text(saved) : saved);
    }
  }

  @Test
  public void theBadgeSheetEditsItsOwnerWithTheRefEditor() throws Exception
  {
    BRef alan = st.person("Alan", "Turing").ref();
    BBadge badge = new BBadge();
    badge.set(BBadge.owner, st.person("Ada", "Byron").ref());
    try (OrionSession s = st.app.createSession(null)) { s.insert(badge); }
    HxPage page = new HxPage();
    BHxFieldSheet.INSTANCE.write(page.op(badge));
    assertTrue(page.out(), page.out().contains("selected='selected'>Ada Byron</option>"));
    BHxFieldSheet.INSTANCE.save(page.op(badge, "owner.value", alan.encodeToString()));
    assertEquals(alan, badge.getOwner());
  }

  @Test
  public void theFilterSheetsEditTheirFilterWithItsEditor() throws Exception
  {
    BStationStringFilter stations = (BStationStringFilter)filter(new BStationStringFilter());
    BThreatLevelEntryFilter threat = (BThreatLevelEntryFilter)filter(new BThreatLevelEntryFilter());
    threat.setEnumType(BDynamicEnum.make(1, BEnumRange.make(new int[] { 1, 5 }, new String[] { "low", "high" })));
    HxPage page = new HxPage();
    BHxFieldSheet.INSTANCE.write(page.op(stations.getParent()));
    assertTrue(page.out(), page.out().contains("value=\"branch\" />Branch"));
    BHxFieldSheet.INSTANCE.write(page.op(threat.getParent()));
    assertTrue(page.out(), page.out().contains("value=\"high\" />High"));
    BHxFieldSheet.INSTANCE.save(page.op(stations.getParent(), "filter.string.pattern", "branch", "filter.enumFilter.value", "branch"));
    assertEquals("branch branch", text(stations));
    BHxFieldSheet.INSTANCE.save(page.op(threat.getParent(), "filter.enumFilter.value", "high"));
    assertEquals("% high", text(threat));
  }

  /** A saved filter's pattern, if it has one, then the tags of its chosen values. */
  private static String text(BObject filter)
  {
    // A station string filter keeps its choice in a child enum filter. Any other filter is cast
    // directly, so text() throws ClassCastException for a filter that is neither type.
    BEnumFilter choice = filter instanceof BStationStringFilter ? ((BStationStringFilter)filter).getEnumFilter() : (BEnumFilter)filter;
    // "%" stands in for the pattern when the filter has none.
    StringBuilder s = new StringBuilder(filter instanceof BStringFilter ? ((BStringFilter)filter).getPattern() : "%");
    for (BEnum e : choice.getEnumValues().getChildren(BEnum.class)) s.append(' ').append(e.getTag());
    return s.toString();
  }

  private static HxOp op(HxPage page, Object[] c, String... form)
  {
    // With no slot, the case object itself is the value being edited; hidePasswordLength=false is
    // merged in for all of these cases, not just the password one.
    if (c[2] == null) return page.op((BObject)c[1], form).mergeFacets(BFacets.make("hidePasswordLength", false));
    // The table is matched by identity, and its written value is a list holding only Ada; every
    // other case reads the current value of the named slot.
    BObject value = c[1] == table ? BRefList.make(BPerson.ORION_TYPE, new BRef[] { ada }) : ((javax.baja.sys.BComplex)c[1]).get((String)c[2]);
    // The child op is named after the slot, which is why the posted keys carry the "owner." or
    // "people." prefix.
    return page.op((BObject)c[1], form).make((String)c[2], value, null);
  }

  private static javax.baja.sys.BComponent filter(javax.baja.sys.BComponent filter)
  {
    // The filter is placed in a set entry named "stationName". The sheet tests write and save that
    // entry, and post their keys under the "filter." prefix.
    BFilterSet set = new BFilterSet();
    set.add("stationName", new BFilterEntry());
    ((BFilterEntry)set.get("stationName")).setFilter(filter);
    // The child count in the name keeps each added set's slot name distinct from the ones before
    // it.
    st.station.add("filters" + st.station.getChildComponents().length, set);
    return filter;
  }

  @BeforeClass
  public static void station()
  {
    st = new SecurityStation();
    // The table goes in before start, and the table case of op() compares against this same
    // instance.
    st.app.add("people", table);
    st.station.start();
  }

  @AfterClass
  public static void stop() { st.stop(); }

  private static final BAppTable table = new BAppTable();
  private static BRef ada;
  private static SecurityStation st;
}
