/*
 * Checks that VersionedParcelParcel writes each value behind a numbered field header, and that a
 * reader can jump to a field by its id, passing over the fields before it. One parcel is written
 * once. Fresh readers then read it twice from position 0, each asking for a different subset of
 * ids in rising order.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelParcelTest {
    @Test
    public void fieldsWrittenBehindHeadersAreReadBackById() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.setOutputField(1);
        writer.writeString("qibla");
        writer.setOutputField(2);
        writer.writeInt(119);
        writer.setOutputField(3);
        writer.writeBoolean(true);
        writer.setOutputField(4);
        writer.writeByteArray(new byte[] {1, 2, 3});
        // Ends the field opened by setOutputField(4) before anything is read back.
        writer.closeField();

        // Writing left the position at the end, so it is rewound and a new instance reads from the
        // start.
        parcel.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(parcel);
        assertTrue(reader.readField(2));
        assertEquals(119, reader.readInt());
        assertTrue(reader.readField(4));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.readByteArray());

        parcel.setDataPosition(0);
        VersionedParcelParcel other = new VersionedParcelParcel(parcel);
        assertTrue(other.readField(1));
        assertEquals("qibla", other.readString());
        assertTrue(other.readField(3));
        assertTrue(other.readBoolean());
        // An id that was never written is reported as absent rather than read.
        assertFalse(other.readField(5));
        parcel.recycle();
    }
}
