/*
 * Runs an AsyncProccess off the UI thread and hands its result to an AsyncCallback. When the tips
 * text is non-empty, a cancelable progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute just before the callback runs. Cancelling the task calls the process's cancel
 * instead of the callback.
 */
package com.zalvilio.asyncs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

public class AsyncTasker extends AsyncTask<Object, Object, Object>
{
    private Context _Context = null;
    private String  _Tips = null;
    private AsyncProccess _Proccess = null;
    private AsyncCallback _Callback = null;

    private ProgressDialog _Dialog = null;

    public AsyncTasker(Context context, String tips, AsyncProccess proccess, AsyncCallback callback) {
        super();
        _Context = context;
        _Tips = tips;
        _Proccess = proccess;
        _Callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!TextUtils.isEmpty(_Tips)) {
            _Dialog = new ProgressDialog(_Context);
            _Dialog.setMessage(_Tips);
            _Dialog.setCancelable(true);
            _Dialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return _Proccess.proccess();
    }

    @Override
    protected void onPostExecute(Object result) {
        // _Dialog stays null when no tips were given, so the dismiss is skipped.
        if(_Dialog != null) {
            _Dialog.dismiss();
        }
        _Callback.callback(result);
    }

    @Override
    protected void onCancelled() {
        _Proccess.cancel();
    }
}
