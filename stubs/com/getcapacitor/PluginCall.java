// Stands in for Capacitor, the host: one call from the web code, which the plug-in resolves or rejects.
package com.getcapacitor;

public class PluginCall {
  private JSObject resolved;
  private String rejected;
  private Object reason;

  public void resolve(JSObject data) {
    resolved = data;
  }

  public void reject(String message, String reason) {
    rejected = message;
    this.reason = reason;
  }

  public void reject(String message, Exception reason) {
    rejected = message;
    this.reason = reason;
  }

  public JSObject getResolved() {
    return resolved;
  }

  public String getRejected() {
    return rejected;
  }

  public Object getReason() {
    return reason;
  }
}
