/*
 * Collects one event's fields and key/value properties and writes them as a single JSON object
 * into a writer the caller has opened, as the NewEventMessage encoders do inside their Events
 * array. The BEvent constructor sets defaults from the event and lets same-named properties of a
 * complex event value replace them. It then flattens the remaining value properties into
 * bodyProperties and leaves the body empty. The other constructor takes every field, a JSON body
 * and properties from the caller. encode writes the fields, the body and the properties, plus a
 * SystemType entry when the device has a Sentience connector.
 */
package com.tridium.nc.devices.sentience.events;

import com.tridium.cloud.client.BConnectorImpl;
import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.baja.event.BEvent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

public class EventData {

    private final AnnotationBody body;
    private String createdTime;
    private String creatorId;
    private String creatorType;
    private String eventType;
    private final String generatorId;
    private final String generatorType;
    private String id;

    private String targetContext;

    private String targetId;

    private String targetType;

    private final Map<String, String> bodyProperties = new HashMap<>();

    /**
     * Defaults come from the event first. checkForExternalValues must run after them so that
     * same-named properties of a complex event value can replace them. body stays null, so Body is
     * written as JSON null.
     */
    public EventData(BEvent event, BICloudConnector cloudConnector) {
        this.createdTime = event.getTimestamp().encodeToString();
        this.creatorId = CREATOR_ID_NIAGARA;
        this.creatorType = CREATOR_TYPE_NIAGARA;
        this.eventType = "BEvent";
        this.generatorId = cloudConnector.getId();
        this.generatorType = GENERATOR_TYPE_NIAGARA;
        this.id = event.getUuid().toString();
        this.targetContext = "BOrdList";
        this.targetId = event.getSource().toString();
        this.targetType = "BEvent";

        checkForExternalValues(event);

        this.body = null;

        buildBodyProperties(event);
    }

    /**
     * Used for caller-built events: TargetType is always Device, and a null bodyProps leaves the
     * properties empty. bodyObj must be non-null because its toString is called to build the
     * JSON-format body.
     */
    public EventData(String id,
                     String createdTime,
                     String generatorId,
                     String targetId,
                     String targetContext,
                     JSONObject bodyObj,
                     Map<String, String> bodyProps,
                     String eventType) {
        this.id = id;
        this.createdTime = createdTime;
        this.creatorId = CREATOR_ID_NIAGARA;
        this.creatorType = CREATOR_TYPE_NIAGARA;
        this.generatorId = generatorId;
        this.generatorType = GENERATOR_TYPE_NIAGARA;
        this.targetId = targetId;
        this.targetType = "Device";
        this.targetContext = targetContext;
        this.body = new AnnotationBody(bodyObj);
        if (bodyProps != null) {
            this.bodyProperties.putAll(bodyProps);
        }
        this.eventType = eventType;
    }

    /**
     * Writes one complete object, so the writer must be positioned where a value is allowed, such
     * as inside the Events array. The key order is fixed, and Body and BodyProperties are
     * delegated to the helpers below.
     */
    public void encode(JSONWriter writer, BCloudDevice device) {
        writer.object();
        writer.key("Id").value(this.id);
        writer.key("CreatedTime").value(this.createdTime);
        writer.key("CreatorId").value(this.creatorId);
        writer.key("CreatorType").value(this.creatorType);
        writer.key("GeneratorId").value(this.generatorId);
        writer.key("GeneratorType").value(this.generatorType);
        writer.key("TargetId").value(this.targetId);
        writer.key("TargetType").value(this.targetType);
        writer.key("TargetContext").value(this.targetContext);
        writer.key("Body");
        writeBody(writer);
        writer.key("BodyProperties");
        writeBodyProperties(writer, device);
        writer.key("EventType").value(this.eventType);
        writer.endObject();
    }

    private void writeBody(JSONWriter writer) {
        if (this.body != null) {
            writer.object();
            writer.key("Type").value(getBodyType());
            String bodyData = getBodyData();
            writer.key("Value").value(bodyData);
            writer.key("Format").value(getBodyFormat());
            writer.endObject();
        } else {
            // An event built from a BEvent has no body, so Body is emitted as JSON null rather
            // than omitted.
            writer.value(null);
        }
    }

    private void writeBodyProperties(JSONWriter writer, BCloudDevice device) {
        // Entries come out in HashMap iteration order, not in the order they were added.
        writer.array();
        if (bodyProperties != null) {
            this.getBodyProperties().forEach((key, value) -> {
                writer.object();
                writer.key("Key").value(key);
                writer.key("Value").value(value);
                writer.endObject();
            });
        }

        // Include the Sentience connector's system type in the body properties
        BICloudConnector connector = device.resolveConnector();
        // SystemType is appended after the stored properties only when the device's connector
        // implementation is a Sentience connector; otherwise the array holds just bodyProperties.
        BConnectorImpl conImpl = connector.getConnectorImpl();
        if (conImpl instanceof BSentienceConnectorImpl) {
            writer.object();
            writer.key("Key").value("SystemType");
            writer.key("Value").value(((BSentienceConnectorImpl) conImpl).getSystemType());
            writer.endObject();
        }

        writer.endArray();
    }


    private String getBodyType() {
        return this.body.getType().getType();
    }

    private String getBodyData() {
        return this.body.getBody();
    }

