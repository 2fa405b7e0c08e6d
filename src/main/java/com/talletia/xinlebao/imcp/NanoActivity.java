/*
 * Shows an address-entry screen that starts a local web server, offers a drop-down of saved
 * addresses, and opens MainActivity with the chosen address. onCreate starts the server, wires the
 * listeners, seeds the saved list on first run, and then builds the popup from it. The seeding
 * must come before the popup is built, because both use the same comma-separated string in the
 * network_url preferences. The start button trims the address, adds a scheme if needed, saves it,
 * and passes it along as the URLTEXT extra. onDestroy stops the server that onCreate created.
 */
package com.talletia.xinlebao.imcp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.imcp.nano.WebServer;

import java.io.IOException;

@SuppressLint("NewApi")
public class NanoActivity extends Activity {
	private Context mContext;
	private WebServer mWebServer;
	private UrlLogManager mUrlLogManager;
	private final String TAG = "NanoActivity";
	/** 
     * 下拉列表控件，下拉列表实际上是个弹窗，地址输入框获得焦点时出现，点击列表项把该地址填入输入框 
     */
    ListPopupWindow lpw;
    /**
     * 在地址输入框里输入访问地址，或者点击下拉列表的地址
     */
    EditText urlText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nano);
		mContext = this;
		// The server gets the activity as its context. If it fails to start, the failure is only
		// logged, so the screen still works without it.
		mWebServer = new WebServer(mContext);
		try {
			mWebServer.start();
		} catch (IOException ioe) {
			Log.w("Httpd", "The server could not start.");
		}
		
		//EditText绑定
        urlText = (EditText)this.findViewById(R.id.starturl_et);
        //给EditText添加焦点事件
        urlText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the popup each time the field gains focus. lpw is assigned by
				// initAutoComplete later in this onCreate, before the user can touch the field.
				if (hasFocus) {
					Log.d(TAG, "aaaaaaaaaaaaaaa");
					//如果获得焦点，则弹出下拉框
					lpw.show();
				}
			}
			
		});
        //第一次运行时，写入若干url查看效果
        firstRunSetting("history");
        //加载下拉列表
        initAutoComplete("history", urlText.getText().toString());
        //隐藏键盘
        final LinearLayout rootlayout = (LinearLayout)findViewById(R.id.layout_root);
        // A touch on the background moves focus off the address field and hides the keyboard.
        // Returning false leaves the event unconsumed.
        rootlayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The root layout must be focusable in touch mode, or requestFocus cannot take
				// focus away from the field.
				rootlayout.setFocusable(true);
				rootlayout.setFocusableInTouchMode(true);
				rootlayout.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
				return false;
			}
		});
        //Button绑定
        Button startBtn = (Button)this.findViewById(R.id.startload_bt);
        startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String startUrlStr = urlText.getText().toString();
				if(startUrlStr == null){
					new AlertDialog.Builder(NanoActivity.this)
					.setTitle("警告")
					.setMessage("请输入需要加载地址")
					.setPositiveButton("确定", null)
					.show();
					return;
				}
				// Trimming makes whitespace-only input count as empty; for example, "   " becomes
				// "" and triggers the warning.
				String trimUrlStr = startUrlStr.trim();
				if(trimUrlStr.length() == 0){
					new AlertDialog.Builder(NanoActivity.this)
					.setTitle("警告")
					.setMessage("请输入需要加载地址")
					.setPositiveButton("确定", null)
					.show();
				} else {
					if(!trimUrlStr.startsWith("http://") && !trimUrlStr.startsWith("https://") && !trimUrlStr.startsWith("file:///")){
						//用户没有输入协议头，系统默认加上http://
						//file:///android_asset/www/1.html加上之后会出错
						trimUrlStr = "http://" + trimUrlStr;
					}
					//SharedPreferences保存
					saveHistory("history", trimUrlStr);
					//加载
					Intent intent = new Intent(NanoActivity.this, com.talletia.xinlebao.imcp.MainActivity.class);
					intent.putExtra("URLTEXT", trimUrlStr);
					startActivity(intent);
				}
			}
		});
	}
	
	 /** 
     * 将地址保存到SharedPreferences的历史记录中 
     *  
     * @param name 
     * @param value 
     */  
    final void saveHistory(String name, String value) {  
        // Entries are stored as one string in which every address is followed by a comma, newest
        // first. When nothing is stored yet, the string starts as "nothing".
        SharedPreferences sp = getSharedPreferences( "network_url", Context.MODE_PRIVATE);  
        String linetext = sp.getString(name, "nothing");  
        // Duplicates are found by a substring test on the value plus a comma. With "a,b," stored,
        // saving "b" returns early and leaves the order unchanged.
        if (linetext.contains(value + ","))  
            return;  
        StringBuilder buffer = new StringBuilder(linetext);  
        // The new address goes to the front: with "a,b," stored, saving "c" gives "c,a,b,".
        buffer.insert(0, value + ",");  
        // The string is written under the key history. The open popup is not rebuilt, so the new
        // entry shows only after initAutoComplete runs again.
        sp.edit().putString("history", buffer.toString()).commit();  
  
    }  
    
    /** 
     * 设置第一次初始化列表的地址，防止程序在第一次运行时下拉列表没有内容 
     */  
    private void firstRunSetting(String name) {  
        // The first-run flag lives in its own preferences file. It is cleared before seeding, so
        // seeding happens only once.
        SharedPreferences sp = getSharedPreferences("first_run", Context.MODE_PRIVATE);  
        boolean isFirstRun = sp.getBoolean("first_run", true);  
        if (isFirstRun) {  
            sp.edit().putBoolean("first_run", false).commit();  
            // Each address ends with a comma, the same format that saveHistory writes and
            // initAutoComplete splits.
            StringBuffer buffer = new StringBuffer();  
            //第一次加载后，自动写入如下地址：  
            buffer.append("http://server1.example:8080/demo/index.html,");
            buffer.append("http://server1.example:8080/demo/imcp/ionic/test/html/tabs.html,");
            buffer.append("http://server1.example:8080/demo/imcp/ionic/demo/service/loading/index.html,");
            buffer.append("file:///android_asset/www/1.html,");
            buffer.append("http://server2.example:8080/demo/addTopics.htm,");
            buffer.append("file:///android_asset/www/ecity/page/addTopics.htm,");
            buffer.append("file:///android_asset/www/cameratest1/index.html,");
            buffer.append("http://server2.example:8080/imcp/resources/appframework/index.html,");
            buffer.append("http://server2.example:8080/imcp/resources/appframework/index_2.html,");
            buffer.append("file:///android_asset/www/appframework/index.html,");
            // Switches to the network_url file, which saveHistory and initAutoComplete also use.
            sp = this.getSharedPreferences("network_url", Context.MODE_PRIVATE);  
            sp.edit().putString(name,buffer.toString()).commit();  
        }  
    }  
  
    //创建一个ArrayAdapter绑定数据到下拉列表中  
    private void initAutoComplete(String field,String input){  
         // String.split drops trailing empty strings, so the final comma adds no blank row. If
         // nothing is stored, the list has the single entry "nothing".
         SharedPreferences sp = this.getSharedPreferences("network_url", Context.MODE_PRIVATE);  
         //从SharedPerfernces读取列表项字符串  
         String hisArrays =sp.getString(field,"nothing");  
         //取出字符串，并以逗号隔开  
         final String[] hisArray = hisArrays.split(",");  
         //创建适配器  
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.url_list,hisArray);  
                 
         //创建用作下拉窗口的ListPopupWindow  
         lpw = new ListPopupWindow(this);  
         //为下拉赢窗口设定适配器  
         lpw.setAdapter(adapter);  
                
         // Anchoring to the address field places the popup directly below it.
         View outView = this.findViewById(R.id.starturl_et);   
        
         //为下拉窗口指定锚点  
         if(outView !=null)  
         lpw.setAnchorView(outView);  
                
  
                 
         //设定列表项点击事件  
         lpw.setOnItemClickListener(new AdapterView.OnItemClickListener()  
         {  
             
             // position indexes hisArray directly, because the adapter was built from that same
             // array.
             public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id)  
             {  
                 Log.d(TAG, "onItemClick position="+position);   
                 lpw.dismiss();  
                 urlText.setText(hisArray[position]);  
             }  
         });  
               
         //设置下拉窗口宽度为填充父组件宽度  
         lpw.setWidth(WindowManager.LayoutParams.MATCH_PARENT);  
         //设置下拉窗口高度  
         lpw.setHeight(400);  
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The server is stopped only if onCreate got as far as creating it.
		if (mWebServer != null) {
			mWebServer.stop();
		}
	}
}
