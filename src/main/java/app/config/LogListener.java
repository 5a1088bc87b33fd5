/*
 * Single-method callback interface that receives one log message string.
 */
package app.config;

public interface LogListener {

  void onLog(String msg);
}
