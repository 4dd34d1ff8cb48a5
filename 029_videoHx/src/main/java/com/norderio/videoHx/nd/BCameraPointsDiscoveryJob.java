/*
 * Discovers cameras on a remote station and adds one learn entry per local camera as a child of
 * this job. run takes the camera extension from the Hx op, gets a Fox session through its parent
 * station and engages it under a per-run interest string until the job ends. getCameras decodes a
 * query from the op's "query" facet and runs it against the remote root; getLearnEntries turns
 * each result row into a BCameraLearnEntry, skipping remote cameras.
 */
package com.norderio.videoHx.nd;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.query.BQueryEngine;
import com.tridium.remoteVideo.nd.BNiagaraCameraExt;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.norderio.entsec.orionTools.RemoteUtil;
import com.norderio.entsec.securityUtil.BSafeSimpleJob;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.hx.HxOp;
import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;

@NiagaraType
public class BCameraPointsDiscoveryJob
  extends BSafeSimpleJob {

  //region Type
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCameraPointsDiscoveryJob.class);
  //endregion
  ///////////////////////////////////////////////////////////////

  public void run(Context c)
    throws Exception {
    HxOp op = (HxOp) c;
    BNiagaraCameraExt niagaraCamera = (BNiagaraCameraExt) op.getComponent();
    BNiagaraStation station = (BNiagaraStation) niagaraCamera.getParent();
    BFoxSession session = RemoteUtil.getFoxSession(station);

    StringBuilder sb = new StringBuilder();
    sb.append(this.getType());
    sb.append(BUuid.make().toString());
    // Type name plus a fresh UUID gives each run its own interest key, so the later disengage
    // releases only this run's hold on the session.
    String interest = sb.toString();

    try {
      session.engageNoRetry(interest);
      BComponent remoteComponent = RemoteUtil.getRemoteComponent(session, "slot:/");
      // The remote root is leased so it stays subscribed while it is queried.
      remoteComponent.lease(10);

      BCameraLearnEntry[] discoveredCameras = getLearnEntries(remoteComponent, c);

      for (int i = 0; i < discoveredCameras.length; i++) {
        // The trailing "?" asks for a unique slot name, so entries added in the same loop do not
        // clash.
        this.add("cameraLearnEntry?", discoveredCameras[i]);
        // Progress is computed before each entry counts as done: with 4 entries the loop reports
        // 0, 25, 50 and 75; with none the loop body never runs, so there is no division by zero.
        setProgress((int) (i * 1.0 / discoveredCameras.length * 100));
      }
    } finally {
      // Runs even when discovery throws, so the engagement never outlives the job.
      session.disengage(interest);
    }
  }

  private BCameraLearnEntry[] getLearnEntries(BComponent remoteComponent, Context c) {
    BITable<?> cameras = getCameras(remoteComponent, c);

    // Columns are looked up by name once; every row is then read through these handles.
    Column displayNameCol = cameras.getColumns().get(TypeSpecPath.DISPLAY_NAME.path);
    Column deviceType = cameras.getColumns().get("type");
    Column slotPath = cameras.getColumns().get(TypeSpecPath.PARENT_COMPONENT_SLOT_PATH.path);

    Array<BCameraLearnEntry> learnEntries = new Array<>(BCameraLearnEntry.class);
    TableCursor<?> cursor = cameras.cursor();

    while (cursor.next()) {
      // Cells are read as text; the type cell must hold a type spec string that BTypeSpec.make can
      // parse.
      String cameraSlotPath = cursor.cell(slotPath).toString();
      String displayName = cursor.cell(displayNameCol).toString();

      // typespec of the component
      BTypeSpec cameraType = BTypeSpec.make(cursor.cell(deviceType).toString());

      // Ignore remote cameras
      if (cameraType.getResolvedType().is(BIRemoteVideoCamera.TYPE)) {
        continue;
      }

      BCameraLearnEntry learnEntry = new BCameraLearnEntry();
      learnEntry.setCameraDescription(displayName);
      learnEntry.setCameraSlotPath(cameraSlotPath);
      learnEntry.setCameraType(cameraType);

      learnEntries.add(learnEntry);
    }
    // trim yields an array sized to the entries actually kept.
    return learnEntries.trim();
  }

  private BITable<?> getCameras(BComponent remoteComponent, Context op) {
    // The query arrives as an encoded value string in the op's facets, or null when the facet is
    // absent.
    String queryStr = op.getFacets().gets("query", null);
    BQuery query = null;
    try {
      query = (BQuery) ValueDocDecoder.unmarshal(queryStr);
    } catch (Exception e) {
      // On a decode failure the error is only logged, query stays null and execution continues.
      log.log(Level.SEVERE, "Failed to prepare query for remote cameras Discovery", e);
    }
    BQueryEngine engine = BQueryEngine.make(remoteComponent.getSpace());
    // The query is resolved against the remote root's ord, so rows describe components in the
    // remote station.
    BITable<?> table = engine.compile(query, remoteComponent.getAbsoluteOrd()).execute();
    return table;
  }

  public static Logger log = Logger.getLogger("entsec");
}
