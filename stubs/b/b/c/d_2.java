// Stand-in for the support library's AlertDialog, called by its shrunken name, and its builder
// a_2: the builder's parameters (a) become a framework AlertDialog with title, message, up to
// three buttons and a content view.
package b.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertController;

public class d_2 extends AlertDialog {
    protected d_2(Context context) {
        super(context);
    }

    public static class a_2 {
        public final AlertController.b_2 a = new AlertController.b_2();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 b(View view) {
            a.r = view;
            a.q = 0;
            return this;
        }

        public d_2 a() {
            d_2 dialog = new d_2(context);
            if (a.d != null) dialog.setTitle(a.d);
            if (a.f != null) dialog.setMessage(a.f);
            if (a.g != null) dialog.setButton(BUTTON_POSITIVE, a.g, a.h);
            if (a.i != null) dialog.setButton(BUTTON_NEGATIVE, a.i, a.j);
            if (a.k != null) dialog.setButton(BUTTON_NEUTRAL, a.k, a.l);
            dialog.setCancelable(a.m);
            View view = a.r;
            if (view == null && a.q != 0) {
                view = LayoutInflater.from(context).inflate(a.q, null);
            }
            if (view != null) dialog.setView(view);
            return dialog;
        }

        public d_2 c() {
            d_2 dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
