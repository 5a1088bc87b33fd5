/*
 * Receives the binding to a device identifier service and reports the OAID and the limit-tracking
 * flag to a registered IdCallback. The query runs only when RomDetector reports RomType.EMUI;
 * otherwise the connection returns and no callback fires.
 */
package app.oaid2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dm.sdk.rom.RomDetector;

import sdk.identifier.IdentifierService;

public final class OaidServiceConnection implements ServiceConnection {
  public IdentifierService mIdentifierService;
  public IdCallback mCallback;

  public interface IdCallback {
    void onIdResult(boolean supported, String oaid, boolean limitTrack);
  }

  /**
   * Must be set before the service connects, or the result is dropped.
   */
  public void setCallback(IdCallback callback) {
    mCallback = callback;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The identifier service is only queried on EMUI devices
    boolean isEmui = RomDetector.RomType.EMUI.name().equals(RomDetector.getRomType().name());
    if (!isEmui) {
      return;
    }
    try {
      mIdentifierService = IdentifierService.IdentifierServiceStub.asInterface(service);
      if (mIdentifierService != null) {
        // A null or empty OAID is passed on as an empty string.
        String oaid = TextUtils.isEmpty(mIdentifierService.getOaid()) ? ""
            : mIdentifierService.getOaid();

        boolean limitTrack = mIdentifierService.isLimited();
        if (mCallback != null) {
          mCallback.onIdResult(true, oaid, limitTrack);
        }
      }
    } catch (Exception e) {
      // Any failure during the query reports the service as unsupported, with empty values.
      if (mCallback != null) {
        mCallback.onIdResult(false, "", false);
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    if (mIdentifierService != null) {
      mIdentifierService = null;
    }
  }
}
