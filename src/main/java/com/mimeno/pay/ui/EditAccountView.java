/*
 * Lets the user choose a new account name and submits it through DYOwnedSDK.editLoginName. A save
 * click checks the input in this order: non-empty, 6 to 15 characters,
 * StringsUtil.isEnVerification, a network connection, and a difference from the stored userCard.
 * The first failure shows an error and stops. On success the old and new names are written to the
 * file cache, and the main flipper gets PersonalCenterView.EIDT_USER_RESULT_CODE. A loading dialog
 * covers the request and is dismissed in both callbacks.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;

/**
 * 
 * 类描述：修改账号<br>
 ********************************
 */
public class EditAccountView extends EViewBase implements View.OnClickListener {
	
	/**
	 * These are the same codes BindMobileAvailableView checks.
	 */
	public static final int MODIFY_MOBILE_REQUEST_CODE = 601;
	public static final int MODIFY_MOBILE_RESULT_CODE = 600;
	
    private EditText mEditAccount;
    private Button mBtnConfirm;
    private DYLoadingDialog mLoadingDialog;
    /**
     * Snapshot of the stored user info from initViews; it supplies the certificate and the old
     * name compared on save.
     */
    private CPAUserDataBean mCPAUserDataBean;
    
	public EditAccountView(Context context, int viewId) {
	    super(context, viewId);
		inflate(R.layout.mimeno_personal_edit_account);
	}

	@Override
	protected void initViews() {
        findByViewId();
        setHeaderTitle(getContext().getString(R.string.tv_personal_edit_account));
        getHeaderView().getTextService().setVisibility(View.GONE);
        // editLoginName reads this bean directly, so it must be set before any save click.
        getCPAUserDataBean();
        getHeaderView().getImgPrevious().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    private void getCPAUserDataBean() {
        this.mCPAUserDataBean = new CPAUserDataBean();
        this.mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
    }

	@Override
	public void destory() {
		
	}
	
    private void findByViewId() {
        mEditAccount = (EditText) findViewById(R.id.et_account);
        mBtnConfirm = (Button) findViewById(R.id.btn_save);
        mBtnConfirm.setOnClickListener(this);
    }
	
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            String account = mEditAccount.getText().toString();
            if(TextUtils.isEmpty(account)){
            	Utils.setError(mEditAccount,getContext().getString(R.string.et_pls_input_new_account));
            	return;
            }
            // Example: "abc12" (5 characters) is rejected here, while "abc123" goes on to the
            // character check.
            if(account.length() < 6 || account.length() > 15){
            	Utils.setError(mEditAccount,"账号必须是在6-15位之间");
            	return;
            }
            if( !StringsUtil.isEnVerification(account)) {
            	Utils.setError(mEditAccount, getContext().getString(R.string.account_letter_digit));
            	return;
            }
            // The input checks come before the network check, so a bad name is reported even when
            // offline.
            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                return;
            }
            // Compared against the snapshot from initViews rather than a fresh read of the store;
            // an empty stored name skips this check.
            if(mCPAUserDataBean != null && mCPAUserDataBean.data != null
                    && !TextUtils.isEmpty(mCPAUserDataBean.data.userCard) && mCPAUserDataBean.data.userCard.equals(mEditAccount.getText().toString())){
                DYToast.showToast(getContext(), getContext().getString(R.string.personal_edit_account_diff_old), Toast.LENGTH_SHORT);
                return;
            }
            editLoginName();
        }
    }
    
    private void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DYLoadingDialog(getContext());
        }
        // Created lazily; if it is already showing, the new message is not applied.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTextMessage(message == null ? "" : message);
        }
    }
    
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Nulling the field makes the next show create a new dialog.
            mLoadingDialog = null;
        }
    }
    
    public void editLoginName(){
    	showLoadingDialog("更改账号中,请稍后...");
    	// A snapshot without data sends an empty certificate string.
    	String userCertificate = mCPAUserDataBean.data != null ? mCPAUserDataBean.data.userCertificate : "";
    	// Captured before the request, so the value saved on success is the one that was sent,
    	// even if the field changes meanwhile.
    	final String userCode = mEditAccount.getText().toString();
    	DYOwnedSDK.editLoginName(getContext(), 
    			     userCertificate, 
    			     userCode,
                     new IOwnedCommonCallBack<BaseHttpBean>() {
                         @Override
                         public void onSuccess(BaseHttpBean result) {
                             dismissLoadingDialog();
                             Utils.closeBoard(getContext(), mEditAccount);
                             DYToast.showToast(
                                     getContext(),
                                     getContext().getString(R.string.personal_edit_account_success),
                                     Toast.LENGTH_SHORT);
                             // The old name is read fresh from the store at success time, and is
                             // empty if no info is stored.
                             CPAUserInfo mUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
                             String originalUserCard = "";
                             if(mUserInfo != null){
                            	 originalUserCard = mUserInfo.userCard;
                             }
                             // save to file
                             FileObbCache.saveGameDataPoolUserCard(getContext(),originalUserCard, userCode);
                             // result: user card edited
                             AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.EIDT_USER_RESULT_CODE);
                         }

                         @Override
                         public void onCancel(Throwable t, int errorNo,
                                              String strMsg, boolean alert) {
                             dismissLoadingDialog();
                             // A failure only dismisses the dialog and shows the error; the input
                             // and the stored data are left as they were.
                             toastError(errorNo,strMsg,alert);
                         }
                     });
    }
}
