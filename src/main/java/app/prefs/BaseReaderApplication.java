/*
 * Runs app-wide startup once per launch, and only in the main process. onCreate finds the current
 * process name by pid and starts StartupTask only when the package name ends with that name. The
 * task calls the subclass's initialize() on a background thread. It then runs and clears
 * initCallbacks on the UI thread and posts a QueueFlusher, which drains pendingCallbacks, where
 * DeferredTask parks work submitted before startup finished.
 */
package app.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Process;

import com.syteria.core.app.ManagedApp;

import app.pool2.UiThreadHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseReaderApplication extends ManagedApp {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Executed at most once, from onCreate; an AsyncTask instance cannot be executed twice.
     */
    public final StartupTask initTask = new StartupTask();
    public final LinkedList<Runnable> initCallbacks = new LinkedList<>();
    public final LinkedList<Runnable> pendingCallbacks = new LinkedList<>();
    public SharedPreferences prefs = null;

    public String getAppName() {
        return "qanzonereader";
    }

    public abstract void initialize();

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = getSharedPreferences("config", DEFAULT_FLAG);
        ReaderInstance.instance = new ReaderInstance(this);
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager)this.getSystemService("activity");
        // processName stays null if this list is null or no entry matches this pid.
        List processes = manager.getRunningAppProcesses();
        String processName = null;
        if(processes != null) {
            Iterator context = processes.iterator();

            while(context.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)context.next();
                if(info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }

        // Startup work only runs in the process whose name matches the package
        Context context1 = this.getApplicationContext();
        if(context1.getPackageName().endsWith(processName)) {
            this.initTask.execute(new Void[0]);
        }

    }

    public class StartupTask extends AsyncTask<Void, Void, Void> {
        final BaseReaderApplication app;

        public StartupTask() {
            this.app = BaseReaderApplication.this;
        }

        @Override
        public Void doInBackground(Void ... params) {
            BaseReaderApplication.this.initialize();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread after initialize() has returned; AsyncTask marks the task
            // FINISHED only after this method returns, so actions DeferredTask receives until then
            // still land in pendingCallbacks.
            Iterator<Runnable> iterator = initCallbacks.iterator();

            while(iterator.hasNext()) {
                Runnable action = iterator.next();
                action.run();
            }

            BaseReaderApplication.this.initCallbacks.clear();
            // Posting instead of flushing inline lets the status reach FINISHED first, so the
            // flusher sees every action deferred while this method ran, and later DeferredTasks
            // run directly.
            UiThreadHandler.post(new QueueFlusher(this));
        }
    }
}
