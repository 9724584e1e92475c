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
public class cTest {
    @Test
    public void fieldsWrittenBehindHeadersAreReadBackById() {
        Parcel parcel = Parcel.obtain();
        c writer = new c(parcel);
        writer.u(1);
        writer.writeString("qibla");
        writer.u(2);
        writer.B(119);
        writer.u(3);
        writer.writeBoolean(true);
        writer.u(4);
        writer.writeByteArray(new byte[] {1, 2, 3});
        writer.a();

        parcel.setDataPosition(0);
        c reader = new c(parcel);
        assertTrue(reader.l(2));
        assertEquals(119, reader.m());
        assertTrue(reader.l(4));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.h());

        parcel.setDataPosition(0);
        c other = new c(parcel);
        assertTrue(other.l(1));
        assertEquals("qibla", other.q());
        assertTrue(other.l(3));
        assertTrue(other.f());
        assertFalse(other.l(5));
        parcel.recycle();
    }
}
