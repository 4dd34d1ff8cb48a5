package com.norderio.videoHx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.nvideo.VideoFixture;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The video review view, opened by the workbench shell on the alarm console with an alarm's uuid, plays the alarm camera's recording from the alarm time. */
public class VideoReviewViewTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void opensOnTheAlarmAndPlaysTheCamerasRecordingFromTheAlarmTime() throws Exception
  {
    // Files the shell writes under the user home go to the temporary folder, which is removed
    // after the test.
    System.setProperty("baja.userHome", home.getRoot().getPath());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BAlarmService alarms = new BAlarmService();
    alarms.add("console", new BConsoleRecipient());
    st.getServices().add("AlarmService", alarms);
    VideoFixture video = new VideoFixture();
    BRecorderCamera lobby = new BRecorderCamera();
    video.dvr.getCameras().add("lobby", lobby);
    st.add("Video", video.net);
    st.start();

    // Worked example: the recordings start 60 s and 5 s before the event. The lookup at the event
    // time picks the one that started 5 s before, "door forced".
    BAbsTime eventTime = BAbsTime.now().subtract(BRelTime.makeSeconds(30));
    lobby.recordings.put(eventTime.getMillis() - 60000, "earlier");
    lobby.recordings.put(eventTime.getMillis() - 5000, "door forced");
    BAlarmRecord rec = new BAlarmRecord();
    rec.setSourceState(BSourceState.offnormal);
    // The view finds the camera through cameraOrd and the start time through videoEventTimestamp
    // in the alarm data.
    rec.setAlarmData(BFacets.make("cameraOrd", BString.make(lobby.getSlotPathOrd().toString()), "videoEventTimestamp", eventTime));
    try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null)) { c.append(rec); }

    BWbShell shell = new BWbShell();
    BVideoReviewView view = new BVideoReviewView();
    shell.add("view", view);
    shell.setActiveView(view);
    // The view is opened on the console recipient, and the alarm's uuid in the query selects the
    // alarm.
    shell.hyperlink(BOrd.make("station:|slot:/Services/AlarmService/console|view:videoHx:VideoReviewView?uuid=" + rec.getUuid()));

    BVideoPlayback playback = (BVideoPlayback)view.getContent();
    assertFalse(playback.isLive());
    BPlaybackParams params = playback.getVideoStream().getPlaybackParams();
    assertEquals(BPlaybackTypeEnum.play, params.getPlaybackType());
    // Playback starts at the event time itself, not at the start of the recording.
    assertEquals(eventTime, params.getTimeIndex());
    assertEquals("door forced", new BufferedReader(new InputStreamReader(playback.getVideoStream().getInputStream())).readLine());
  }

  @After
  public void stop()
  {
    // st is null when the test failed before creating it.
    if (st != null) st.stop();
    Sys.setStation(null);
  }

  /** A camera that records on alarms: it plays back the recording under way at the time asked, from its own recordings by start time. */
  public static class BRecorderCamera extends VideoFixture.BTestCamera implements BIVideoAlarmRecorder
  {
    public final TreeMap<Long, String> recordings = new TreeMap<>();
    public void startRecordingAlarm(BAlarmRecord alarmRecord) {}
    public void streamToDestination(final BPlaybackParams params, IVideoDestination dest)
    {
      // floorEntry picks the latest recording that started at or before the asked time. Before the
      // first recording it returns null, and getValue then throws.
      final byte[] clip = recordings.floorEntry(params.getTimeIndex().getMillis()).getValue().getBytes();
      dest.receiveVideoStream(new IVideoStream()
      {
        // Each call gives a fresh stream over the same bytes.
        public InputStream getInputStream() { return new ByteArrayInputStream(clip); }
        public BPlaybackParams getPlaybackParams() { return params; }
        public void closeVideoStream() {}
      });
    }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRecorderCamera.class);
  }

  private BStation st;
}
