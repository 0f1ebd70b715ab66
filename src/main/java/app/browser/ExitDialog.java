/*
 * Builds and shows an exit dialog with three choices as soon as it is constructed. "Clear & Exit"
 * deletes every History row, removes all fragments through a Home instance, and removes and
 * flushes cookies, then finishes the activity and removes its task. "Exit" only removes fragments
 * and finishes the activity. "Cancel" closes the dialog. Titles, texts and listeners are written
 * straight into the builder's AlertParams.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.dortavan.dortavan.Home;

public class ExitDialog {

    public final Home home;

    public ExitDialog(final Context context) {
        home = new Home();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The fields written on P are what the builder uses when show() creates the dialog.
        AlertController.AlertParams params = builder.P;

        params.mTitle = "Do you want to exit?";
        params.mMessage = "Do want to clear History&Cookies?";
        DialogInterface.OnClickListener positiveAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SQLiteDatabase sqLiteDatabase = new DownloadDatabase(context).getWritableDatabase();
                // There is no WHERE clause, so every History row is deleted.
                sqLiteDatabase.execSQL("delete from History");
                home.removeAllFragments();
                // A null callback means no result is reported. flush then writes the cookie
                // removal to storage before the task ends.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                ((Activity) context).finishAndRemoveTask();
            }
        };
        params.mPositiveButtonText = "Clear & Exit";
        params.mPositiveButtonListener = positiveAction;
        DialogInterface.OnClickListener middleAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                home.removeAllFragments();
                ((Activity) context).finish();
            }
        };
        // Exit goes in the negative button slot and Cancel in the neutral slot, so Android places
        // them by those roles.
        params.mNegativeButtonText = "Exit";
        params.mNegativeButtonListener = middleAction;
        DialogInterface.OnClickListener negativeAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();

            }
        };
        params.mNeutralButtonText = "Cancel";
        params.mNeutralButtonListener = negativeAction;

    // show() both creates and displays the dialog, so constructing ExitDialog is enough to show
    // it.
    builder.show(); }
}
