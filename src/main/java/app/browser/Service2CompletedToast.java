/*
 * Runnable that toasts the Dservice2 task's service title followed by " Task Completed", shown
 * briefly through the service's base context.
 */
package app.browser;

import android.widget.Toast;

import com.dortavan.dortavan.Dservice2;

public class Service2CompletedToast implements Runnable {
    public final Dservice2.DownloadTask task;

    public Service2CompletedToast(Dservice2.DownloadTask task){
        this.task =  task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service.getBaseContext(), task.service.title + " Task Completed", Toast.LENGTH_SHORT).show();
    }
}
