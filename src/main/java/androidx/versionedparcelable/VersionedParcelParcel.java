/*
 * Writes and reads an object's fields through one android.os.Parcel as a run of framed fields. On
 * write, setOutputField records where a field's header starts, writes a zero size and the id, and
 * the value writers append the data; the next setOutputField or closeField seeks back and patches
 * the size. On read, readField walks headers forward from nextRead until it meets the wanted id,
 * and the value readers must then consume the data in the same order the writers produced it.
 * Headers are only ever scanned forward, so a field already passed cannot be reached by a later
 * readField. Sub parcels share the same Parcel and the parent's caches but read within a narrower
 * range.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Parcel-backed VersionedParcel. Each field is a header of two ints, total size then field id,
 * followed by its data. The size counts from the header start, so a reader can jump over fields it
 * does not need.
 */
final class VersionedParcelParcel extends VersionedParcel {
    // id of the field header last read
    private int lastFieldId;
    // id of the field currently being written
    private int currentField;
    // end of the readable data
    private final int end;
    /**
     * The one Parcel that this instance and all its sub parcels read and write; they all move its
     * single data position.
     */
    private final Parcel parcel;
    // position of the next field header to read
    private int nextRead;
    // prefix for sub parcels
    private final String prefix;
    // start position of every written field, by field id
    private final SparseIntArray fieldStarts;
    // start of the readable data
    private final int start;

    VersionedParcelParcel(Parcel parcel) {
        // The top-level instance covers the parcel from its current position to its end, with an
        // empty prefix and fresh maps.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    private VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache,
            ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        // The three maps are held by the base class, where createSubParcel reads them back as
        // readCache, writeCache and parcelizerCache to share them with the child.
        super(readCache, writeCache, parcelizerCache);
        this.fieldStarts = new SparseIntArray();
        this.currentField = -1;
        // Starting at -1 keeps the first readField from stopping on the order test: "-1" sorts
        // before any digit string, since '-' comes before '0'.
        this.lastFieldId = -1;
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.nextRead = start;
        this.prefix = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final void writeCharSequence(CharSequence charSequence) {
        // Flags 0; readCharSequence is the matching reader.
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeString(String value) {
        this.parcel.writeString(value);
    }

    // writes the length of the open field into its header
    @Override // androidx.versionedparcelable.VersionedParcel
    public final void closeField() {
        int key = this.currentField;
        // -1 means no field has been opened yet, so there is no header to patch.
        if (key >= 0) {
            int fieldStart = this.fieldStarts.get(key);
            // The end of the written data, restored after patching so later writes continue after
            // the field.
            int dataPosition = this.parcel.dataPosition();
            // fieldStart is the size slot of the open header, so the written length includes both
            // header ints. Example: header at 100, data ends at 140, so 40 is written. The reader
            // then moves from 100 to 140, the next header.
            this.parcel.setDataPosition(fieldStart);
            this.parcel.writeInt(dataPosition - fieldStart);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final VersionedParcel createSubParcel() {
        // The child starts at the current position. It ends at the next header once a field has
        // been read (nextRead moved past start), otherwise at the parent's end. Each nesting level adds two
        // spaces to the prefix and shares the parent's maps.
        return new VersionedParcelParcel(this.parcel, this.parcel.dataPosition(), this.nextRead == this.start ? this.end : this.nextRead, this.prefix + "  ", this.readCache, this.writeCache, this.parcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean readBoolean() {
        // Any nonzero int reads as true; writeBoolean writes 1 or 0.
        return this.parcel.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final byte[] readByteArray() {
        // The first int is the length writeByteArray wrote in front of the Parcel's own array
        // data.
        int length = this.parcel.readInt();
        // -1 is what writeByteArray writes for a null array.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        // Parcel.readByteArray checks this array's size against the length the Parcel stored
        // itself, so the two prefixes must agree; a zero length yields an empty array, not null.
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    // skips forward over field headers until the given field id is reached
    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean readField(int fieldId) {
        // Headers are scanned only forward. Each pass reads the size and id at nextRead and
        // advances nextRead by size, leaving the parcel just past the id, at the field's data.
        while (this.nextRead < this.end) {
            int current = this.lastFieldId;
            if (current == fieldId) {
                return true;
            }
            // Ids are compared as decimal text, not as numbers. Example: last read 12 and wanted 3
            // keeps scanning, because "12" sorts before "3".
            if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Seek explicitly, because the previous field's data may not have been fully read.
            this.parcel.setDataPosition(this.nextRead);
            int size = this.parcel.readInt();
            this.lastFieldId = this.parcel.readInt();
            this.nextRead += size;
        }
        // Once the range is exhausted, success depends only on the last header read.
        return this.lastFieldId == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final Parcelable readParcelable() {
        // The class's own loader is used to find the Parcelable's class and creator.
        return this.parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final String readString() {
        return this.parcel.readString();
    }

    // closes the open field and writes the header of a new one
    @Override // androidx.versionedparcelable.VersionedParcel
    public final void setOutputField(int fieldId) {
        closeField();
        // currentField now names the field whose size the next closeField will patch.
        this.currentField = fieldId;
        // The header position is recorded before the placeholder, so closeField() can seek back to
        // it.
        this.fieldStarts.put(fieldId, this.parcel.dataPosition());
        // Placeholder size; closeField() overwrites it when the next field starts or the field is
        // closed.
        writeInt(0);
        // The id follows the size, the order in which readField reads them back.
        writeInt(fieldId);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeByteArray(byte[] bytes) {
        // Each array gets its own length prefix, which readByteArray uses to size the target;
        // Parcel.writeByteArray then stores its own length and the bytes.
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else {
            // -1 marks null, with no array data following.
            this.parcel.writeInt(-1);
        }
    }
}
