/*
 * Implements every callback of SubscriptionNotificationListener with no action, so a listener can
 * extend it and override only what it handles, for example onDataChange alone. Every void method
 * has an empty body. onMissingData returns 0 regardless of its arguments. Since nothing is stored,
 * one instance can be shared without shared state.
 */
package com.galbevo.ua.client;

import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.NotificationData;

/**
 * In onBufferOverflow the second parameter is named monitoredItemId here but subscriptionId in the
 * interface. Java overriding ignores parameter names, so the value passed is the same.
 */
public class SubscriptionNotificationAdapter
		implements SubscriptionNotificationListener {

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onBufferOverflow(com.galbevo.ua.client.Subscription, com.galbevo.ua.stack.builtintypes.UnsignedInteger, com.galbevo.ua.stack.builtintypes.ExtensionObject[])
	 */
	@Override
	public void onBufferOverflow(Subscription subscription,
			UnsignedInteger monitoredItemId, ExtensionObject[] eventFields) {

	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onDataChange(com.galbevo.ua.client.Subscription, com.galbevo.ua.client.MonitoredDataItem, com.galbevo.ua.stack.builtintypes.DataValue)
	 */
	@Override
	public void onDataChange(Subscription subscription,
			MonitoredDataItem item, DataValue value) {

	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onError(com.galbevo.ua.client.Subscription, java.lang.Object, java.lang.Exception)
	 */
	@Override
	public void onError(Subscription subscription, Object item,
			Exception e) {

	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onEvent(com.galbevo.ua.client.Subscription, com.galbevo.ua.client.MonitoredEventItem, com.galbevo.ua.stack.builtintypes.Variant[])
	 */
	@Override
	public void onEvent(Subscription subscription, MonitoredEventItem item,
			Variant[] eventFields)  {

	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onMissingData(com.galbevo.ua.client.Subscription, com.galbevo.ua.stack.builtintypes.UnsignedInteger, long, long, com.galbevo.ua.stack.builtintypes.StatusCode)
	 */
	@Override
	public long onMissingData(Subscription subscription,
			UnsignedInteger subscriptionId, long startSequenceNumber,
			long endSequenceNumber, StatusCode statusCode) {
		// The sequence range and status code are ignored. The returned value is what the interface
		// describes as how the missing data is handled, and this class adds no meaning of its own
		// to 0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onNotificationData(com.galbevo.ua.client.Subscription, com.galbevo.ua.stack.core.NotificationData)
	 */
	@Override
	public void onNotificationData(Subscription subscription,
			NotificationData notification) {

	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionNotificationListener#onStatusChange(com.galbevo.ua.client.Subscription, com.galbevo.ua.stack.builtintypes.StatusCode, com.galbevo.ua.stack.builtintypes.StatusCode, com.galbevo.ua.stack.builtintypes.DiagnosticInfo)
	 */
	@Override
	public void onStatusChange(Subscription subscription, StatusCode oldValue,
			StatusCode status, DiagnosticInfo diagnostics) {

	}

}
