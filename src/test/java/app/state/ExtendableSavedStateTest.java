/*
 * Checks that ExtendableSavedState reads a hand-built parcel, writes it back in the same layout
 * and reads that again through the class-loader creator. The super state and each name-bundle pair
 * must survive the round trip. A parcel with no entries must give an empty states map.
 */
package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {
    static Bundle bundle(String value) {
        Bundle b = new Bundle();
        b.putString("v", value);
        return b;
    }

    @Test
    public void parcelRoundTripKeepsSuperStateAndPairsEachNameWithItsBundle() {
        Parcel first = Parcel.obtain();
        first.writeParcelable(bundle("super"), 0);
        // The layout read back is: super state, a count, the names, then the bundles in the same
        // order, so name i is paired with bundle i.
        first.writeInt(2);
        // The names are not in sorted order, so the test checks pairing by position, not order.
        first.writeStringArray(new String[]{"zeta", "alpha"});
        first.writeTypedArray(new Bundle[]{bundle("z"), bundle("a")}, 0);
        first.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(first);
        assertEquals("z", read.states.get("zeta").getString("v"));

        Parcel second = Parcel.obtain();
        read.writeToParcel(second, 0);
        second.setDataPosition(0);
        // The cast reaches the two-argument createFromParcel, the path used when a class loader is
        // supplied.
        ExtendableSavedState again = ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                .createFromParcel(second, getClass().getClassLoader());
        assertEquals("super", ((Bundle) again.getSuperState()).getString("v"));
        assertEquals(2, again.states.size());
        assertEquals("z", again.states.get("zeta").getString("v"));
        assertEquals("a", again.states.get("alpha").getString("v"));

        Parcel empty = Parcel.obtain();
        // A null super state with a count of 0 must still give a non-null states map, since size()
        // is called on it.
        empty.writeParcelable(null, 0);
        empty.writeInt(0);
        empty.writeStringArray(new String[0]);
        empty.writeTypedArray(new Bundle[0], 0);
        empty.setDataPosition(0);
        assertEquals(0, ExtendableSavedState.CREATOR.createFromParcel(empty).states.size());
    }
}
