// Stand-in for the embedded Chromium browser library (no registry serves it): the language of the browser's pages.
package com.teamdev.jxbrowser.engine;

/**
 * The library has many more.
 */
public enum Language { ENGLISH_US }
