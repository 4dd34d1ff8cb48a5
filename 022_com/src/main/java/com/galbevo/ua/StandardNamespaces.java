/*
 * Holds the OPC UA base namespace as one shared UaNamespace.
 */
package com.galbevo.ua;

class StandardNamespaces {
	static UaNamespace opcUaNamespace = UaNamespace.from("http://opcfoundation.org/UA/");
}