    private String getBodyFormat() {
        return this.body.getFormat().getFormat();
    }

    private Map<String, String> getBodyProperties() {
        return this.bodyProperties;
    }

    /**
     * Only a complex event value can carry overrides, and a lookup that yields null leaves the
     * default in place. An overriding createdTime is formatted with TS_FACETS, which shows seconds
     * and milliseconds, while the default used encodeToString.
     */
    protected void checkForExternalValues(BEvent event) {
        BValue value = event.getValue();

        if (value.isComplex()) {
            BComplex valCpx = value.asComplex();

            //Use the values from the value of the event if available
            Optional.ofNullable(valCpx.get(PROP_CREATED_TIME)).ifPresent(v -> this.createdTime = v.toString(TS_FACETS));
            Optional.ofNullable(valCpx.get(PROP_CREATOR_ID)).ifPresent(v -> this.creatorId = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_CREATOR_TYPE)).ifPresent(v -> this.creatorType = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_EVENT_TYPE)).ifPresent(v -> this.eventType = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_ID)).ifPresent(v -> this.id = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_TARGET_CONTEXT)).ifPresent(v -> this.targetContext = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_TARGET_ID)).ifPresent(v -> this.targetId = Objects.toString(v));
            Optional.ofNullable(valCpx.get(PROP_TARGET_TYPE)).ifPresent(v -> this.targetType = Objects.toString(v));
        }
    }

    /**
     * Adds EventUuid, EventTimestamp, EventSource and EventValue first, then one entry per
     * property of a complex value. A property with one of those four names would overwrite the
     * fixed entry because it is put later.
     */
    protected void buildBodyProperties(BEvent event) {
        bodyProperties.put(EVENT_UUID, event.getUuid().toString());
        bodyProperties.put(EVENT_TIMESTAMP, event.getTimestamp().toString(TS_FACETS));
        bodyProperties.put(EVENT_SOURCE, event.getSource().toString());

        BValue eventValue = event.getValue();

        bodyProperties.put(EVENT_VALUE, Objects.toString(eventValue));

        if (eventValue.isComplex()) {
            SlotCursor<Property> props = eventValue.asComplex().getProperties();

            while (props.next()) {

                // Names in OVERRIDE_PROPS were already taken as top-level fields by
                // checkForExternalValues, so they are not repeated as properties.
                if (OVERRIDE_PROPS.contains(props.property().getName())) {
                    continue;
                }

                BValue v = props.get();

                // Nested complex values are flattened: a property meter holding kwh = 5 becomes
                // the entry meter.kwh with value 5.
                if (v.isComplex()) {
                    putComplexBodyProperty(props.property().getName(), v.asComplex());
                } else {
                    bodyProperties.put(props.property().getName(), Objects.toString(v));
                }
            }
        }
    }

    /**
     * Recurses with no depth limit, extending the key by DOT and the child name at each level, so
     * parent p with child b holding c produces p.b.c. OVERRIDE_PROPS is not checked here, so a
     * nested property named id is kept.
     */
    protected void putComplexBodyProperty(String parentName, BComplex cpx) {

        cpx.getProperties().stream().forEach(p -> {
                    BValue v = cpx.get(p);
                    if (v.isComplex()) {
                        putComplexBodyProperty(parentName + DOT + p.getName(), v.asComplex());
                    } else {
                        bodyProperties.put(parentName + DOT + p.getName(), Objects.toString(v));
                    }
                }
        );
    }


    public static final String CREATOR_ID_NIAGARA = "NiagaraFramework";

    public static final String CREATOR_TYPE_NIAGARA = "Niagara4";

    public static final String GENERATOR_TYPE_NIAGARA = "NiagaraCloudConnector";

    public static final String PROP_CREATED_TIME = "createdTime";
    public static final String PROP_CREATOR_ID = "creatorId";
    public static final String PROP_CREATOR_TYPE = "creatorType";
    public static final String PROP_EVENT_TYPE = "eventType";
    public static final String PROP_ID = "id";
    public static final String PROP_TARGET_CONTEXT = "targetContext";
    public static final String PROP_TARGET_ID = "targetId";
    public static final String PROP_TARGET_TYPE = "targetType";

    /**
     * Names of value properties that replace top-level fields. The static block fills this set,
     * and buildBodyProperties uses it to skip those properties.
     */
    public static final Set<String> OVERRIDE_PROPS = new HashSet<>();

    public static final String EVENT_UUID = "EventUuid";
    public static final String EVENT_TIMESTAMP = "EventTimestamp";
    public static final String EVENT_SOURCE = "EventSource";
    public static final String EVENT_VALUE = "EventValue";

    public static final String DOT = ".";

    static {
        OVERRIDE_PROPS.addAll(Arrays.asList(
                PROP_CREATED_TIME,
                PROP_CREATOR_ID,
                PROP_CREATOR_TYPE,
                PROP_EVENT_TYPE,
                PROP_ID,
                PROP_TARGET_CONTEXT,
                PROP_TARGET_ID,
                PROP_TARGET_TYPE
        ));
    }

    /**
     * Timestamp format for EventTimestamp and for an overriding createdTime, showing seconds and
     * milliseconds.
     */
    public static final BFacets TS_FACETS = BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE, BFacets.SHOW_MILLISECONDS, BBoolean.TRUE);
}
