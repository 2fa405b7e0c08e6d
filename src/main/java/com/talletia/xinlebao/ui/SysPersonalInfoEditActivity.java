/*
 * Edits one field of the signed-in user's profile; the field comes from the intent's "TYPE" extra,
 * which picks the layout, title, input type and check. initView must run before initTitle, because
 * it sets type and editContent; it fills the editor from the "moaShared" preferences under the key
 * userId + type. On save, editInfo writes the new value into the shared UserInfo at once and sends
 * it to the server on a background thread. The handler then either restores UserInfo from
 * preferences (failure) or closes the screen with RESULT_OK (success). Only the "sign_name" layout
 * has the 30-character limit and live counter.
 */
package com.talletia.xinlebao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;

/**
 * 修改个人信息
 * 
 */
public class SysPersonalInfoEditActivity extends BaseActivity implements TextWatcher, OnClickListener
{

    /**
     * Bound to R.id.editsign for "sign_name" and to R.id.et_content for every other type.
     */
    private EditText editContent;

    /**
     * Set only for "sign_name". The text listener that uses it is attached only in that case too,
     * so afterTextChanged never sees it null.
     */
    private TextView textSize;

    /**
     * Trimmed value loaded from preferences at start. editInfo compares the trimmed input with it
     * to find an unchanged field.
     */
    private String signature;

    /**
     * Becomes true after the first "too long" toast and is never reset, so that toast shows once
     * per screen.
     */
    private boolean isshow;
    
    /**
     * Profile field key taken from the intent. It picks the branch in each if-chain and is the
     * suffix of the preferences key.
     */
    String type = null;
    
    SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_person_info_editsign);
        initView();
        initTitle();
    }

    /**
     * Returns the same undismissable progress dialog for any id; only id 0 is used here.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void editInfo()
    {
      // Trimmed, so "abc " and "abc" count as the same value for the unchanged check and are sent
      // as "abc".
      final String content = editContent.getText().toString().trim();
        if (content.equals(signature))
        {
            Toast.makeText(SysPersonalInfoEditActivity.this, R.string.info_isnot_change,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // UserInfo is updated locally before the request runs; the handler puts the saved value
            // back if the request fails.
            if ("sign_name".equals(type)) 
            {
                 UserInfo.getInstance().setSignName(content);
            }else if("telephone".equals(type)){
                // An empty value passes the check, so a telephone, mobile or email field can be
                // cleared; a non-empty value that fails shows an error and returns before any
                // dialog or request.
                if (BaseUtil.isTelephone(content) || TextUtils.isEmpty(content))
                {
                    UserInfo.getInstance().setTelephone(content);
                }
                else
                {
                    Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
                    return;
                }
                
            }else if("mobilephone".equals(type)){
                if (BaseUtil.isMobileNO(content) || TextUtils.isEmpty(content))
                {
                    UserInfo.getInstance().setMobilephone(content);
                }
                else
                {
                    Toast.makeText(this, R.string.mobilephone_error, Toast.LENGTH_LONG).show();
                    return;
                }
                
                 
            }else if("part".equals(type)){
                UserInfo.getInstance().setDepartment(content);
            }else if("address".equals(type)){
                UserInfo.getInstance().setAddress(content);
            }else if("email".equals(type)){
                if (BaseUtil.isEmail(content) || TextUtils.isEmpty(content))
                {
                    UserInfo.getInstance().setEmail(content);
                }
                else
                {
                    Toast.makeText(this, R.string.email_error, Toast.LENGTH_LONG).show();
                    return;
                }
               
            }else if("nickName".equals(type)){ 
                UserInfo.getInstance().setNickName(content);
             }
            // Pairs with removeDialog(0) in the handler. Every outcome of the thread posts a
            // message, so the dialog is always dismissed.
            showDialog(0);
            new Thread()
            {
                @Override
                public void run()
                {
                    try {
                        // Runs off the main thread. "200" means success, "214" gets a failure
                        // message from a resource id, and any other result or exception counts as
                        // plain failure.
                        String result=MOAServiceImpl.getInstance().modifyUserInfoNew(type, content);
                        if("200".equals(result)){
                            Log.d("test","SysPersonInfo type = " + UserInfo.getInstance().getUserId()+type+" edtsignature="+content);
                            // Saved before message 1 is sent. The stored value then matches the
                            // server, and a later failure restores from it.
                            shared.edit().putString(UserInfo.getInstance().getUserId()+type, content).commit();
                            handler.sendEmptyMessage(1);
                            try {
                                // Sent after the success message is queued, so the screen may
                                // already be finishing when this runs.
                                sendPersonalInfoPresence(type, content);
                            } catch (Exception e) {
                                // the update is saved and its success shown: a failed notice changes neither
                            }
                            
                        }else if("214".equals(result)){
                            Message message = new Message();
                            message.what=0;
                            message.obj=getResources().getString(2131099795);
                            handler.sendMessage(message);
                        }else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                    catch (Exception e)
                    {
                        handler.sendEmptyMessage(0);
                    }
                   
                }
            }.start();
        }
    }

 /**
  * Runs on the main thread. what 0 means failure, and obj may carry a message in place of the
  * default; any other what means success.
  */
 Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Removes the dialog instead of dismissing it, so the next showDialog(0) builds a new
            // one from onCreateDialog.
            removeDialog(0);
            if (msg.what == 0)
            {   
                // the server kept the saved value, so the shared user info goes back to it
                String saved = shared.getString(UserInfo.getInstance().getUserId() + type, "");
                if ("sign_name".equals(type)) {
                    UserInfo.getInstance().setSignName(saved);
                }else if("telephone".equals(type)){
                    UserInfo.getInstance().setTelephone(saved);
                }else if("mobilephone".equals(type)){
                    UserInfo.getInstance().setMobilephone(saved);
                }else if("part".equals(type)){
                    UserInfo.getInstance().setDepartment(saved);
                }else if("address".equals(type)){
                    UserInfo.getInstance().setAddress(saved);
                }else if("email".equals(type)){
                    UserInfo.getInstance().setEmail(saved);
                }else if("nickName".equals(type)){
                    UserInfo.getInstance().setNickName(saved);
                }
                String str=null;
                if (msg.obj!=null) {
                    str=(String) msg.obj;
                }
                Toast.makeText(mContext, str==null?getResources().getString(R.string.update_fail) : str, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(mContext, R.string.update_sucess,
                        Toast.LENGTH_LONG).show();
                // Tells the caller through RESULT_OK that the profile changed before this screen
                // closes.
                SysPersonalInfoEditActivity.this.setResult(Activity.RESULT_OK);
                SysPersonalInfoEditActivity.this.finish();
            }
        }
    };

    private void initTitle()
    {
        TextView title = (TextView) findViewById(R.id.title_info_name);
        if ("sign_name".equals(type))
        {
            title.setText(getResources().getString(R.string.sign_name));
        }else if ("telephone".equals(type))
        {
            title.setText(getResources().getString(R.string.telephone));
        }else if ("mobilephone".equals(type))
        {
            // Only mobilephone and email change the keyboard; the other types keep the layout's
            // input type.
            title.setText(getResources().getString(R.string.mobilephone));
            editContent.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if ("part".equals(type))
        {
            title.setText(getResources().getString(R.string.part));
        }else if ("address".equals(type))
        {
            title.setText(getResources().getString(R.string.text_name));
        }else if ("email".equals(type))
        {
            title.setText(getResources().getString(R.string.email));
            editContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
           
        } else if ("nickName".equals(type))
        {
            title.setText(getResources().getString(R.string.edit_nickName));
        }
        
        Spannable text = editContent.getText();
        if (text instanceof Spannable)
        {
            // Puts the cursor after the pre-filled text so typing adds to it.
            Selection.setSelection(text, text.length());
        }
    }

    private void initView()
    {
        type = getIntent().getStringExtra("TYPE");
        if ("sign_name".equals(type))
        {
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            editContent = (EditText) findViewById(R.id.editsign);
            textSize = (TextView) findViewById(R.id.textviewsize);
            // Added before setText in the next lines, so loading the saved value also runs
            // afterTextChanged and sets the counter.
            editContent.addTextChangedListener(this);
        }else {
            editContent = (EditText) findViewById(R.id.et_content);
            
        }
        
        shared=getSharedPreferences("moaShared", MODE_PRIVATE);
        // If no value is saved for this user and type, the editor starts empty and signature
        // becomes "".
        editContent.setText(shared.getString(UserInfo.getInstance().getUserId()+type, ""));
        signature = editContent.getText().toString().trim();
        findViewById(R.id.title_editsign_btn_delete).setOnClickListener(this);
    }

    /**
     * 发送个人信息同步广播
     */
    final void sendPersonalInfoPresence(String part, String content)
    {
        // Skips the notice if either argument is null; a null content is replaced in the same
        // line.
        if (part != null && content != null)
        {
            // Only five types get a named key. For any other type, such as "mobilephone" or
            // "part", key stays null and the notice is still sent.
            String key = null;
            if ("sign_name".equals(part))
            {
                key = "SignName";
            }else if("telephone".equals(part)){
                key = "Telephone";
            }else if("address".equals(part)){
                key = "Address";
            }else if("email".equals(part)){
                key = "Email";
            }else if ("nickName".equals(part)) 
            {
                key = "NickName";
            }
            // Passes the value through the connection's formatter before sending it in the
            // presence.
            content = MOAConnection.getInstance().formatMsg(content);
            MOAConnection.getInstance().sendPersonInfoSyncPresence(false, UserInfo.getInstance().getJid(), null,
                    key, content);    
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Used only for "sign_name". Deleting the excess changes the text again and re-enters this
        // method; the second call sees 30 characters and writes the counter. Pasting 35 characters
        // cuts them to 30, shows the toast once and reads "30/30".
        int number = editContent.getText().toString().length();
        int settextsize = number;
        if (settextsize > 30)
        {
            editContent.getEditableText().delete(30, number);
            if (!isshow)
            {
                Toast.makeText(SysPersonalInfoEditActivity.this, R.string.info_input_long,
                        Toast.LENGTH_SHORT).show();
                isshow = true;
            }
            settextsize = 30;
        }
        textSize.setText(settextsize + "/" + 30);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_editsign_btn_back:
                finish();
                break;
            case R.id.title_editsign_btn_complete:
                editInfo();
                break;
            
            case R.id.title_editsign_btn_delete:
                // Clearing also fires afterTextChanged for "sign_name", so the counter resets to
                // "0/30".
                editContent.setText("");
                break;
            default:
                break;
        }
    }

}
