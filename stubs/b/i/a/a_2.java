// Stand-in for the support library's AbsSavedState, called by its shrunken name: a Parcelable
// whose constructor reads the super state (b_4) that a subclass's writeToParcel writes first.
package b.i.a;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    public final Parcelable b_4;

    protected a_2(Parcel source, ClassLoader loader) {
        b_4 = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
