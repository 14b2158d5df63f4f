/*
 * Performs an HTTP GET on a background thread and reads the whole response body as text. It hands
 * the body to the game through CallbackToGame with the message type "HttpGetResponse". doGetTrans
 * blocks, so DoGetRequest starts a new thread for each call. init does nothing.
 */
package com.obvifen.base_lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoNetRequest {

    private static final String TAG = "[Base]" + "DoNetRequest";

    public static void init(Context context){
    }

    public static void doGetTrans(String getUrl) throws IOException {
        String line = "";
        QLog.Log(TAG, "doGetTrans begin");
        StringBuilder result = new StringBuilder();
        // A malformed URL throws MalformedURLException, an IOException, before any connection is
        // made.
        URL url = new URL(getUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The stream and the connection are let go however the read ends.
        try {
            connection.connect();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                while((line = reader.readLine()) != null){
                    // Lines are appended without line breaks, so the text sent on has its newlines
                    // removed.
                    result.append(line);
                }
            }
        } finally {
            connection.disconnect();
        }
        QLog.Log(TAG, "android call GameMain->HttpGetResponse");
        // Runs on the calling thread, which is the worker thread when started through
        // DoGetRequest, so the callback must not assume the main thread.
        CallbackToGame.send("HttpGetResponse", result.toString());
    }

    public static void DoGetRequest(final String request_url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doGetTrans(request_url);
                } catch (IOException e) {
                    // On any I/O failure only the stack trace is printed, and the game receives no
                    // HttpGetResponse message.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
