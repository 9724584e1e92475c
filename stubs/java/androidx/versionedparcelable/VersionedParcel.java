package androidx.versionedparcelable;

import android.os.Parcelable;

/**
 * Stand-in for the outside base class of androidx/versionedparcelable/c.java: the three maps it
 * hands on, and the reads and writes that c implements on a Parcel.
 */
public abstract class VersionedParcel {
    protected final j.b_2 a;
    protected final j.b_2 b;
    protected final j.b_2 c;

    public VersionedParcel(j.b_2 a, j.b_2 b, j.b_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    protected abstract void writeCharSequence(CharSequence charSequence);

    public abstract void B(int value);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract void writeString(String value);

    public abstract void a();

    protected abstract VersionedParcel b();

    public abstract boolean f();

    public abstract byte[] h();

    protected abstract CharSequence j();

    public abstract boolean l(int fieldId);

    public abstract int m();

    public abstract Parcelable o();

    public abstract String q();

    public abstract void u(int fieldId);

    public abstract void writeBoolean(boolean value);

    public abstract void writeByteArray(byte[] bytes);
}
