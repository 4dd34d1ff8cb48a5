/*
 * Opens a video playback for one alarm record, chosen by the "uuid" parameter of the active view
 * query, under the component being viewed. doLoadValue looks up the record with getAlarmRecord and
 * builds a caption with toSummaryString. It then resolves the record's camera and puts a
 * BVideoPlayback hooked to that camera into the view. The loaded flag set at the end of loading
 * gates paint.
 */
package com.norderio.videoHx.ui;

import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.ui.alarm.AlarmConsoleExt;
import com.tridium.videoDriver.ui.alarm.BAlarmConsoleVideoPlayerDialog;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.workbench.view.BWbView;

@NiagaraType(
   agent = @AgentOn(
      types = {"alarm:ConsoleRecipient", "entsec:AlarmHistory"},
      requiredPermissions = "r",
      app = "entsec"
   )
)
public class BVideoReviewView extends BWbView {
   public Type getType() {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BVideoReviewView.class);

   // Without a view query nothing is looked up and the view stays empty. A null uuid makes
   // getAlarmRecord return null, which ends loading early.
   public void doLoadValue(BObject value, Context cx) {
      BComponent recipient = value.asComponent();
      ViewQuery query = this.getWbShell().getActiveOrdTarget().getViewQuery();
      if (query != null) {
         String uuid = query.getParameter("uuid");
         try {
            BAlarmRecord alarmRecord = this.getAlarmRecord(recipient, uuid);
            if (alarmRecord == null) {
               return;
            }

            // The caption uses the video event time from the alarm data when it is present. If
            // that time is missing or null, playback seeks to the record's own timestamp and the
            // caption is wrapped in the lexicon's approximate-time text.
            BAbsTime alarmTime = (BAbsTime)alarmRecord.getAlarmData().get("videoEventTimestamp");
            String alarmSummary = this.toSummaryString(alarmRecord, alarmTime);
            if (alarmTime == null || alarmTime.isNull()) {
               alarmTime = alarmRecord.getTimestamp();
               alarmSummary = VideoDriverLexicon.LEX.getText("AlarmRecallTimeApproximate", new Object[]{alarmSummary});
            }

            BOrd videoCameraOrd = AlarmConsoleExt.resolveVideoCameraObject(recipient, alarmRecord);
            // A missing or BOrd.NULL camera ord reports an error dialog instead of building a
            // playback.
            if (videoCameraOrd != null && !videoCameraOrd.equals(BOrd.NULL)) {
               BObject videoCameraObject = videoCameraOrd.get(recipient);
               // Playback is made live unless the resolved camera object implements
               // BIVideoAlarmRecorder.
               boolean shouldBeLive = !(videoCameraObject instanceof BIVideoAlarmRecorder);
               BVideoPlayback videoPlayback = new BVideoPlayback(alarmSummary, alarmTime, shouldBeLive);
               this.setContent(videoPlayback);
               BAlarmConsoleVideoPlayerDialog.hookViewToCamera(videoCameraObject, alarmRecord, videoPlayback);
            } else {
               BDialog.error(this, VideoDriverLexicon.LEX.getText("UnableToPlayAlarmVideo"), VideoDriverLexicon.LEX.getText("UnableToResolveCameraForAlarmRecord"), VideoDriverLexicon.LEX.getText("UnableToResolveCameraForAlarmRecord.Details"));
            }
         } catch (BajaRuntimeException bre) {
            // BajaRuntimeException is caught before the general Exception, so its message is
            // placed into the dialog text. Any other exception shows a generic message and also
            // prints its stack trace.
            BDialog.error(this, VideoDriverLexicon.LEX.getText("UnableToPlayAlarmVideo"), VideoDriverLexicon.LEX.getText("UnableToPlayAlarmVideo2", new Object[]{bre.getMessage()}), bre);
         } catch (Exception e) {
            BDialog.error(this, VideoDriverLexicon.LEX.getText("UnableToPlayAlarmVideo"), VideoDriverLexicon.LEX.getText("UnableToPlayAlarmVideo"), e);
            e.printStackTrace();
         }
      }

      // This line is reached on every path except the early return when no record is found. In
      // that case loaded stays false and paint keeps drawing nothing.
      this.loaded = true;
   }

   @Override
   public void paint(Graphics g) {
      // Drawing is held back until doLoadValue has finished.
      if (this.loaded) {
         super.paint(g);
      }
   }

   // Open alarms are searched first. Only if none match is the whole alarm database queried with
   // the same uuid. The first matching row is returned, or null when neither query yields a row.
   private BAlarmRecord getAlarmRecord(BComponent base, String uuid) {
      if (uuid == null) {
         return null;
      } else {
         BOrd ord = BOrd.make("alarm:|bql:select * from openAlarms where uuid = Uuid '" + uuid + "'");
         BITable<?> result = (BITable)ord.resolve(base).get();
         Cursor<?> cur = result.cursor();
         BAlarmRecord alarm = null;
         if (cur.next()) {
            alarm = (BAlarmRecord)cur.get();
         } else {
            ord = BOrd.make("alarm:|bql:select * where uuid = Uuid '" + uuid + "'");
            result = (BITable)ord.resolve(base).get();
            cur = result.cursor();
            if (cur.next()) {
               alarm = (BAlarmRecord)cur.get();
            }
         }

         return alarm;
      }
   }

   // The result has the form message, then " <-> " if the message text is not blank, then the
   // timestamp, then ": (ack:source) ". For example, an empty msgText gives "time: (ack:source) "
   // with no separator. A null alarmTime falls back to the record timestamp.
   protected String toSummaryString(BAlarmRecord selectedRecord, BAbsTime alarmTime) {
      StringBuffer s = new StringBuffer(selectedRecord.getAlarmData().gets("msgText", ""));
      if (s.toString().trim().length() > 0) {
         s.append(" <-> ");
      }

      if (alarmTime == null) {
         s.append(selectedRecord.getTimestamp().toString(BAlarmRecord.TIMESTAMP_FACETS));
      } else {
         s.append(alarmTime.toString(BAlarmRecord.TIMESTAMP_FACETS));
      }

      s.append(": (").append(selectedRecord.getAckState()).append(':').append(selectedRecord.getSourceState()).append(") ");
      return s.toString();
   }

   // This flag is written only at the end of doLoadValue and read by paint.
   boolean loaded = false;
}
