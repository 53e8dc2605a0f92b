/*
 * One-shot GET of a URL on an AsyncTask: doInBackground reads the whole response body as UTF-8
 * text, and onPostExecute, on the main thread, routes a null or empty result to onFailed and any
 * other text to onSuccess. The URL comes from the constructor, so execute needs no parameters.
 */
package com.bridador.sdk.a.cfg.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientTask extends AsyncTask<String, Void, String> {
    private final String url;
    private final ResponseListener responseListener;





    public interface ResponseListener {
        void onSuccess(String rsp);

        void onFailed();
    }

    public HttpClientTask(String url, ResponseListener responseListener) {
        this.responseListener = responseListener;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when the request or the read throws, which onPostExecute reports as a
        // failure.
        String result = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);

            HttpEntity httpEntity = response.getEntity();
            // Any non-empty body counts as success, whatever the status code.
            result = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
        }

        return result;

    }

    @Override
    protected void onPostExecute(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            if (responseListener != null) {
                responseListener.onFailed();
            }
        } else {
            if (responseListener != null) {
                responseListener.onSuccess(jsonStr);
            }
        }
    }

}
