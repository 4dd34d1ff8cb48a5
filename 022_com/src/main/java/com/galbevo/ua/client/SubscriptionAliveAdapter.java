/*
 * Implements SubscriptionAliveListener with empty bodies for all four callbacks. A subclass can
 * then override only the events it cares about, such as onTimeout, and ignore the rest.
 */
package com.galbevo.ua.client;

/**
 * Nothing is called or stored here, so an unmodified instance reacts to no event.
 */
public class SubscriptionAliveAdapter implements SubscriptionAliveListener {

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionAliveListener#onAfterCreate(com.galbevo.ua.client.Subscription)
	 */
	@Override
	public void onAfterCreate(Subscription subscription) {
		
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionAliveListener#onAlive(com.galbevo.ua.client.Subscription)
	 */
	@Override
	public void onAlive(Subscription subscription) {
		
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionAliveListener#onLifetimeTimeout(com.galbevo.ua.client.Subscription)
	 */
	@Override
	public void onLifetimeTimeout(Subscription subscription) {
		
	}

	/* (non-Javadoc)
	 * @see com.galbevo.ua.client.SubscriptionAliveListener#onTimeout(com.galbevo.ua.client.Subscription)
	 */
	@Override
	public void onTimeout(Subscription subscription) {
		
	}

}
