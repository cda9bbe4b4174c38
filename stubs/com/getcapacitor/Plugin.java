// Stands in for Capacitor, the host: the base of a plug-in, handed the app's Context by the host.
package com.getcapacitor;

import android.content.Context;

public class Plugin {
  private Context context;

  public void setContext(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
