/*
 * Shows a non-cancelable progress dialog while an AsyncTask runs. onPreExecute shows it, and
 * onPostExecute or onCancelled dismisses it, so a subclass overriding these must call super or the
 * dialog stays up. Call setShowProgress and setCancelable before execute, because the flag is read
 * both when the dialog is shown and when it is dismissed.
 */
package net.obmetra.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class LongTermAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    
    private ProgressDialog progress;
    private Context mCtx;
    private boolean showProgress = true;
    /**
     * Passed to cancel() by the default listener; only the boolean setCancelable overload sets it,
     * so otherwise it stays false.
     */
    private boolean interruptOnCancel = false;
    
    public LongTermAsyncTask(Context ctx) {
        mCtx = ctx;
        progress = new ProgressDialog(ctx);
        progress.setMessage("資料載入中");
        progress.setCancelable(false);
    }
    
    public void setShowProgress(boolean show) {
        showProgress = show;
    }
    
    @Override
    protected void onPreExecute() {
        if (showProgress)
            progress.show();
    }
    
    @Override
    protected void onPostExecute(Result result) {
        if (showProgress)
            progress.dismiss();
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (showProgress)
            progress.dismiss();
    }
    
    public void setProgressTip(String title, String message) {
        progress.setTitle(title);
        progress.setMessage(message);
    }
    
    public Context getContext() {
        return mCtx;
    }
    
    public void setCancelable( DialogInterface.OnCancelListener listener ) {
        progress.setCancelable(true);
        progress.setOnCancelListener(listener==null ? defaultCancelListener : listener);
    }
    
    
    public void setCancelable( boolean interruptOnCancel ) {
        progress.setCancelable(true);
        this.interruptOnCancel = interruptOnCancel;
        progress.setOnCancelListener(defaultCancelListener);
    }
    
    /**
     * Field initializers run before the constructor body, so this listener exists whenever either
     * setCancelable runs. A back press on the dialog then cancels the task, and onCancelled
     * dismisses the dialog.
     */
    private DialogInterface.OnCancelListener defaultCancelListener = new DialogInterface.OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialog) {
            LongTermAsyncTask.this.cancel(interruptOnCancel);
        }
    };
}
