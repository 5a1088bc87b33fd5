/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry here serves: push is a
 * service of the vendor, not rebuilt. Nothing arrives through it; the app gets its commands over
 * MQTT.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
