/*
 * Receives alarms, queues a copy of each, and when a queued record comes back through the
 * processAlarm action it walks the schema tree so that each alarm data resolver reads its value
 * from that record, then asks the schema to generate its JSON. handleAlarm only enqueues, and only
 * while enabled; the link made at start from the queue's out slot to processAlarm is what carries
 * records on to doProcessAlarm. Starting also ensures the schema has a root object, links the
 * schema output to the publish point's in10 slot and links enabled into the schema. The publish
 * link is removed on stop and rebuilt whenever publishPoint changes while running.
 */
package com.norderio.jsonToolkit.outbound.schema.alarm;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BIJsonAlarmDataResolver;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaBuilder;
import com.norderio.jsonToolkit.util.BEngineCycleAlarmQueue;
import com.norderio.jsonToolkit.util.BEngineCycleMessageQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
  Received on the processAlarm action, it will call process on the json schema
 */
@NiagaraProperties({
       // When false, handleAlarm drops incoming alarms; start also links this slot into the
       // schema's own enabled slot.
       @NiagaraProperty(
         name = "enabled",
         type = "boolean",
         defaultValue = "true"
       ),
       @NiagaraProperty(
         name = "publishPoint",
         type = "BOrd",
         defaultValue = "BOrd.DEFAULT",
         facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"jsonToolkit:SlotOrdFE\")")
       ),
       @NiagaraProperty(
         name = "jsonSchema",
         type = "BJsonSchema",
         defaultValue = "new JsonSchemaBuilder()" +
                          ".withRootObject()" +
                          ".withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)" +
                          ".build()"
       ),
       @NiagaraProperty(
         name = "queue",
         type = "BEngineCycleAlarmQueue",
         defaultValue = "new BEngineCycleAlarmQueue()",
         flags = 4
       )
  })
@NiagaraAction(
  name = "processAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 4
)
public class BJsonAlarmRecipient extends BAlarmRecipient {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  
  //endregion Property "enabled"

  //region Property "publishPoint"

