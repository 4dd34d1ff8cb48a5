/*
 * Turns a station alarm record into the JSON alarm object sent to the cloud; subclasses supply
 * only the command and version. encode wraps one record with the system guid, while the batch
 * subclass calls encodeAlarm once per record. encodeAlarm writes identity fields, cloud target
 * fields, a text body holding a nested JSON string, triggering events, body properties, and mapped
 * state, priority and ack values. Target lookup resolves the alarm source to a control point, then
 * to its cloud point proxy and history export, and falls back to the raw source ords.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.cloud.client.BConnectorImpl;
import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;
import com.tridium.nc.devices.sentience.events.AnnotationBody;
import com.tridium.nc.history.BCloudHistoryExport;
import com.tridium.nc.point.BCloudProxyExt;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;

public abstract class SentienceAlarmMessage implements CloudEncodeMsg
{
	SentienceAlarmMessage(BCloudDevice cloudConnectorDevice)
	{
		this.cloudConnectorDevice = cloudConnectorDevice;
	}

	protected enum AlarmStates
	{
		Undefined, Alert, Offnormal, Normal, Fault, Deferred, Reopen, Shelved
	}
	
	protected enum AckStates
	{
		Undefined, Acked, Unacked, Pending
	}

	protected enum Priorities
	{
		Undefined, Emergency, Alert, Critical, Error, Warning, Notice, Information, Diagnostic
	}

	/**
	 * Subclasses return their message version, which getProperties pairs with getCommand for the
	 * headers.
	 */
	public abstract String getVersion();

	@Override
	public String encode(Map<String, Object> props)
	{
		JSONWriter writer = new JSONStringer();

		writer.object();
		writer.key("Alarm");

		encodeAlarm(writer, (BAlarmRecord)props.get("Alarm"), (String)props.get("SystemGuid"));
		
		writer.key("SystemGuid").value(props.get("SystemGuid"));
		writer.endObject();

		return writer.toString();
	}

	/**
	 * Writes one complete alarm object, so the writer must be at a point where a value is
	 * expected, such as after a key or inside an array.
	 */
	void encodeAlarm(JSONWriter writer, BAlarmRecord alarm, String systemGuid)
	{
		writer.object();

		writer.key("Id").value(alarm.getUuid());
		writer.key("CreatedTime").value(alarm.getTimestamp().encodeToString());
		writer.key("CreatorId").value("NiagaraFramework"); 
		writer.key("CreatorType").value("Niagara4");
		writer.key("GeneratorId").value(systemGuid);
		writer.key("GeneratorType").value("NiagaraCloudConnector"); 
		addTargetProperties(writer, alarm);

		writer.key("Body");
		writer.object();
		writer.key("Type").value(AnnotationBody.bodyType.TEXT.getType());
		// The body fields are built as a separate JSONObject and written as its string form. Value
		// is therefore a JSON string nested inside the message, labelled with the TEXT type and
		// JSON format.
		JSONObject bodyValue = new JSONObject();
		buildBody(bodyValue, alarm);
		writer.key("Value").value(bodyValue.toString());
		writer.key("Format").value(AnnotationBody.bodyFormat.JSON.getFormat());
		writer.endObject();

		writer.key("TriggeringEvents");
		buildTriggeringEvents(writer, alarm);

		writer.key("BodyProperties");
		buildBodyProperties(writer, alarm);

		writer.key("AlarmState").value(getAlarmState(alarm).toString());
		writer.key("Priority").value(getAlarmPriority(alarm).toString());
		writer.key("AckState").value(getAlarmAckState(alarm).toString());
		writer.key("AckTime").value(alarm.getAckTime().encodeToString());
		writer.key("AckUser").value(alarm.getUser());

		writer.endObject();
	}

	/**
	 * Fills TargetId and TargetType with matching semicolon-separated lists. For example, a point
	 * with both a cloud proxy and a history export gives "pointId;historyId" and "Point;History".
	 * A found point with neither gives two empty strings.
	 */
	private void addTargetProperties(JSONWriter writer, BAlarmRecord alarm)
	{
		StringBuilder targetIdList = new StringBuilder();
		StringBuilder targetTypeList = new StringBuilder();
		BOrd alarmOrd = null;

		try
		{
			BOrdList ordList = alarm.getSource();
			log.fine(() -> String.format("SentienceAlarmMessage: getSource() alarm:%s; alarm source ordlist=%s", alarm, ordList));
			alarmOrd = BOrd.DEFAULT;
			// Only the last ord in the source list is resolved; an empty list leaves BOrd.DEFAULT.
			if (ordList.size() > 0)
				alarmOrd = ordList.get(ordList.size() - 1);

			BObject sourceObj = alarmOrd.resolve(cloudConnectorDevice).get();

			BControlPoint sourcePoint = null;

			// An alarm extension names its point directly, while any other alarm source counts
			// only when its parent component is a control point.
			if (sourceObj instanceof BAlarmSourceExt)
			{
				log.finest(() -> String.format("Alarm source is BAlarmSourceExt:%s", sourceObj.asComponent().getSlotPath()));
				sourcePoint = sourceObj.as(BAlarmSourceExt.class).getParentPoint();
			}
			else if (sourceObj instanceof BIAlarmSource)
			{
				log.finest(() -> String.format("Alarm source is BIAlarmSource:%s", sourceObj.asComponent().getSlotPath()));
				BComponent parent = sourceObj.asComplex().getParent().asComponent();
				if (parent instanceof BControlPoint)
				{
					log.finest(() -> String.format("Found control point parent for alarm source:%s [%s]", parent.getSlotPath(), parent.getType()));
					sourcePoint = parent.as(BControlPoint.class);
				}
				else
				{
					log.finest(() -> String.format("BIAlarmSource parent is not a control point:%s [%s]", parent.getSlotPath(), parent.getType()));
				}
			}

			if (sourcePoint != null)
			{
				BCloudProxyExt proxyExt =
						cloudConnectorDevice.getPoints().getProxyExtBySource(sourcePoint.as(BControlPoint.class));

				if (proxyExt != null)
				{
					log.fine(() -> String.format("cloudProxyExt source pointId: %s", proxyExt.getPointId()));
					targetIdList.append(proxyExt.getPointId()).append(';');
					targetTypeList.append("Point").append(';');
				}

				BCloudHistoryExport export =
						cloudConnectorDevice.getHistories().getHistoryExportBySource(sourcePoint);

				if (export != null)
				{
					log.fine(() -> String.format("cloudHistoryExport source historyId: %s", export.getHistoryId()));
					// The history id is expanded from shorthand with this station's name before it
					// is sent.
					targetIdList.append(export.getHistoryId().fromShorthand(Sys.getStation().getStationName())).append(';');
					targetTypeList.append("History").append(';');
				}

				// drop the trailing separator
				if (targetIdList.length() > 0)
					targetIdList.setLength(targetIdList.length() - 1);
				if (targetTypeList.length() > 0)
					targetTypeList.setLength(targetTypeList.length() - 1);
			}
			else
			{
				// No control point was found, so the target becomes the whole encoded source ord
				// list with type "Device".
				log.config(String.format("No associated cloud export component for source:%s -> %s [%s]", alarmOrd,
					sourceObj, sourceObj.getType()));
				targetIdList.append(alarm.getSource().encodeToString());
				targetTypeList.append("Device");
			}
		}
		catch (Exception e)
		{
			// Any exception from resolving the ord or looking up exports lands here. The stack
			// trace is attached only when FINER is loggable.
			log.log(Level.CONFIG, "Cannot resolve alarm to cloud point:" + e, log.isLoggable(Level.FINER) ? e : null);

			// soft error - fall back to the alarm source ords
			targetIdList.append(alarm.getSource().encodeToString());
			targetTypeList.append("Device");
		}

		writer.key("TargetId").value(targetIdList.toString());
		writer.key("TargetType").value(targetTypeList.toString());
		writer.key("TargetContext").value("Alarm");
	}

	/**
	 * Writes a Key/Value array. SystemType is added only when the connector implementation is the
	 * Sentience one, and SystemGuid always comes from the connector id.
	 */
	private void buildBodyProperties(JSONWriter writer, BAlarmRecord record)
	{
		writer.array();

		BICloudConnector connector = cloudConnectorDevice.resolveConnector();
		BConnectorImpl conImpl = connector.getConnectorImpl();
		if (conImpl instanceof BSentienceConnectorImpl)
		{
			BSentienceConnectorImpl impl = (BSentienceConnectorImpl)conImpl;
			addProperty(writer, "SystemType", impl.getSystemType());
		}

		addProperty(writer, "SystemGuid", connector.getId());

		writer.endArray();
	}

	/**
	 * Copies every alarm data facet into the body, then adds fixed record fields. The msgText
	 * facet, matched ignoring case, is first expanded through BFormat against the record, so its
	 * placeholders take the record's values.
	 */
	private static void buildBody(JSONObject bodyValue, BAlarmRecord record)
	{

		BFacets alarmData = record.getAlarmData();

		for (String key : alarmData.list())
		{
			if (key.equalsIgnoreCase(MSG_TEXT))
				bodyValue.put(key, BFormat.make(alarmData.get(key).toString()).format(record));
			else
				bodyValue.put(key, alarmData.get(key));
		}

		bodyValue.put("AlarmClass", record.getAlarmClass());
		bodyValue.put("NormalTime", record.getNormalTime().encodeToString());
		bodyValue.put("LastUpdateTime", record.getLastUpdate().encodeToString());
		bodyValue.put("AckRequired", record.getAckRequired());
		bodyValue.put("Priority", record.getPriority());
		bodyValue.put("AlarmState", record.getSourceState().toString());
		bodyValue.put("AlarmTransition", record.getAlarmTransition().toString());
	}

	/**
	 * Always a one-element array naming the alarm transition and its ordinal.
	 */
	private static void buildTriggeringEvents(JSONWriter writer, BAlarmRecord record)
	{
		writer.array();
		writer.object();

		writer.key("EventType").value(record.getAlarmTransition().toString());
		writer.key("EventId").value(record.getAlarmTransition().getOrdinal());

		writer.endObject();
		writer.endArray();
	}

	/**
	 * Only source-state ordinals 0 to 3 map to a state; for example, 2 gives Fault. Any other
	 * ordinal gives Undefined, so Deferred, Reopen and Shelved are never returned here.
	 */
	protected static AlarmStates getAlarmState(BAlarmRecord record)
	{
		// ordinals of the alarm source state
		switch (record.getSourceState().getOrdinal())
		{
			case 0:
				return AlarmStates.Normal;
			case 1:
				return AlarmStates.Offnormal;
			case 2:
				return AlarmStates.Fault;
			case 3:
				return AlarmStates.Alert;
			default:
				return AlarmStates.Undefined;
		}
	}
	
	/**
	 * Ordinals 0, 1 and 2 map to Acked, Unacked and Pending; anything else gives Undefined.
	 */
	protected static AckStates getAlarmAckState(BAlarmRecord record)
	{
		// ordinals of the alarm ack state
		switch (record.getAckState().getOrdinal())
		{
			case 0:
				return AckStates.Acked;
			case 1:
				return AckStates.Unacked;
			case 2:
				return AckStates.Pending;
			default:
				return AckStates.Undefined;
		}
	}

	/**
	 * Splits the record's priority into bands checked in order, most of them 33 wide. For example,
	 * priority 100 falls in 98–130 and maps to Error. A value outside every band, such as 255 or a
	 * negative number, maps to Undefined.
	 */
	protected static Priorities getAlarmPriority(BAlarmRecord record)
	{
		int priority = record.getPriority();
		if (SentienceCloudUtilities.isBetween(priority, 0, 31))
			return Priorities.Emergency;
		else if (SentienceCloudUtilities.isBetween(priority, 32, 64))
			return Priorities.Alert;
		else if (SentienceCloudUtilities.isBetween(priority, 65, 97))
			return Priorities.Critical;
		else if (SentienceCloudUtilities.isBetween(priority, 98, 130))
			return Priorities.Error;
		else if (SentienceCloudUtilities.isBetween(priority, 131, 163))
			return Priorities.Warning;
		else if (SentienceCloudUtilities.isBetween(priority, 164, 196))
			return Priorities.Notice;
		else if (SentienceCloudUtilities.isBetween(priority, 197, 229))
			return Priorities.Information;
		else if (SentienceCloudUtilities.isBetween(priority, 230, 254))
			return Priorities.Diagnostic;

		return Priorities.Undefined;
	}
	
	@Override
	public Map<String, String> getProperties(Map<String, Object> properties)
	{
		Map<String, String> props = SentienceCloudUtilities.buildProperties(getCommand(), getVersion(),
				cloudConnectorDevice.resolveConnector().getId());
		props.put("NiagaraMessageType", NiagaraMessageType.alarm.name());

		return props;
	}
 
	/**
	 * Writes one {"Key":..., "Value":...} object into an array the caller has opened.
	 */
	protected static <T> void addProperty(JSONWriter writer, String key, T value)
	{
		writer.object();
		writer.key("Key").value(key);
		writer.key("Value").value(value);
		writer.endObject();
	}

	protected final BCloudDevice cloudConnectorDevice;

	/**
	 * Shared by all alarm messages. Most lookups log through suppliers, so their strings are built
	 * only when that level is enabled.
	 */
	protected final static Logger log = Logger.getLogger("ncloud.alarm");
	/**
	 * Alarm data facet key whose value buildBody treats as a format pattern.
	 */
	public static final String MSG_TEXT = "msgText";
}
