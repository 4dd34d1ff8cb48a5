package com.galbevo.ua.client;

import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.NotificationData;

/**
 * Receives the notifications of a Subscription: data changes, events, buffer overflows, missing
 * data, raw notification data, status changes and errors. Implement it fully, or extend
 * SubscriptionNotificationAdapter to handle only some of them.
 */
public interface SubscriptionNotificationListener {

	/**
	 * This is called on a buffer overflow notification.
	 *
	 * @param subscription
	 * @param subscriptionId
	 * @param eventFields
	 */
	void onBufferOverflow(Subscription subscription,
			UnsignedInteger subscriptionId, ExtensionObject[] eventFields);

	/**
	 * This is called when the subscription has data to publish.
	 *
	 * @param subscription
	 * @param item
	 *            MonitoredDataItem containing the new value.
	 * @param value
	 *            Data value.
	 */
	void onDataChange(Subscription subscription, MonitoredDataItem item,
			DataValue value);

	/**
	 * This is called when an error occurs.
	 *
	 * @param subscription
	 * @param item
	 *            the item that caused the error.
	 * @param e
	 *            Exception that occurred.
	 */
	void onError(Subscription subscription, Object item, Exception e);

	/**
	 * This is called with the field values of an event reported for a MonitoredEventItem.
	 */
	void onEvent(Subscription subscription, MonitoredEventItem item,
			Variant[] eventFields);

	/**
	 * This is called when the client detects missing data in the
	 * subscription.
	 *
	 * @param subscription
	 * @param subscriptionId
	 *            Id of the subscription that had the events.
	 * @param previousId
	 *            Id of the last notification received.
	 * @param currentId
	 *            Id of the new notification received.
	 * @param reason
	 *            Reason for the missing data.
	 * @return a value describing how the missing data is handled
	 */
	long onMissingData(Subscription subscription,
			UnsignedInteger subscriptionId, long previousId, long currentId,
			StatusCode reason);

	/**
	 * This is called when the client receives a publish response from the
	 * Server.
	 *
	 * @param subscription
	 * @param notification
	 *            NotificationData.
	 */
	void onNotificationData(Subscription subscription,
			NotificationData notification);

	/**
	 * This is called when the status of the Subscription changes.
	 *
	 * @param subscription
	 * @param oldValue
	 *            The old status for the Subscription
	 * @param status
	 *            The new status for the Subscription
	 * @param diagnostics
	 */
	void onStatusChange(Subscription subscription, StatusCode oldValue,
			StatusCode status, DiagnosticInfo diagnostics);
}
