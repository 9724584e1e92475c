package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

/**
 * Parcel-backed VersionedParcel. Each field is a header of two ints, total size then field id,
 * followed by its data. The size counts from the header start, so a reader can jump over fields it
 * does not need.
 */
final class c extends VersionedParcel {
    // id of the field header last read
    private int k;
    // id of the field currently being written
    private int i;
    // end of the readable data
    private final int g;
    private final Parcel e;
    // position of the next field header to read
    private int j;
    // prefix for sub parcels
    private final String h;
    // start position of every written field, by field id
    private final SparseIntArray d;
    // start of the readable data
    private final int f;

    c(Parcel parcel) {
        // The top-level instance covers the parcel from its current position to its end, with an
        // empty prefix and fresh maps.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new j.b_2(), new j.b_2(), new j.b_2());
    }

    private c(Parcel parcel, int start, int end, String prefix, j.b_2 fieldMap, j.b_2 fieldMap2, j.b_2 fieldMap3) {
        super(fieldMap, fieldMap2, fieldMap3);
        this.d = new SparseIntArray();
        this.i = -1;
        this.k = -1;
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = start;
        this.h = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void B(int value) {
        this.e.writeInt(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeParcelable(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeString(String value) {
        this.e.writeString(value);
    }

    // writes the length of the open field into its header
    @Override // androidx.versionedparcelable.VersionedParcel
    public final void a() {
        int key = this.i;
        // -1 means no field has been opened yet, so there is no header to patch.
        if (key >= 0) {
            int fieldStart = this.d.get(key);
            int dataPosition = this.e.dataPosition();
            // fieldStart is the size slot of the open header, so the written length includes both
            // header ints. Example: header at 100, data ends at 140, so 40 is written. The reader
            // then moves from 100 to 140, the next header.
            this.e.setDataPosition(fieldStart);
            this.e.writeInt(dataPosition - fieldStart);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final VersionedParcel b() {
        Parcel parcel = this.e;
        // The child starts at the current position. It ends at the next header once a field has
        // been read (j moved past f), otherwise at the parent's end. Each nesting level adds two
        // spaces to the prefix and shares the parent's maps.
        return new c(parcel, parcel.dataPosition(), this.j == this.f ? this.g : this.j, this.h + "  ", this.a, this.b, this.c);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean f() {
        // Any nonzero int reads as true; writeBoolean writes 1 or 0.
        return this.e.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final byte[] h() {
        int length = this.e.readInt();
        // -1 is what writeByteArray writes for a null array.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final CharSequence j() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    // skips forward over field headers until the given field id is reached
    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean l(int fieldId) {
        // Headers are scanned only forward. Each pass reads the size and id at j and advances j by
        // size, leaving the parcel just past the id, at the field's data.
        while (this.j < this.g) {
            int current = this.k;
            if (current == fieldId) {
                return true;
            }
            // Ids are compared as decimal text, not as numbers. Example: last read 12 and wanted 3
            // keeps scanning, because "12" sorts before "3".
            if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Seek explicitly, because the previous field's data may not have been fully read.
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            this.j += size;
        }
        // Once the range is exhausted, success depends only on the last header read.
        return this.k == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final int m() {
        return this.e.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final Parcelable o() {
        return this.e.readParcelable(c.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final String q() {
        return this.e.readString();
    }

    // closes the open field and writes the header of a new one
    @Override // androidx.versionedparcelable.VersionedParcel
    public final void u(int fieldId) {
        a();
        this.i = fieldId;
        // The header position is recorded before the placeholder, so a() can seek back to it.
        this.d.put(fieldId, this.e.dataPosition());
        // Placeholder size; a() overwrites it when the next field starts or the field is closed.
        B(0);
        B(fieldId);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeBoolean(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
        } else {
            this.e.writeInt(-1);
        }
    }
}
