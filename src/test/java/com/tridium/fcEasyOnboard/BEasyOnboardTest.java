package com.tridium.fcEasyOnboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.BAuthenticationService;
import com.tridium.fcEasyOnboard.env.BEnvironment;
import com.tridium.fcTagDict.dictionary.BFcTagDictionary;
import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nc.security.BUserMapping;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.baja.alarm.BAlarmService;
import javax.baja.event.BEventService;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Test;

/**
 * Builds a station with the services onboarding works on, runs onboarding, then cleans up.
 */
public class BEasyOnboardTest
{
  /**
   * License grants made by the test are revoked after each test so none carry into the next.
   */
  @After
  public void revoke() { LicenseManager.INSTANCE.revokeAllForTest(); }

  @Test
  public void onboardBuildsTheCloudConfigurationAndCleanRemovesIt() throws Exception
  {
    // station.home points at a fresh temp directory so any files the station writes stay out of a
    // real home.
    File home = Files.createTempDirectory("onboard").toFile();
    System.setProperty("station.home", home.getPath());
    // Grants the eventService license feature for this test; revoke() takes it back afterwards.
    LicenseManager.INSTANCE.grantForTest("tridium", "eventService", new HashMap<>());
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BAuthenticationService auth = new BAuthenticationService();
    auth.add("authenticationSchemes", new BAuthenticationSchemeFolder());
    st.getServices().add("AuthenticationService", auth);
    st.getServices().add("UserService", new BUserService());
    st.getServices().add("AlarmService", new BAlarmService());
    st.getServices().add("FoxService", new BFoxService());
    st.getServices().add("EventService", new BEventService());
    st.getServices().add("JobService", new BJobService());
    BTagDictionaryService tags = new BTagDictionaryService();
    st.getServices().add("TagDictionaryService", tags);
    BEasyOnboard onboard = new BEasyOnboard();
    st.getServices().add("EasyOnboard", onboard);
    // Every service is added before start so each one starts with the station.
    st.start();
    onboard.setEnvironment(BEnvironment.qa);

    // Both actions return the ord of a job; finish() waits for it and requires success before
    // anything is checked.
    finish(onboard.doEasyOnBoard());
    assertNotNull(OnboardUtils.getCloudConnector());
    assertEquals("station:|slot:/Services/CloudConnector", OnboardUtils.getCloudSentienceDevice().getConnector().toString());
    assertNotNull(OnboardUtils.getCloudAuthenticationScheme());
    assertEquals(1, OnboardUtils.getCloudUsers().size());
    assertNotNull(OnboardUtils.getCloudAlarmRecipient());
    assertNotNull(OnboardUtils.getCloudEventRecipient());
    BUserMapping[] mappings = OnboardUtils.getCloudAuthenticationScheme().getUserMappings().getChildren(BUserMapping.class);
    assertEquals(2, mappings.length);
    BFcTagDictionary dict = OnboardUtils.getForgeTagDictionary();
    assertEquals(tags, dict.getParent());
    assertEquals("hon", dict.getNamespace());
    assertNotNull(dict.getTagDefinitions().get("pointPath"));
    assertNotNull(dict.getTagRules().get("gateway"));

    // Clean removes everything onboarding added except the CloudConnector, which the last
    // assertion shows is left in place.
    finish(onboard.doClean());
    assertNull(OnboardUtils.getCloudNetwork());
    assertNull(OnboardUtils.getCloudAuthenticationScheme());
    assertTrue(OnboardUtils.getCloudUsers().isEmpty());
    assertNull(OnboardUtils.getCloudAlarmRecipient());
    assertNull(OnboardUtils.getCloudEventRecipient());
    assertNull(OnboardUtils.getForgeTagDictionary());
    assertNotNull(OnboardUtils.getCloudConnector());
  }

  private static void finish(BOrd job) throws InterruptedException
  {
    BJob j = (BJob)job.get();
    // Polls every 100 ms for up to 60 s. A job still alive after that fails the state check
    // instead of hanging the test.
    for (long end = System.currentTimeMillis() + 60000; j.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(100);
    assertEquals(BJobState.success, j.getJobState());
  }
}
