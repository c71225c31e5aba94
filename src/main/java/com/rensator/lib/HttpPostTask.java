/*
 * Posts form data to a URL on a background thread and hands the result to a callback on the UI
 * thread. encodeParams builds postParams, and send runs the task with url. onPreExecute copies
 * postParams into data, doInBackground writes data and reads the reply, and onPostExecute calls
 * errorCallback or resultCallback. An AsyncTask instance runs only once, so each request needs a
 * new object.
 */
package com.rensator.lib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.rensator.lector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostTask extends AsyncTask<String, Void, Void>
{

    public lector reader; 

    /**
     * Keys are URL-encoded but values are appended as given: for {id=7} the result is
     * "&accion=versionpagada&id=7". Entry order follows the map's iteration order.
     */
    public void encodeParams(Map<String, String> params){
        try {
            StringBuffer data = new StringBuffer();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                data.append("&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + entry.getValue());
            }
            postParams = "&" + URLEncoder.encode("accion", "UTF-8") + "=versionpagada" + data;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Call encodeParams first, because onPreExecute copies postParams when execution starts and
     * later changes are not sent.
     */
    public void send(){
        this.execute(url);
    }

    public String postParams="";
    private final HttpClient httpClient = new DefaultHttpClient();
    private String error = null,response;
    String data ="";
    int attempts =0;
    public ResultCallback resultCallback;
    public ErrorCallback errorCallback;
    private ProgressDialog progressDialog;
    public Map<String, String> extraParams = new HashMap<String, String>();


    public String url = "";
    public interface ResultCallback
    {
        void callback(String result);
    }

    public interface ErrorCallback
    {
        void error(String error);
    }

    public Dialog dialog;
    @Override
    protected void onPreExecute() {

        data = postParams;

    }
    @Override
    protected Void doInBackground(String... params) {
        BufferedReader reader=null;



        try
        {
            // Uses the argument passed to execute, which send takes from the url field.
            URL url = new URL(params[0]);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read Server Response
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line + "                            ");
            }

            // Line breaks are dropped and each line is followed by a run of spaces, so the
            // response is one string.
            response = sb.toString();
        }
        catch(Exception e)
        {
            // Any exception in the request or read sets error instead of response; the message is
            // used when there is one, else the exception's own text.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        finally
        {

            try
            {
                // If the failure happened before the reader was created, reader is null and the
                // resulting exception is swallowed by the empty catch.
                reader.close();
            }
            catch(Exception ex) {}
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        // Both callbacks must be set before send().
        if (error!= null)
            errorCallback.error(error);
        else
            resultCallback.callback(response);
    }
}
