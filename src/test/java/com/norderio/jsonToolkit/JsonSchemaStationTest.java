/*
 * Runs JSON toolkit components inside one in-memory station that the class-level setup builds and
 * starts once, so every test shares the same station, services, licence map and the two points
 * added at setup. Setup grants both licence attributes and a maintenance expiry a day ahead, gives
 * the station a temp home, and adds the history, user and schema services before starting the
 * station; teardown reverses this. Outbound tests build schemas, force generation and compare
 * output strings, while inbound tests feed JSON strings to routers, selectors and handlers and
 * check the points or alarms they reach. Tests whose result appears later poll with a sixty-second
 * deadline, and the two tests that change the licence or the expiry restore them in finally blocks
 * so later tests see the starting grants.
 */
package com.norderio.jsonToolkit;

import static org.junit.Assert.*;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaBuilder;
import com.tridium.sys.license.NLicenseManager;

import com.norderio.jsonToolkit.inbound.selector.BJsonArrayForEachSelector;
import com.norderio.jsonToolkit.inbound.selector.BJsonFindAllSelector;
import com.norderio.jsonToolkit.inbound.selector.BJsonLengthSelector;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import javax.baja.agent.AgentInfo;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.OrdTarget;
import java.util.Map;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.BAlarmExportMarkerFilter;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.inbound.handler.BAlarmUuidAckHandler;
import com.norderio.jsonToolkit.inbound.handler.exportMarker.BJsonExportRegistrationHandler;
import com.norderio.jsonToolkit.inbound.handler.exportMarker.BJsonExportSetpointHandler;
import com.norderio.jsonToolkit.inbound.routing.BJsonDemuxRouter;
import com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter;
import com.norderio.jsonToolkit.inbound.selector.BJsonAtArrayIndex;
import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.security.BPermissionsMap;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Cursor;
import com.norderio.jsonToolkit.outbound.schema.alarm.BJsonAlarmRecipient;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BJsonSchemaAlarmRecordProperty;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import javax.baja.sys.BRelTime;
import javax.baja.control.BNumericPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.util.BUuid;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BString;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import com.norderio.jsonToolkit.outbound.schema.array.BJsonSchemaArray;
import com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter;
import com.norderio.jsonToolkit.outbound.schema.query.BRelativeHistoryQuery;
import com.norderio.jsonToolkit.outbound.schema.relative.BBaseAndOutputPair;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import javax.baja.history.BNumericTrendRecord;
import com.tridium.program.BCode;
import com.tridium.program.BProgramAction;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.util.BFolder;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** JSON schemas of the JSON toolkit writing payloads from the data of a running station. */
public class JsonSchemaStationTest
{
  /**
   * Builds the shared station once before any test: the licence and maintenance grants come first,
   * then services and points are added, and the station starts last so everything added here
   * starts with it.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    // Both attributes are granted so that export, which schemas need, and import, which routing
    // and selectors need, are licensed; this same map is granted again when the selector test
    // restores the licence.
    licence.put("export", "true");
    licence.put("import", "true");
    // The grant is for the test run only; teardown revokes all test grants.
    LicenseManager.INSTANCE.grantForTest("tridium", "jsonToolkit", licence);
    ((NLicenseManager)LicenseManager.INSTANCE).setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() + 86400000L);
    // The station home is a fresh temp directory on each run.
    System.setProperty("station.home", Files.createTempDirectory("jsonStation").toString());
    // Mounts the station as the root of a space named station, which the station: ords in the
    // tests resolve against.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    // The relative history test looks this service up through Sys.getService to create its
    // history.
    station.getServices().add("HistoryService", new BHistoryService());
    BUserService users = new BUserService();
    BUser integration = new BUser();
    // The schema service is set below to run as this user, which holds super-user permissions.
    integration.setPermissions(BPermissionsMap.SUPER_USER);
    users.add("integration", integration);
    station.getServices().add("UserService", users);
    // Kept in a static field so the expiry test can reach its maintenance monitor and licence
    // property.
    service = new BJsonSchemaService();
    service.setRunAsUser("integration");
    station.getServices().add("JsonSchemaService", service);
    BJsonExportMarker marker = new BJsonExportMarker();
    // A fixed id lets the inbound setpoint test name this point by the same id in its message.
    marker.setId("9f1c2d-uuid");
    marker.setPlatformWritable(true);
    setpoint.add("jsonExportMarker", marker);
    station.add("setpoint", setpoint);
    // Set before start, so the bound schema property reads 21.5.
    temp.getOut().setValue(21.5);
    station.add("temp", temp);
    station.start();
  }

  /**
   * Stops the station, then clears the global station reference and the licence grants, so nothing
   * set up here outlives the class.
   */
  @AfterClass
  public static void stop()
  {
    station.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** A schema of a fixed and a bound property in a root object writes the point's value. */
  @Test
  public void schemaWritesBoundPointValue() throws Exception
  {
    // The root object gets a fixed site property and then a property bound by ord to the temp
    // point; the expected output keeps that order.
    BJsonSchema schema = new JsonSchemaBuilder()
      .withRootObject()
      .withFixedStringProperty("site", "plant")
      .withBoundProperty("temp", BOrd.make("station:|slot:/temp"))
      .build();
    // Adding to the running station starts the schema.
    station.add("schema", schema);
    // Generation is forced rather than waited for; null is the action argument.
    schema.doForceGenerateJson(null);
    System.out.println("OUT " + schema.getOutput());
    // 21.5 is the value given to temp in setup, written as a JSON number.
    assertEquals("{\"site\":\"plant\",\"temp\":21.5}", schema.getOutput());
  }

  /** An inbound message names a point by its export marker's id; the handler writes the value to the point's input. */
  @Test
  public void inboundSetPointReachesThePointOfTheExportMarker() throws Exception
  {
    BJsonExportSetpointHandler handler = new BJsonExportSetpointHandler();
    station.add("setpointHandler", handler);
    // The niagaraId matches the marker under setpoint, so the handler finds that marker's point
    // and writes 55.5 to its fallback slot, which the assert then expects on out.
    handler.doRoute(BString.make("{\"niagaraId\":\"9f1c2d-uuid\",\"slotName\":\"fallback\",\"value\":55.5}"), null);
    // The handler's last result is the assertion message, so a failure shows what the handler
    // reported.
    assertEquals(handler.getLastResult(), 55.5, setpoint.getOut().getValue(), 0.0);
    // An id with no registered marker sets the handler's status to fault and leaves the point at
    // 55.5, as the next two asserts check.
    handler.doRoute(BString.make("{\"niagaraId\":\"unknown\",\"slotName\":\"fallback\",\"value\":1}"), null);
    assertTrue(handler.getStatus().isFault());
    assertEquals(55.5, setpoint.getOut().getValue(), 0.0);
  }

  /**
   * Messages through the message router: a registration gives the marked point its UUID, so its
   * alarm passes the export-marker filter under that UUID; an ack picked out by JSONPath selectors
   * acks the alarm in the alarm service; a write by the UUID reaches the point.
   */
  @Test
  public void routedMessagesRegisterTheMarkerAckItsAlarmAndWriteThePoint() throws Exception
  {
    // Set before the alarm service is created and added, so it gets a fresh temp directory.
    System.setProperty("baja.userHome", Files.createTempDirectory("alarms").toString());
    BAlarmService alarms = new BAlarmService();
    station.getServices().add("AlarmService", alarms);
    BOutOfRangeAlgorithm high = new BOutOfRangeAlgorithm();
    high.setHighLimit(80);
    // Only the high limit is enabled, low false and high true, so a value above the limit of 80
    // goes offnormal.
    high.setLimitEnable(new BLimitEnable(false, true));
    BAlarmSourceExt alarmExt = new BAlarmSourceExt();
    alarmExt.setOffnormalAlgorithm(high);
    BNumericWritable point = new BNumericWritable();
    point.add("alarm", alarmExt);
    // An empty id marks the point as not yet registered; the registration message below fills it
    // in.
    point.add("marker", BJsonExportMarker.make("", true));
    station.add("alarmed", point);
    BAlarmExportMarkerFilter filter = new BAlarmExportMarkerFilter();
    station.add("alarmFilter", filter);
    // The filter receives alarms from the default alarm class's alarm topic and records the export
    // id it matched.
    filter.linkTo(alarms.getDefaultAlarmClass(), BAlarmClass.alarm, BAlarmExportMarkerFilter.in);

    BJsonMessageRouter router = new BJsonMessageRouter();
    // Each message type becomes a string slot on the router; the messageType of a message picks
    // the slot it lands in, and links from those slots lead to the handlers below.
    for (String type : new String[] { "register", "ack", "write" }) router.add(type, BString.DEFAULT);
    station.add("router", router);
    BJsonExportRegistrationHandler register = new BJsonExportRegistrationHandler();
    // The find-all selector collects every value under the key request, and the at-index selector
    // passes one element of that list on to the ack handler.
    BJsonFindAllSelector request = new BJsonFindAllSelector();
    request.setKey("request");
    BJsonAtArrayIndex first = new BJsonAtArrayIndex();
    BAlarmUuidAckHandler ack = new BAlarmUuidAckHandler();
    BJsonExportSetpointHandler write = new BJsonExportSetpointHandler();
    station.add("register", register);
    station.add("request", request);
    station.add("first", first);
    station.add("ack", ack);
    station.add("write", write);
    // Register and write links go straight from router slots to handlers; the ack slot goes
    // through both selectors before reaching the ack handler.
    register.linkTo(router, router.getSlot("register"), BJsonExportRegistrationHandler.route);
    request.linkTo(router, router.getSlot("ack"), BJsonFindAllSelector.route);
    first.linkTo(request, BJsonFindAllSelector.out, BJsonAtArrayIndex.route);
    ack.linkTo(first, BJsonAtArrayIndex.out, BAlarmUuidAckHandler.route);
    write.linkTo(router, router.getSlot("write"), BJsonExportSetpointHandler.route);

    // The platform id the registration gives to the marker.
    String uuid = "3f2a9c1e-7d4b-4e0a-9b6c-2d8e5f1a0c47";
    // The point's handle ord names it, as its marker has no id yet.
    router.doRoute(BString.make("{\"messageType\":\"register\",\"niagaraId\":\"" + point.getHandleOrd() + "\",\"platformId\":\"" + uuid + "\"}"), null);
    BJsonExportMarker marker = (BJsonExportMarker)point.get("marker");
    // Polls every 50 ms for up to 60 s until the registration fills in the marker id.
    for (long end = System.currentTimeMillis() + 60000; marker.getId().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertEquals(uuid, marker.getId());
    // A fallback of 90 is above the high limit of 80; execute moves it to out so the alarm
    // extension can go offnormal.
    point.setFallback(new BStatusNumeric(90));
    point.execute();
    BAlarmRecord alarm = null;
    // Polls the open alarms every 50 ms until one is read and the filter has an export id, opening
    // and closing a connection and cursor on each pass.
    for (long end = System.currentTimeMillis() + 60000; (alarm == null || filter.getCurrentExportId().isEmpty()) && System.currentTimeMillis() < end; Thread.sleep(50))
      try (AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> c = conn.getOpenAlarms())
      {
        // Takes the first open alarm the cursor gives.
        if (c.next()) alarm = c.get();
      }
    // The filter matched the alarm's source to the marker registered under the UUID.
    assertEquals(uuid, filter.getCurrentExportId());

    // The user and the alarm's UUID sit inside a request object, which the selectors pick out for
    // the ack handler.
    router.doRoute(BString.make("{\"messageType\":\"ack\",\"request\":{\"user\":\"ops\",\"alarms\":[\"" + alarm.getUuid().encodeToString() + "\"]}}"), null);
    // Re-reads the record by UUID each pass, as the local copy does not change by itself.
    for (long end = System.currentTimeMillis() + 60000; !alarm.isAcknowledged() && System.currentTimeMillis() < end; Thread.sleep(50))
      try (AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null)) { alarm = conn.getRecord(alarm.getUuid()); }
    assertTrue(ack.getLastResult(), alarm.isAcknowledged());
    // The user from the message is recorded on the alarm as the acknowledging user.
    assertEquals("ops", alarm.getUser());

    // The write now names the point by the UUID that registration gave its marker, not by its
    // handle ord.
    router.doRoute(BString.make("{\"messageType\":\"write\",\"niagaraId\":\"" + uuid + "\",\"slotName\":\"fallback\",\"value\":12}"), null);
    for (long end = System.currentTimeMillis() + 60000; point.getOut().getValue() != 12 && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertEquals(write.getLastResult(), 12, point.getOut().getValue(), 0.0);
  }

  /** A marker's id changed after start is re-keyed in the service, also after a reset. */
  @Test
  public void changedMarkerIdIsReKeyed() throws Exception
  {
    BStringPoint point = new BStringPoint();
    BJsonExportMarker marker = BJsonExportMarker.make("rekey-a", true);
    point.add("marker", marker);
    station.add("rekeyed", point);
    // Changing the id of a marker already in the running station re-registers it, so a lookup by
    // the new id returns the same instance.
    marker.setId("rekey-b");
    assertSame(marker, BJsonSchemaService.register().lookupExportMarker("rekey-b"));
    try
    {
      // The old id must be gone from the register, so this lookup is expected to throw.
      BJsonSchemaService.register().lookupExportMarker("rekey-a");
      fail("old id still registered");
    }
    catch (ExportMarkerNotFoundException expected) {}
    // After resetId a new id is registered again, the case the test name calls re-keying after a
    // reset.
    marker.resetId();
    marker.setId("rekey-c");
    assertSame(marker, BJsonSchemaService.register().lookupExportMarker("rekey-c"));
  }

  /** A demux router writes a key whose slot name is escaped to that slot. */
  @Test
  public void demuxRoutesKeysNeedingEscapeToTheirSlot() throws Exception
  {
    BJsonDemuxRouter router = new BJsonDemuxRouter();
    // The key contains a hyphen, so the slot is added under its escaped name and the router has to
    // escape the JSON key to find it.
    router.add(SlotPath.escape("room-state"), BString.DEFAULT);
    station.add("demux", router);
    // The key in the message is the unescaped form.
    router.doRoute(BString.make("{\"room-state\":\"warm\"}"), null);
    assertEquals("warm", router.get(SlotPath.escape("room-state")).toString());
  }

  /** A BQL query of the schema runs with each on-demand generate, and a bound result writes its rows. */
  @Test
  public void queryResultsAreWrittenAsRows() throws Exception
  {
    // On-demand only, with a one-second query interval; the query named points selects the name of
    // each NumericPoint, and rows binds that result as an array holding one object per row.
    BJsonSchema schema = new JsonSchemaBuilder()
      .withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)
      .withQueryInterval(BRelTime.makeSeconds(1))
      .withQuery("points", "bql:select name from control:NumericPoint")
      .withRootObject()
      .withBoundQueryResult("rows", "points", BJsonSchemaObject.TYPE.getTypeSpec())
      .build();
    station.add("queried", schema);
    // The first generate can come before the query has a result and write an empty array, so
    // generation repeats every 100 ms for up to 60 s until rows appear.
    schema.doForceGenerateJson(null);
    for (long end = System.currentTimeMillis() + 60000; schema.getOutput().contains("[]") && System.currentTimeMillis() < end; Thread.sleep(100))
      schema.doForceGenerateJson(null);
    // The two rows are the points added at setup, each as an object keyed by the result column
    // name, Name.
    assertEquals("{\"rows\":[{\"Name\":\"setpoint\"},{\"Name\":\"temp\"}]}", schema.getOutput());
  }

  /** A relative schema runs its history query against each base: a base without a history gets no rows, not those of the base before. */
  @Test
  public void relativeHistoryQueryResultsBelongToTheirBase() throws Exception
  {
    BHistoryId id = BHistoryId.make("station", "pressure");
    // Creates the history and appends one record of 4.5, closing the connection before the schema
    // runs.
    try (HistoryDatabaseConnection db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null))
    {
      db.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec()));
      BNumericTrendRecord r = new BNumericTrendRecord();
      r.setTimestamp(BAbsTime.now());
      r.setValue(4.5);
      db.append(db.getHistory(id), r);
    }
    BFolder pressure = new BFolder(), noHistory = new BFolder();
    // Only pressure carries a history config with this id, so it is the one base the relative
    // history query can find a history for.
    pressure.add("history", new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec()));
    station.add("pressure", pressure);
    station.add("noHistory", noHistory);
    // The rows property is bound to the query named history, each result written as an array; the
    // query itself is added on the next line.
    BJsonSchema schema = JsonSchemaBuilder.relativeSchema().withRootObject().withBoundQueryResult("rows", "history", BJsonSchemaArray.TYPE.getTypeSpec()).build();
    schema.getQueries().add("history", new BRelativeHistoryQuery());
    station.add("relative", schema);
    BlockingQueue<String> outputs = new LinkedBlockingQueue<>();
    // Queues the schema output of each event whose value is a base-and-output pair, so the test
    // can wait for each base's result in turn.
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getValue() instanceof BBaseAndOutputPair) outputs.add(((BBaseAndOutputPair)e.getValue()).getSchemaOutput());
      }
    }.subscribe(schema);
    ((BRelativeJsonSchema)schema).enqueueBase(pressure);
    // The pressure output has a row array ending in the appended value 4.5.
    assertTrue(outputs.poll(60, TimeUnit.SECONDS).contains(",4.5]"));
    ((BRelativeJsonSchema)schema).enqueueBase(noHistory);
    // The base without a history must give an empty rows array, not the pressure rows from the
    // base before.
    assertEquals("{\"rows\":[]}", outputs.poll(60, TimeUnit.SECONDS));
  }

  /** An inline JSON writer runs its program's override action, which writes into the schema's output. */
  @Test
  public void inlineWriterWritesWhatItsProgramWrites() throws Exception
  {
    BJsonSchema schema = new JsonSchemaBuilder().withRootObject().withFixedStringProperty("site", "bars46").build();
    BInlineJsonWriter writer = new BInlineJsonWriter();
    // A fresh class name for the program class, used for both the source file and the compiled
    // class.
    String name = BCode.generateClassName();
    File dir = Files.createTempDirectory("program").toFile();
    File src = new File(dir, name + ".java");
    // The program extends ProgramBase, and its onOverride writes the key override with the value
    // true to the writer's JSON writer.
    Files.write(src.toPath(), ("public class " + name + " extends com.tridium.program.ProgramBase {\n"
      + "public void onOverride(" + BInlineJsonWriter.class.getName() + " w) { w.getJsonWriter().key(\"override\").value(true); }\n}\n").getBytes(StandardCharsets.UTF_8));
    // Compiles with the test classpath into the temp directory; a return of 0 means the compile
    // succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
    writer.getProgram().getCode().setClassName(name);
    // The compiled class bytes are stored as a blob on the program's code, next to the class name.
    writer.getProgram().getCode().setClassFile(BBlob.make(Files.readAllBytes(new File(dir, name + ".class").toPath())));
    // A program action named override is dispatched to onOverride in the compiled class.
    writer.getProgram().add("override", new BProgramAction());
    // Added after site, so the override key follows site in the output.
    schema.getRoot().add("inline", writer);
    station.add("inlined", schema);
    schema.doForceGenerateJson(null);
    assertEquals("{\"site\":\"bars46\",\"override\":true}", schema.getOutput());
  }

  /** The alarm recipient renders each alarm it is given through its schema as JSON. */
  @Test
  public void alarmRecipientRendersAlarmsAsJson() throws Exception
  {
    BJsonAlarmRecipient recipient = new BJsonAlarmRecipient();
    station.add("alarmJson", recipient);
    BJsonSchemaAlarmRecordProperty state = new BJsonSchemaAlarmRecordProperty();
    BDynamicEnum props = state.getAlarmProperty();
    // Sets the property to the ordinal of sourceState in its own enum range, so the state key
    // renders the record's source state.
    state.setAlarmProperty(BDynamicEnum.make(props.getRange().tagToOrdinal("sourceState"), props.getRange()));
    recipient.getJsonSchema().getRoot().add("state", state);
    BAlarmRecord alarm = new BAlarmRecord(BUuid.make());
    alarm.setSourceState(BSourceState.offnormal);
    recipient.handleAlarm(alarm);
    // Polls every 50 ms for up to 60 s until the output shows the state.
    for (long end = System.currentTimeMillis() + 60000; !recipient.getJsonSchema().getOutput().contains("Offnormal") && System.currentTimeMillis() < end; ) Thread.sleep(50);
    // The source state is written as its display text, Offnormal.
    assertEquals("{\"state\":\"Offnormal\"}", recipient.getJsonSchema().getOutput());
  }

  /** The exporter the registry gives for a schema writes the schema's output to a file. */
  @Test
  public void exporterWritesTheSchemaToAFile() throws Exception
  {
    BJsonSchema schema = new JsonSchemaBuilder().withRootObject().withFixedBooleanProperty("ok", true).build();
    station.add("exported", schema);
    schema.doForceGenerateJson(null);
    BExporter exporter = null;
    // Searches the registry's agents on the schema type for an exporter with file extension json;
    // if more than one matches, the last one is kept.
    for (AgentInfo a : Sys.getRegistry().getAgents(schema.getType()).list())
      if (BExporter.class.isAssignableFrom(a.getAgentType().getTypeClass()) && ((BExporter)a.getAgentType().getInstance()).getFileExtension().equals("json"))
        exporter = (BExporter)a.getAgentType().getInstance();
    File file = File.createTempFile("schema", ".json");
    file.deleteOnExit();
    // The export op targets the schema and writes into the file stream, which the try block
    // closes.
    try (OutputStream out = new FileOutputStream(file)) { exporter.export(new ExportOp(new OrdTarget(schema), out)); }
    // The file holds exactly the schema output generated above.
    assertEquals("{\"ok\":true}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
  }

  /** JSONPath selectors pick values out of a message; without the import attribute of the licence nothing is routed. */
  @Test
  public void selectorsPickValuesAndNeedTheImportLicence() throws Exception
  {
    BJsonFindAllSelector all = new BJsonFindAllSelector();
    // The find-all selector collects values under temp at any depth; the length selector below
    // gives the size of the rooms array.
    all.setKey("temp");
    station.add("findTemps", all);
    BJsonLengthSelector length = new BJsonLengthSelector();
    length.setKey("rooms");
    station.add("roomCount", length);
    String msg = "{\"rooms\":[{\"temp\":20.5},{\"temp\":22}],\"site\":{\"temp\":18}}";
    all.doRoute(BString.make(msg), null);
    length.doRoute(BString.make(msg), null);
    // Values keep document order: the two rooms first, then site.
    assertEquals("[20.5,22,18]", all.getOut());
    // The rooms array has two elements, so the length is 2.0.
    assertEquals(length.getLastResult(), 2.0, length.getOut(), 0.0);

    // Grants only export, dropping the import attribute.
    LicenseManager.INSTANCE.grantForTest("tridium", "jsonToolkit", Collections.singletonMap("export", "true"));
    try
    {
      all.doRoute(BString.make("{\"temp\":1}"), null);
      // Without import the selector faults and its out keeps the earlier result.
      assertTrue(all.getStatus().isFault());
      assertEquals("[20.5,22,18]", all.getOut());
    }
    finally
    {
      // Restores the full map so later tests have import again.
      LicenseManager.INSTANCE.grantForTest("tridium", "jsonToolkit", licence);
    }
  }

  /** Past the maintenance expiry the monitor faults the service, and no schema output is generated. */
  @Test
  public void expiredMaintenanceStopsExports() throws Exception
  {
    BJsonSchema schema = new JsonSchemaBuilder().withRootObject().withFixedStringProperty("a", "b").build();
    NLicenseManager lm = (NLicenseManager)LicenseManager.INSTANCE;
    // Moves the maintenance expiry one day back, 86,400,000 ms before now.
    lm.setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() - 86400000L);
    try
    {
      // added past the expiry, as its write on start runs on another thread
      station.add("afterExpiry", schema);
      // Runs the check directly instead of waiting for the monitor, and the service is expected to
      // fault.
      service.getSMAExpirationMonitor().doCheckMaintenanceExpiration();
      assertTrue(service.getStatus().isFault());
      try
      {
        // Generating is expected to throw FeatureNotLicensedException, and the catch then checks
        // that the output is still empty.
        schema.doForceGenerateJson(null);
        fail("generated past the maintenance expiry");
      }
      catch (FeatureNotLicensedException e)
      {
        assertEquals("", schema.getOutput());
      }
    }
    finally
    {
      // Moves the expiry a day ahead again, then initialises the service's licence property once
      // more for later tests.
      lm.setMaintenanceExpirationForTest(Sys.getBajaVendor(), System.currentTimeMillis() + 86400000L);
      service.initLicenseProperty();
    }
  }

  /** A member restarted, or saved and loaded again, keeps one link, from its own schema. */
  @Test
  public void restartedMemberKeepsOneSchemaLink() throws Exception
  {
    BJsonSchema schema = new JsonSchemaBuilder().withRootObject().withFixedStringProperty("a", "b").build();
    station.add("restarted", schema);
    // A stop and start must not add a second handleSchemaEvent link on the root.
    schema.stop();
    schema.start();
    assertEquals(1, schema.getRoot().getLinks(BJsonSchemaMember.handleSchemaEvent).length);

    java.io.ByteArrayOutputStream bog = new java.io.ByteArrayOutputStream();
    // Encodes the schema to bytes and decodes a separate copy, as saving and loading a station
    // would.
    try (ValueDocEncoder enc = new ValueDocEncoder(bog)) { enc.encodeDocument(schema); }
    BJsonSchema loaded;
    try (ValueDocDecoder dec = new ValueDocDecoder(new java.io.ByteArrayInputStream(bog.toByteArray()))) { loaded = (BJsonSchema)dec.decodeDocument(); }
    station.add("reloaded", loaded);
    BJsonSchemaMember root = loaded.getRoot();
    // The loaded root has one link, and its source is the loaded schema rather than the original.
    assertEquals(1, root.getLinks(BJsonSchemaMember.handleSchemaEvent).length);
    assertSame(loaded, root.getLinks(BJsonSchemaMember.handleSchemaEvent)[0].getSourceComponent());
  }

  /** An array selector restarted keeps one link from its queue. */
  @Test
  public void restartedArraySelectorKeepsOneQueueLink() throws Exception
  {
    BJsonArrayForEachSelector each = new BJsonArrayForEachSelector();
    station.add("forEach", each);
    // A stop and start must leave exactly one link into selectValue.
    each.stop();
    each.start();
    assertEquals(1, each.getLinks(BJsonArrayForEachSelector.selectValue).length);
  }

  static BJsonSchemaService service;
  /**
   * The point that setup marks with an export marker; the inbound setpoint test checks its out.
   */
  static final BNumericWritable setpoint = new BNumericWritable();
  /**
   * The licence attributes granted at setup and restored by the selector test.
   */
  static final Map<String, String> licence = new HashMap<>();
  /**
   * The shared station, created when the class loads and mounted and started by setup.
   */
  static final BStation station = new BStation();
  /**
   * The point whose out value the bound schema property reads.
   */
  static final BNumericPoint temp = new BNumericPoint();
}