  /**
   * Slot for the {@code publishPoint} property.
   * @see #getPublishPoint
   * @see #setPublishPoint
   */
  public static final Property publishPoint = newProperty(0, BOrd.DEFAULT, BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")));

  // Resolved against the station to a BStringWritable that receives the generated JSON through a
  // link; changing it while running moves that link.
  public BOrd getPublishPoint() { return (BOrd)get(publishPoint); };
  
  public void setPublishPoint(BOrd v) { set(publishPoint, v, null); };

  //endregion Property "publishPoint"

  //region Property "jsonSchema"

  /**
   * Slot for the {@code jsonSchema} property.
   * @see #getJsonSchema
   * @see #setJsonSchema
   */
  public static final Property jsonSchema = newProperty(0, new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build(), null);

  /**
   * Get the {@code jsonSchema} property.
   * @see #jsonSchema
   */
  public BJsonSchema getJsonSchema() { return (BJsonSchema)get(jsonSchema); }
  
  /**
   * Set the {@code jsonSchema} property.
   * @see #jsonSchema
   */
  public void setJsonSchema(BJsonSchema v) { set(jsonSchema, v, null); }
  
  //endregion Property "jsonSchema"

  //region Property "queue"

  /**
   * Slot for the {@code queue} property.
   * @see #getQueue
   * @see #setQueue
   */
  public static final Property queue = newProperty(4, new BEngineCycleAlarmQueue(), null);
  
  /**
   * Get the {@code queue} property.
   * @see #queue
   */
  public BEngineCycleAlarmQueue getQueue() { return (BEngineCycleAlarmQueue)get(queue); }
  
  /**
   * Set the {@code queue} property.
   * @see #queue
   */
  public void setQueue(BEngineCycleAlarmQueue v) { set(queue, v, null); }
  
  //endregion Property "queue"

  //region Action "processAlarm"

  /**
   * Slot for the {@code processAlarm} action.
   * @see #processAlarm(BAlarmRecord parameter)
   */
  public static final Action processAlarm = newAction(4, new BAlarmRecord(), null);
  
  /**
   * Invoke the {@code processAlarm} action.
   * @see #processAlarm
   */
  public void processAlarm(BAlarmRecord parameter) { invoke(processAlarm, parameter, null); }
  
  //endregion Action "processAlarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonAlarmRecipient.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
    Handles the alarm, but enqueues the copy
   */
  @Override
  public void handleAlarm(BAlarmRecord record){
    // A disabled recipient queues nothing, so a later enable does not replay alarms that arrived
    // while it was off.
    if ( getEnabled() ) {
      if ( log.isLoggable(Level.FINE) ) {
        log.fine(getName() + " Handling alarm " + record.toSummaryString());
      }
      // The queued record comes from newCopy, and the queue's out link later fires processAlarm
      // with it, so resolving and generating run apart from this call.
      getQueue().enqueue((BAlarmRecord)record.newCopy());
    }
    else if ( log.isLoggable(Level.FINEST) ){
      log.finest(getName() + " Not Handing alarm when disabled");
    }
  }

  // Dequeued alarm received
  @SuppressWarnings("unused")
  public void doProcessAlarm(BAlarmRecord record){
    // Holding the per-instance mutex across both steps keeps one alarm's resolve and generate
    // together, so two alarms processed at once cannot interleave and publish JSON mixing both
    // records' values.
    synchronized (mutex) {
      // All resolvers are updated before JSON is generated; swapping these two calls would publish
      // the previous alarm's values.
      process( record, getJsonSchema() );
      getJsonSchema().doGenerateJson(null);
    }
  }

  // Depth-first walk: a component that is a resolver gets resolve(record) and its children are not
  // visited, while any other component has each child component visited in turn. For example, a
  // root object holding two resolvers and a nested object with one more resolves all three.
  private static void process(BAlarmRecord record, BComponent component) {
    if ( component.getType().is(BIJsonAlarmDataResolver.TYPE) ){
      if ( log.isLoggable(Level.FINE) ) {
        log.fine("Resolving " + component.getName());
      }

      ( (BIJsonAlarmDataResolver) component ).resolve(record);
    }
    else {
      for (BComponent comp : component.getChildComponents()) {
        process(record, comp);
      }
    }
  }

  @Override
  public boolean isChildLegal(BComponent child){
    // Resolvers are refused directly under the recipient because process starts from the schema
    // and would never reach them here.
    return ! ( child instanceof BIJsonAlarmDataResolver );
  }

  @Override
  public void started(){
    // Each helper checks for what it adds before adding it, so repeated starts do not create a
    // second root, enabled link or queue link.
    addRootObjectToSchema();
    linkOutputToPublish();
    linkEnabledToSchema();
    linkQueueToProcessAlarm();
  }

  @Override
  public void stopped(){
    // Only the publish link is removed; the enabled and queue links stay as slots and are found by
    // name on the next start.
    unlinkPublishPoint();
  }

  @Override
  public void changed(Property property, Context context){
    super.changed(property, context);

    // Before start the link is made by started(), so relinking here is only needed while running.
    if ( isRunning() && property.equals( publishPoint ) ){
      unlinkPublishPoint();
      linkOutputToPublish();
    }
  }

  private void linkOutputToPublish() {
    if (
      isRunning()
        &&
      getPublishPoint() != null
        &&
      ( !getPublishPoint().equals(BOrd.NULL) )
    )
    {
      try {
        // Only UnresolvedException and NullOrdException are caught below; they count a resolve
        // error in the schema's metrics and log a warning without linking.
        BStringWritable point = (BStringWritable)getPublishPoint().get( Sys.getStation() );
        if (point != null) {
          // Remove duplicate json links already present on the point
          BLink[] links = point.getLinks();
          for ( BLink candidateLink : links ) {
            if ( candidateLink.getName().startsWith(JSON_LINK_PREFIX) ){
              try {
                log.info("Removing duplicate link " + candidateLink.getName() + " from " + getName());
                if (candidateLink.isActive()) {
                  candidateLink.deactivate();
                }
                point.remove(candidateLink);
              }
              catch (Exception e){
                log.log(Level.WARNING,"Cleaning up old duplicate links",e);
              }
            }
          }

          // The link runs from the schema's output slot into the point's in10 input.
          publishLink = point.makeLink(getJsonSchema(), BJsonSchema.output, BStringWritable.in10, Context.NULL);
          // A name ending in '?' makes Niagara pick a unique slot name, which still begins with
          // the prefix the cleanup above searches for.
          point.add( "jsonLink?", publishLink, 2 );
          publishLink.activate();
        }
      } catch (UnresolvedException | NullOrdException e) {
        getJsonSchema().getConfig().getDebug().getMetrics().resolveError();
        log.log(Level.WARNING, getName() + ": Unable to link to publish point: " + getPublishPoint(), e);
      }
    }
  }

  private void addRootObjectToSchema(){
    // A root is added only when the schema has none, so a configured root object is kept.
    if ( getJsonSchema().getRoot() == null ){
      getJsonSchema().add("root", new BJsonSchemaObject());
    }
  }

  private void unlinkPublishPoint() {
    // Null until linkOutputToPublish has made a link in this run; the link is deactivated before
    // it is removed from its target, and any failure is only logged.
    if (publishLink != null) {
      try {
        if ( publishLink.isActive() ) {
          publishLink.deactivate();
        }

        BComponent target = publishLink.getTargetComponent();
        if ( target != null ){
          target.remove(publishLink);
        }
      } catch (Exception e) {
        log.log(Level.WARNING,"Un-linking publish point: " + e.getMessage(), e);
      }
    }
  }

  private void linkEnabledToSchema() {
    final BJsonSchema schema = getJsonSchema();
    // The link is stored on the schema under a fixed name, so later starts find it and skip this
    // block.
    if ( schema.get(ENABLED_LINK_NAME) == null ){
      BLink enabledLink = makeLink(this, enabled, BJsonSchema.enabled, Context.NULL);
      schema.add(ENABLED_LINK_NAME, enabledLink );
      enabledLink.activate();
      schema.setFlags( BJsonSchema.enabled, (schema.getFlags(BJsonSchema.enabled) | 1 ) );
    }
  }

  private void linkQueueToProcessAlarm(){
    if ( get( QUEUE_LINK_NAME ) == null ){
      // Records leaving the queue arrive at doProcessAlarm through this link.
      BLink queueLink = makeLink(getQueue(), BEngineCycleMessageQueue.out, processAlarm, Context.NULL);
      add(QUEUE_LINK_NAME, queueLink);
      queueLink.activate();
    }
  }

  private final Object mutex = new Object();

  private static final String ENABLED_LINK_NAME = "enabledLink";

  // Matches the names generated for links added as "jsonLink?".
  private static final String JSON_LINK_PREFIX = "jsonLink";

  private static final String QUEUE_LINK_NAME = "queueLink";

  /** The log. */
  private static final Logger log = BIJsonAlarmDataResolver.log;

  // Plain field rather than a slot, so it holds only the link made during the current run.
  private BLink publishLink;

}
