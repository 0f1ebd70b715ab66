/*
 * Runnable that toasts the Dservice1 task's service title followed by " Already Exits", shown
 * briefly through the service's base context.
 */
package app.browser;

import android.widget.Toast;

import com.dortavan.dortavan.Dservice1;

public class Service1AlreadyExistsToast implements Runnable {
    public final Dservice1.DownloadTask task;

    public Service1AlreadyExistsToast(Dservice1.DownloadTask task){
        this.task =  task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service.getBaseContext(), task.service.title + " Already Exits", Toast.LENGTH_SHORT).show();
    }
}
