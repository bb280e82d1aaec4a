/*
 * Stand-in for the crash-reporting kit, which no registry here serves: the app only hands an
 * instance of it to Fabric.with, and nothing is reported anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {
}
