/*
 * Reads the vertical dilution of precision (VDOP) from GPS GSA sentences that arrive as NMEA text
 * and stores it on the model's location data. A value that fails to parse is stored as 999. The
 * location data object is fetched from the model manager on the first usable sentence and reused
 * afterwards.
 */
package app.callback;

import android.location.GpsStatus;
import android.text.TextUtils;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;

public final class NmeaVdopParser implements GpsStatus.NmeaListener {
    private static final String TAG = ("PrayerAssistant_" + NmeaVdopParser.class.getSimpleName());
    private LocationEnvironmentData location;
    private AbstractModelManager modelManager;

    public NmeaVdopParser(AbstractModelManager modelManager) {
        this.modelManager = modelManager;
    }

    @Override
    public final void onNmeaReceived(long timestamp, String nmea) {
        if (nmea == null || TextUtils.isEmpty(nmea.trim())) {
            return;
        }
        String[] split = nmea.split(",");
        // split drops trailing empty strings, so a sentence that ends in an empty VDOP field with
        // no checksum yields fewer than 18 parts and is skipped. Only the GP talker's GSA sentence
        // is accepted.
        if (split.length <= 17 || !"$GPGSA".equalsIgnoreCase(split[0])) {
            return;
        }
        // Field 17 of a GSA sentence holds the VDOP, possibly followed by the checksum
        String vdopField = split[17];
        if (vdopField != null && !TextUtils.isEmpty(vdopField.trim())) {
            // For "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39", field 17 is "2.1*39", which
            // is cut to "2.1".
            int indexOf = vdopField.indexOf("*");
            if (indexOf != -1) {
                vdopField = vdopField.substring(0, indexOf);
            }
        }
        float vdop;
        try {
            vdop = (float) Double.parseDouble(vdopField);
        } catch (NumberFormatException e) {
            CompassLog.debug(TAG, "parserNmea e=");
            // An empty field, such as "*39" cut down to "", or a blank field lands here.
            vdop = 999.0f;
        }
        // If the lookup returns null, it is tried again on the next sentence.
        if (this.location == null && this.modelManager != null) {
            this.location = (LocationEnvironmentData) this.modelManager.getEnvironmentData(LocationEnvironmentData.class);
        }
        if (this.location != null) {
            this.location.setVdop(vdop);
        }
    }
}
