/*
 * Carries an event type number and optional arguments to AdEventListener; getArgs returns an empty
 * array instead of null.
 */
package app.config;


public final class AdEvent {

  public int type;
  public Object[] args;

  public AdEvent(int type) {
    this(type, (Object[]) null);
  }

  public AdEvent(int type, Object[] args) {
    this.type = type;
    this.args = args;
  }


  public int getType() {
    return this.type;
  }

  public Object[] getArgs() {
    return this.args == null ? new Object[0] : this.args;
  }
}
