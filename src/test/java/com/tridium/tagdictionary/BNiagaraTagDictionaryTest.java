package com.tridium.tagdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.tagdictionary.tag.BHasPxViewTag;
import com.tridium.tagdictionary.util.ImportUtil;

import java.util.Collections;
import java.util.HashSet;

import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.tagdictionary.BTagRule;
import javax.baja.tagdictionary.TagRule;
import javax.baja.user.BUser;

import org.junit.BeforeClass;
import org.junit.Test;

public class BNiagaraTagDictionaryTest
{
  /**
   * A single station and the static dictionary are shared by all tests, so a test that changes
   * them must restore them.
   */
  @BeforeClass
  public static void startStation()
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BTagDictionaryService service = new BTagDictionaryService();
    service.add("Niagara", dict);
    st.getServices().add("TagDictionaryService", service);
    st.start();
  }

  @Test
  public void loadsTheStandardDictionaryAndIndexesItsRules()
  {
    assertEquals("1.0", dict.getVersion());
    assertEquals(8, dict.getTagDefinitions().getChildComponents().length);
    assertTrue(dict.getTagGroupDefinitions().containsTagId(Id.newId("n:geoLocation")));
    assertTrue(ImportUtil.equivalent(dict, (BSmartTagDictionary)dict.getStandardDictionary()));

    TagRuleIndex index = dict.getTagRuleIndex();
    assertEquals(Collections.singleton(rule("object$20tags")), index.get(Id.newId("n:hasPxView")).get());
    assertEquals(Collections.singleton(rule("station")), index.get(Id.newId("n:geoLocation")).get());
    // An id that no rule adds is not in the index.
    assertFalse(index.contains(Id.newId("n:name")));
  }

  @Test
  public void reimportNeedsAUserAndKeepsThePxSetting()
  {
    dict.getTagDefinitions().remove("point");
    hasPxView().setIncludePxFromRegistry(true);

    // A null context carries no user, so this import changes nothing and "point" stays removed.
    dict.doImportDictionary((Context)null);
    assertNull(dict.getTagDefinitions().get("point"));

    BUser admin = new BUser();
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    dict.doImportDictionary(admin);
    assertNotNull(dict.getTagDefinitions().get("point"));
    // The px setting survives a reimport by a user.
    assertTrue(hasPxView().getIncludePxFromRegistry());
    assertTrue(dict.getTagRuleIndex().get(Id.newId("n:hasPxView")).get().contains(rule("object$20tags")));
    // The setting is restored because the dictionary is shared with the other tests.
    hasPxView().setIncludePxFromRegistry(false);
  }

  @Test
  public void ruleIndexKeepsOneSetPerId()
  {
    TagRuleIndex index = new TagRuleIndex();
    Id a = Id.newId("n:a");
    TagRule r1 = new BTagRule();
    index.add(a, r1);
    // Adding the same rule twice for one id keeps a single entry.
    index.add(a, r1);
    assertEquals(1, index.get(a).get().size());

    // put replaces the whole set for the id.
    index.put(a, new HashSet<>());
    assertTrue(index.get(a).get().isEmpty());
    // An id never added gives an empty Optional.
    assertFalse(index.get(Id.newId("n:b")).isPresent());

    java.util.Set<Id> ids = index.getIndexedIds();
    index.remove(a);
    // The set taken before remove still holds the id, so getIndexedIds returns a copy.
    assertEquals(Collections.singleton(a), ids);
    assertFalse(index.contains(a));
  }

  private static BTagRule rule(String name) { return (BTagRule)dict.getTagRules().get(name); }

  private static BHasPxViewTag hasPxView() { return (BHasPxViewTag)rule("object$20tags").getTagList().get("hasPxView"); }

  private static final BNiagaraTagDictionary dict = new BNiagaraTagDictionary();
}
