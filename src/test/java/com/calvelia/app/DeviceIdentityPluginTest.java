/*
 * Checks the plugin's hardware id and registration fingerprint against fixed expected strings for
 * known inputs. Each test gets a fresh plugin and call, receives the application context before it
 * runs, and has the Widevine id cleared afterward. Tests that need an Android id write it into
 * Robolectric's secure settings.
 */
package com.calvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;
import com.getcapacitor.PluginCall;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import widevine.ShadowMediaDrm;

// Expected ids and fingerprints were worked out outside the code, with openssl and sha256sum.
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityPluginTest {
  private final DeviceIdentityPlugin plugin = new DeviceIdentityPlugin();
  private final PluginCall call = new PluginCall();

  @Before
  public void handContext() {
    plugin.setContext(RuntimeEnvironment.getApplication());
  }

  @After
  public void forgetWidevineId() {
    // The shadow keeps the id in a static field, so without this a Widevine id would leak into
    // later tests, such as the one that expects a rejection.
    ShadowMediaDrm.setDeviceUniqueId(null);
  }

  private static void setAndroidId(String id) {
    Settings.Secure.putString(
        RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
  }

  @Test
  public void hardwareIdEncryptsAndroidIdWithoutWidevine() {
    setAndroidId("abc123");
    plugin.getHardwareDeviceId(call);
    assertEquals("MD-Q7viyibqFwm6pgtC9cTqow", call.getResolved().optString("id"));
  }

  /**
   * Both ids are set, and the expected id differs from the Android-only one, so the Widevine id is
   * used when it is present.
   */
  @Test
  public void hardwareIdEncryptsWidevineIdBeforeAndroidId() {
    ShadowMediaDrm.setDeviceUniqueId(new byte[32]);
    setAndroidId("abc123");
    plugin.getHardwareDeviceId(call);
    assertEquals("MD-WssKEmEyhWlnrButM_AqFjYhIdcW6_etfvssq-SlC-TF7Q9SII-rFxIxoLcdxZQH",
        call.getResolved().optString("id"));
  }

  @Test
  public void hardwareIdRejectsWithNeitherId() {
    // With neither id set, nothing is resolved and the rejection message is the error code.
    plugin.getHardwareDeviceId(call);
    assertNull(call.getResolved());
    assertEquals("hw_id_failed", call.getRejected());
  }

  @Test
  public void fingerprintPairsBuildFieldsWithAndroidId() {
    setAndroidId("abc123");
    plugin.getRegisterFingerprint(call);
    assertEquals("f02aab6b384375bd26d9a0c553b3b167343320cd5eae53eefd3d3bbe4c8aba42",
        call.getResolved().optString("fingerprint"));
    assertEquals("dc935c797d78a24a9cbc058669cdc2ce668802182c8dd8f3376ab1475f5e6a8f",
        call.getResolved().optString("fingerprintLegacy"));
  }

  @Test
  public void fingerprintOfNullAndroidIdEndsHardwareKeyWithBar() {
    // Even without an Android id, the fingerprint call resolves rather than rejecting.
    plugin.getRegisterFingerprint(call);
    assertEquals("f088dc55dcaa1886e231cce4b8993365921e73e374b7a191ceea11192a477d30",
        call.getResolved().optString("fingerprint"));
  }
}
