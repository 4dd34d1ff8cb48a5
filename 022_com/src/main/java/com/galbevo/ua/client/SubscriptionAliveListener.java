package com.galbevo.ua.client;

/**
 * Liveness callbacks for a Subscription: creation accepted by the server, publish replies, publish
 * timeout and lifetime timeout.
 */
public interface SubscriptionAliveListener {

	/**
	 * This is fired after the server has accepted the creation of the
	 * Subscription.
	 *
	 * @param subscription
	 */
	void onAfterCreate(Subscription subscription);

	/**
	 * This is called when the server has replied to a publish, indicating that
	 * it is alive.
	 *
	 * @param subscription
	 */
	void onAlive(Subscription subscription);

	/**
	 * This is called when the subscription lifetime times out.
	 *
	 * @param subscription
	 */
	void onLifetimeTimeout(Subscription subscription);

	/**
	 * This is called when the subscription has no received Publish responses
	 * from the server in a timely manner and it is considered timed out.
	 *
	 * @param subscription
	 */
	void onTimeout(Subscription subscription);
}
