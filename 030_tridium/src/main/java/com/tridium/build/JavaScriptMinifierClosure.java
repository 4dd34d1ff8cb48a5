/*
 * Declares a final, package-private class with no fields, constructors or methods.
 */
package com.tridium.build;

final class JavaScriptMinifierClosure {}
