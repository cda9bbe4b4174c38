// Stands in for Widevine hardware: a Robolectric shadow of MediaDrm that answers the device-unique
// id it was given, and nothing where none was given.
package widevine;

import android.media.MediaDrm;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
  private static byte[] deviceUniqueId;

  public static void setDeviceUniqueId(byte[] id) {
    deviceUniqueId = id;
  }

  @Implementation
  protected byte[] getPropertyByteArray(String name) {
    return MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(name) ? deviceUniqueId : null;
  }
}
