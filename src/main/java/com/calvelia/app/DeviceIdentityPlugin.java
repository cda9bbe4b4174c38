/*
 * Gives the web layer two Capacitor calls that return device identifiers. getHardwareDeviceId
 * reads the MediaDrm device unique ID, or falls back to the Android ID, then AES-encrypts those
 * bytes under a key and IV taken from a SHA-256 of a fixed salt, and returns "MD-" plus unpadded
 * URL-safe Base64. getRegisterFingerprint hashes the Build fields alone and joined with the
 * Android ID. Each call either resolves with a JSObject or rejects with an error code, and no
 * state is kept between calls.
 */
package com.calvelia.app;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MediaDrm Widevine deviceUniqueId；不可用时退化为 AID:android_id。
 */
@CapacitorPlugin(name = "DeviceIdentity")
public class DeviceIdentityPlugin extends Plugin {
  private static final String TAG = "DeviceIdentity";
  private static final String DEVICE_ID_CRYPTO_SALT = "SimpleTable.MediaDrmDeviceId.v1";
  private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

  @PluginMethod
  public void getHardwareDeviceId(PluginCall call) {
    try {
      byte[] deviceUniqueId = readMediaDrmDeviceUniqueId();
      if (deviceUniqueId == null || deviceUniqueId.length == 0) {
        call.reject("mediadrm_empty", "MediaDrm deviceUniqueId 为空");
        return;
      }
      // Because the key and IV are fixed, the same device bytes yield the same id on every call.
      String id = "MD-" + encryptDeviceIdBytes(deviceUniqueId);
      JSObject out = new JSObject();
      out.put("id", id);
      call.resolve(out);
    } catch (Exception e) {
      Log.e(TAG, "getHardwareDeviceId", e);
      call.reject("hw_id_failed", e);
    }
  }

  private byte[] readMediaDrmDeviceUniqueId() throws Exception {
    MediaDrm drm = null;
    // Only UnsupportedSchemeException, or a null or empty property, leads to the Android ID
    // fallback; any other MediaDrm error propagates, and the caller rejects with hw_id_failed.
    try {
      drm = new MediaDrm(WIDEVINE_UUID);
      byte[] uid = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
      if (uid != null && uid.length > 0) {
        return uid;
      }
    } catch (UnsupportedSchemeException e) {
      Log.w(TAG, "Widevine unsupported", e);
    } finally {
      // Runs on every exit, including the early return of uid. A failure in release is swallowed
      // so it cannot replace the returned value or the exception in flight.
      if (drm != null) {
        try {
          drm.release();
        } catch (Exception ignored) {
          /* ignore */
        }
      }
    }
    String aid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    if (aid != null && !aid.isEmpty()) {
      // The "AID:" prefix is part of the encrypted plaintext, so these bytes never equal a bare
      // Android ID.
      return ("AID:" + aid).getBytes(StandardCharsets.UTF_8);
    }
    throw new IllegalStateException("no_mediadrm_or_android_id");
  }

  private static String encryptDeviceIdBytes(byte[] plain) throws Exception {
    byte[] hash = sha256Bytes(DEVICE_ID_CRYPTO_SALT);
    byte[] key = new byte[16];
    byte[] iv = new byte[16];
    // The 32-byte digest is split in two: bytes 0–15 become the AES-128 key and bytes 16–31 become
    // the IV.
    System.arraycopy(hash, 0, key, 0, 16);
    System.arraycopy(hash, 16, iv, 0, 16);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] enc = cipher.doFinal(plain);
    // PKCS5 padding rounds the output up to whole 16-byte blocks. For example, 32 input bytes give
    // 48 cipher bytes, which encode to 64 characters with no '=' padding.
    return Base64.encodeToString(enc, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }

  private static byte[] sha256Bytes(String utf8) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    return md.digest(utf8.getBytes(StandardCharsets.UTF_8));
  }

  @PluginMethod
  public void getRegisterFingerprint(PluginCall call) {
    try {
      String hw = buildHardwareKey();
      String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
      if (androidId == null) {
        // With no Android ID, the pair hash covers hw + "|" only.
        androidId = "";
      }
      String fpLegacy = sha256Hex(hw).substring(0, 64);
      String fpPair = sha256Hex(hw + "|" + androidId).substring(0, 64);
      JSObject out = new JSObject();
      out.put("fingerprint", fpPair);
      out.put("fingerprintLegacy", fpLegacy);
      call.resolve(out);
    } catch (Exception e) {
      Log.e(TAG, "getRegisterFingerprint", e);
      call.reject("fingerprint_failed", e);
    }
  }

  private static String buildHardwareKey() {
    return Build.FINGERPRINT + "|" + Build.BOARD + "|" + Build.BRAND + "|" + Build.DEVICE + "|"
        + Build.HARDWARE + "|" + Build.PRODUCT + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
  }

  private static String sha256Hex(String utf8) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    byte[] digest = md.digest(utf8.getBytes(StandardCharsets.UTF_8));
    StringBuilder sb = new StringBuilder(digest.length * 2);
    for (byte b : digest) {
      // Each byte becomes two lowercase hex digits, and negative bytes print unsigned (for
      // example, -1 becomes "ff"). A 32-byte digest therefore gives 64 characters.
      sb.append(String.format("%02x", b));
    }
    return sb.toString();
  }
}
