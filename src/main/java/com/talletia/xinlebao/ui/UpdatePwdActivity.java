/*
 * Lets the user change the login password: validateInput checks the three fields locally, then a
 * worker thread calls updatePwd on the service and posts the integer result to handler on the main
 * thread. Result 1 means success and logs the user out through unlogin, while 0, 2 and 3 show
 * network, reused-password and generic error toasts. A progress dialog with id 0 covers the
 * request and is dismissed whatever the result.
 */
package com.talletia.xinlebao.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.Preferences;

public class UpdatePwdActivity extends BaseActivity {
    private EditText etCurPwd, etNewPwd, etConfirmPwd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepwd);
        initView();
    }
    
    private void initView() {
        etCurPwd = (EditText)findViewById(R.id.et_cur_pwd);
        etNewPwd = (EditText)findViewById(R.id.et_new_pwd);
        etConfirmPwd = (EditText)findViewById(R.id.et_confirm_pwd);
       
    }
    
    /**
     * Any click other than btn_back is treated as submit, and nothing is sent unless validateInput
     * passes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
        	if (validateInput()) {
        		showDialog(0);
        		final String curPwd = etCurPwd.getText().toString();
        		final String newPwd = etNewPwd.getText().toString();
        		new Thread() {
        			public void run() {
        				// The service result becomes msg.what, so handler's cases must match the
        				// values updatePwd returns.
        				int resultCode = MOAServiceImpl.getInstance().updatePwd(curPwd, newPwd);
        				handler.sendEmptyMessage(resultCode);
                    }
        		}.start();
        	}
            break;
        }
    }
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, R.string.set_pwd_succ, Toast.LENGTH_SHORT).show();
		        Preferences.remove("loginPwd");
		        setResult(RESULT_OK);	// 修改密码成功
		    	unlogin();
				break;
			case 2:
				Toast.makeText(mContext, R.string.pwd_is_old, Toast.LENGTH_SHORT).show();
				break;
			
			case 3:
				Toast.makeText(mContext, R.string.set_pwd_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
    		// Runs after every case, unknown codes included, so the progress dialog opened in
    		// onClick is always closed.
    		dismissDialog(0);
    	};
    };
    /**
     * Opens LoginActivity with CLEAR_TOP and finishes this screen at once. Saved credentials, the
     * app exit flag and the connection logout are handled on a background thread that is not
     * waited for.
     */
    final void unlogin() {
		startActivity(new Intent(this, LoginActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Preferences.remove("loginPwd");
				Preferences.remove("savePwd");
				MOAApp.getMOAContext().setExit(true);
				MOAConnection.getInstance().unLogin();
			}
		}).start();

		finish();
	}
    
    /**
     * 输入校验
     */
    private boolean validateInput() {
        String curPwd = etCurPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        boolean result = false;
        // Checks stop at the first failure, each with its own toast, in this order: any empty
        // trimmed field, current password not matching the stored loginPwd, new and confirm
        // differing, new shorter than 6 characters, new equal to current. For example, abc12 typed
        // in both new fields fails the length check, because 5 is below 6.
        if (TextUtils.isEmpty(curPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
        	showToast(getString(R.string.password_can_not_null));
        } else if (!curPwd.equals(Preferences.getString("loginPwd"))) {
            showToast(getString(R.string.cur_pwd_error));
        } else if (!newPwd.equals(confirmPwd)) {
            showToast(getString(R.string.new_pwd_confirm_error));
        }
        else if (newPwd.length()<6) {
        	showToast(getString(R.string.pwd_length_error));
        }
        else if (curPwd.equals(newPwd)) {
             showToast(getString(R.string.new_pwd_old_error));
        } else {
            result = true;
        }
        
        return result;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	ProgressDialog dialog = new ProgressDialog(this);
    	dialog.setMessage(getString(R.string.changing));
    	return dialog;
    }
}
