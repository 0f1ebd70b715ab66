/*
 * Saved view state that carries named Bundles through a Parcel together with the parent state.
 * writeToParcel writes the parent state, the entry count, the keys as a string array, then the
 * bundles as a typed array. The Parcel constructor reads the same fields in that order and pairs
 * keys with bundles by index, so the two sides must change together.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that additionally holds a set of bundles keyed by name.
 */
public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    /**
     * The super constructor reads the parent state that writeToParcel writes first, which leaves
     * the count next in the stream.
     */
    public ExtendableSavedState(Parcel source, ClassLoader classLoader) {
        super(source, classLoader);
        int size = source.readInt();
        final String[] keys = new String[size];
        source.readStringArray(keys);
        final Bundle[] bundles = new Bundle[size];
        source.readTypedArray(bundles, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSuperState(), flags);
        final int n = states.size();
        dest.writeInt(n);
        final String[] keys = new String[n];
        final Bundle[] bundles = new Bundle[n];
        // Index i in keys and bundles always refers to the same map entry, which is what the
        // reader relies on.
        for (int i = 0; i < n; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"  + Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
          @Override
          public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
              return new ExtendableSavedState(in, loader);
          }

          @Override
          public ExtendableSavedState createFromParcel(Parcel in) {
              // Without a loader, null is passed on to the parent state read.
              return new ExtendableSavedState(in, null);
          }

          @Override
          public ExtendableSavedState[] newArray(int size) {
              return new ExtendableSavedState[size];
          }
    };
}
