package com.galbevo.ua.client;

import com.galbevo.ua.MonitoredItemBase;
import com.galbevo.ua.ServiceException;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.common.ServiceResultException;
import com.galbevo.ua.stack.core.MonitoringFilterResult;
import com.galbevo.ua.stack.core.MonitoringMode;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract superclass for the items monitored by a {@link Subscription}.
 */
public abstract class MonitoredItem extends MonitoredItemBase {

	/**
	 * Counter used for generating ids unique in this client.
	 */
	private static AtomicInteger nextItemId = new AtomicInteger(0);

	protected static final Logger logger = LoggerFactory
			.getLogger(MonitoredItem.class);

	/**
	 * Ids come from one counter shared by every item in the client, so the first id is 1 and each
	 * constructor call takes the next one.
	 */
	private static UnsignedInteger nextItemId() {
		return UnsignedInteger.valueOf(nextItemId.incrementAndGet());
	}

	private StatusCode errorCode;

	private ExpandedNodeId expandedNodeId;

	private boolean modified;

	private boolean monitoringModeModified;

	private Subscription subscription;

	private StatusCode initialStatus = null;

	private volatile MonitoredItemErrorListener errorListener = null;

	/**
	 * The NodeId passed to the base class stays null here; getNodeId() resolves it later from the
	 * ExpandedNodeId through the subscription's namespace table.
	 */
	protected MonitoredItem(ExpandedNodeId expandedNodeId,
			UnsignedInteger attributeId, MonitoringMode mode) {
		super(nextItemId(), null, null, attributeId, mode);
		this.expandedNodeId = expandedNodeId;
	}

	protected MonitoredItem(NodeId nodeId, UnsignedInteger attributeId,
			MonitoringMode mode) {
		super(nextItemId(), null, nodeId, attributeId, mode);
	}

	@Override
	public boolean equals(Object obj) {
		// An item equals another only if the base fields match and both belong to the same
		// Subscription instance. Equal base fields in different subscriptions are not equal.
		if (super.equals(obj)) {
			return subscription == ((MonitoredItem) obj).subscription;
		}
		return false;
	}

	/**
	 * @return the errorCode
	 */
	public StatusCode getErrorCode() {
		return errorCode;
	}

	public MonitoredItemErrorListener getErrorListener() {
		return errorListener;
	}

	/**
	 * @return the expandedNodeId
	 */
	public ExpandedNodeId getExpandedNodeId() {
		return expandedNodeId;
	}

	/**
	 * @return the initialStatus
	 */
	public StatusCode getInitialStatus() {
		return initialStatus;
	}

	/**
	 * @return the NodeId of the monitored item. In the case that this item is
	 *         monitored using an expandedNodeId, the NodeId is resolved and
	 *         returned in this method.
	 * @see #getExpandedNodeId()
	 */
	@Override
	public NodeId getNodeId() {
		// Resolving needs an assigned subscription with a client. If getSubscription() is null,
		// this throws NullPointerException. The checked ServiceResultException is wrapped because
		// this override cannot declare it.
		if (expandedNodeId != null) {
			try {
				return getSubscription().getClient().getNamespaceTable()
						.toNodeId(expandedNodeId);
			} catch (ServiceResultException e) {
				throw new RuntimeException(e);
			}
		}
		return super.getNodeId();
	}

	/**
	 * @return the {@link Subscription} to which this {@link MonitoredItem} is
	 *         assigned. Returns null, if not assigned.
	 */
	public Subscription getSubscription() {
		return subscription;
	}

	/**
	 * Using only the base hash keeps equals and hashCode consistent, because equal items always
	 * have equal base fields.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @return the monitoringModeModified
	 */
	public boolean isMonitoringModeModified() {
		return monitoringModeModified;
	}

	/**
	 * @param errorListener
	 *            the errorListener to set
	 */
	public void setErrorListener(MonitoredItemErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	protected void clearModified() {
		modified = false;
	}

	protected void clearMonitoringModeModified() {
		monitoringModeModified = false;
	}

	/**
	 * Fire an event for changes in {@link #getErrorCode()}
	 *
	 * @param errorCode
	 */
	protected void fireError(StatusCode errorCode) {
		// The volatile field is read once, so a listener cleared between the null check and the
		// call cannot cause a NullPointerException.
		final MonitoredItemErrorListener l = errorListener;
		if (l != null) {
			l.onError(this, errorCode);
		}
	}

	@Override
	protected String getNodeIdAsString() {
		if (expandedNodeId != null) {
			return expandedNodeId.toString();
		}
		return super.getNodeIdAsString();
	}

	/**
	 * Update the values of this monitoredItem in the Subscription.
	 *
	 * @see Subscription#itemChanged(MonitoredItem)
	 * @throws ServiceException
	 */
	protected void itemChanged() throws ServiceException {
		// The modified flag is set only while the subscription is connected, but the subscription
		// is told about the change in either case. Unassigned items do nothing.
		if (subscription != null) {
			if (subscription.isConnected()) {
				modified = true;
			}
			subscription.itemChanged(this);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.galbevo.ua.MonitoredItemBase#monitoringModeChanged()
	 */
	@Override
	protected void monitoringModeChanged() throws ServiceException {
		super.monitoringModeChanged();
		if (subscription != null) {
			if (subscription.isConnected()) {
				monitoringModeModified = true;
			}
			subscription.monitoringModeChanged(this);
		}
	}

	/**
	 * @param clientHandle
	 *            the clientHandle to set
	 */
	protected void setClientHandle(int clientHandle) {
		this.clientHandle = UnsignedInteger.valueOf(clientHandle);
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	protected void setErrorCode(StatusCode errorCode) {
		// The previous code is captured before the overwrite so the change check below compares
		// old and new values.
		final StatusCode last = this.errorCode;
		this.errorCode = errorCode;
		// Store the initial status code, if it has not already been set
		if (initialStatus == null) {
			initialStatus = errorCode;
		}
		// Objects.equals tolerates null on both sides. Listeners hear only real changes, including
		// a change to or from null.
		if (!Objects.equals(errorCode, last)) {
			// Error code has now changed
			fireError(errorCode);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.galbevo.ua.MonitoredItemBase#setFilterResult(com.galbevo.ua.
	 * stack.core.MonitoringFilterResult)
	 */
	@Override
	protected void setFilterResult(MonitoringFilterResult filterResult) {
		super.setFilterResult(filterResult);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.galbevo.ua.MonitoredItemBase#setMonitoredItemId(com.galbevo.ua
	 * .stack.builtintypes.UnsignedInteger)
	 */
	@Override
	protected void setMonitoredItemId(UnsignedInteger monitoredItemId) {
		super.setMonitoredItemId(monitoredItemId);
	}

	/**
	 * @param revisedQueueSize
	 */
	protected void setRevisedQueueSize(
			UnsignedInteger revisedQueueSize) {
		// revisedQueueSize must not be null.
		queueSize = revisedQueueSize.longValue();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.galbevo.ua.MonitoredItemBase#updateFilter()
	 */
	@Override
	protected void updateFilter() throws ServiceException {
		// The base filter is updated first, so the subscription sees the new filter when it is
		// notified.
		super.updateFilter();
		itemChanged();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.galbevo.ua.MonitoredItemBase#updateQueue()
	 */
	@Override
	protected void updateQueue() throws ServiceException {
		super.updateQueue();
		itemChanged();
	}

	/**
	 * @param subscription
	 *            the subscription to set
	 */
	/* package-private */void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}
}
