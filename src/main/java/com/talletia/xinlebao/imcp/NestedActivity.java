package com.talletia.xinlebao.imcp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talletia.xinlebao.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * This hosts a CordovaWebView inside a normal layout. Implementing CordovaInterface lets the web
 * view and its plugins get the activity, context and thread pool from here.
 */
public class NestedActivity extends Activity implements CordovaInterface{
    public CordovaWebView mCordovaWeView;
    /**
     * There is one cached pool per activity, handed to plugins for background work, and it creates
     * threads as they are needed.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nestedcordova);
        // Config.init runs before the web view is looked up and loads its page, so the Cordova
        // settings are read first.
        Config.init(this);
        mCordovaWeView = (CordovaWebView) findViewById(R.id.cordova_webview);
        mCordovaWeView.loadUrl("https://server3.example:8080/demo/cordova.html");
        ((Button)findViewById(R.id.button_cordova_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCordovaWeView != null) {
                    mCordovaWeView.goBack();
                }
            }
        });
        ((Button)findViewById(R.id.button_cordova_reload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCordovaWeView != null) {
                    mCordovaWeView.reload();
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCordovaWeView != null) {
            // handleDestroy lets the web view and its plugins release their resources when the
            // screen is torn down.
            mCordovaWeView.handleDestroy();
        }
    }
    
    @Deprecated
    public void cancelLoadUrl() {
        
    }
    public ExecutorService getThreadPool() { return threadPool; }

    public void alertWillFinish() {
        
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object to stop propagation or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Returning null stops nothing, so the message goes on to the other handlers.
        return null;
    }

    /**
     * Sets the Activity's most recent callback for startActivityForResult.
     *
     * @param plugin        The plugin which should be called when the activity exits
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command           The command object
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        
    }

    /**
     * Get the Android activity.
     *
     * @return              the Activity context
     */
    public Activity getActivity() {
        // The activity itself serves as both the activity and the context for plugins.
        return this;
    }

    /**
     * Get the Android context.
     *
     * @return              the Context
     */
    public Context getContext() {
        return this;
    }
}
