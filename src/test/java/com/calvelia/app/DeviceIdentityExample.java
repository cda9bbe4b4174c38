/*
 * Runs the plugin in Robolectric as the host would, then calls every method marked as a plugin
 * method and prints whether each call resolved or rejected. Before the calls it can seed the
 * Android id and the Widevine device id from system properties.
 */
package com.calvelia.app;

import android.provider.Settings;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import java.lang.reflect.Method;
import java.util.HexFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import widevine.ShadowMediaDrm;

// The start: does Capacitor's part, with the device's inputs from -DandroidId and -DwidevineId.
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityExample {
  @Test
  public void callEachPluginMethod() throws Exception {
    if (System.getProperty("androidId") != null) {
      Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
          Settings.Secure.ANDROID_ID, System.getProperty("androidId"));
    }
    if (System.getProperty("widevineId") != null) {
      // The property must be hex, and HexFormat throws on an odd length or any other character, so
      // "00ff" becomes two bytes.
      ShadowMediaDrm.setDeviceUniqueId(HexFormat.of().parseHex(System.getProperty("widevineId")));
    }
    DeviceIdentityPlugin plugin = new DeviceIdentityPlugin();
    plugin.setContext(RuntimeEnvironment.getApplication());
    String name = DeviceIdentityPlugin.class.getAnnotation(CapacitorPlugin.class).name();
    for (Method method : DeviceIdentityPlugin.class.getMethods()) {
      if (method.isAnnotationPresent(PluginMethod.class)) {
        // A fresh call for each method keeps one method's result from being printed under the next
        // method's name.
        PluginCall call = new PluginCall();
        method.invoke(plugin, call);
        // A method that neither resolves nor rejects still takes the rejected branch and prints
        // null for both the message and the reason.
        System.out.println(name + "." + method.getName() + "() " + (call.getResolved() != null
            ? "resolved " + call.getResolved()
            : "rejected " + call.getRejected() + ": " + call.getReason()));
      }
    }
  }
}
