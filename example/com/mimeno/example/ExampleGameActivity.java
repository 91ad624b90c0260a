package com.mimeno.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IExitCallback;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.pay.DYPayActivity;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.listener.DYOnlinePayResultListener;

/**
 * An example game's one screen, doing the host's part and no more: it points the SDK at the
 * platform server named by a setting, initialises the SDK from its manifest meta-data, registers
 * an exit callback, opens the login dialog, logs the game user in after the dialog's login and
 * offers login, pay and logout. What the SDK's callbacks hand back is shown in a text view.
 *
 * Settings (an intent extra, else a system property of the same name): mimeno.serverUrl and
 * mimeno.gameServerUrl. Without them the SDK keeps the addresses in RequestURL.
 */
public class ExampleGameActivity extends Activity {

	public static final String SERVER_URL = "mimeno.serverUrl";
	public static final String GAME_SERVER_URL = "mimeno.gameServerUrl";

	private TextView mLog;
	private PackAgeUtil mMeta;

	private final ILoginCallBack mLoginCallBack = new ILoginCallBack() {
		@Override
		public void onSuccess(CPAUserDataBean userData) {
			show("login onSuccess: userid=" + userData.data.userid + " account=" + userData.data.userCard
					+ " certificate=" + userData.data.userCertificate + " isGuest=" + userData.isGuest);
			// The game's own user: the second login step, with the bean the dialog handed on.
			DYOwnedSDK.loginGameUser(ExampleGameActivity.this, new IOwnedCallBack() {
				@Override
				public void onSuccess() {
					show("game user login onSuccess: certificate=" + DYOwnedSDK.getGameUserCertificate(ExampleGameActivity.this));
				}

				@Override
				public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
					show("game user login onCancel: " + errorNo + " " + strMsg);
				}
			}, userData);
		}

		@Override
		public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
			show("login onCancel: " + errorNo + " " + strMsg);
		}

		@Override
		public void onSwitchAccount() {
			show("login onSwitchAccount");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(button("Login", () -> DYLoginSDK.get().popupLoginActivity(this, mLoginCallBack)));
		screen.addView(button("Pay 6.00", this::pay));
		screen.addView(button("Logout", this::logout));
		mLog = new TextView(this);
		screen.addView(mLog);
		setContentView(screen);

		String serverUrl = setting(SERVER_URL);
		if (serverUrl != null) {
			RequestURL.setServerUrl(serverUrl);
		}
		String gameServerUrl = setting(GAME_SERVER_URL);
		if (gameServerUrl != null) {
			RequestURL.setGameServerUrl(gameServerUrl);
		}
		mMeta = new PackAgeUtil(this);
		DYLoginSDK.get().init(getApplicationContext(), mMeta.getAppKey(), mMeta.getAppSecret(),
				mMeta.getGameID(), mMeta.getAppID(), mMeta.getAppChannelSID(), mMeta.getAppVersionID());
		DYLoginSDK.get().exit(this, new IExitCallback() {
			@Override
			public void onExitSdk() {
				show("exit onExitSdk");
				finish();
			}
		});
		DYLoginSDK.get().popupLoginActivity(this, mLoginCallBack);
	}

	private void pay() {
		GameOrder order = new GameOrder();
		order.appId = mMeta.getAppID();
		order.gameId = mMeta.getGameID();
		order.appVersionId = mMeta.getAppVersionID();
		order.cpOrderId = "example-" + System.currentTimeMillis();
		order.goodsName = "60 gems";
		order.goodsDesc = "60 gems for the example game";
		order.money = 6.0;
		DYPayActivity.setOnPayCallBack(new DYOnlinePayResultListener() {
			@Override
			public void onSuccess(String msg) {
				show("pay onSuccess: " + msg);
			}

			@Override
			public void onFailed(String msg) {
				show("pay onFailed: " + msg);
			}
		});
		Intent intent = new Intent();
		intent.putExtra("gameOrder", order);
		new DYPayLauncher().startPayActivity(this, intent);
	}

	private void logout() {
		DYLoginSDK.get().logout(this, new IOwnedCallBack() {
			@Override
			public void onSuccess() {
				show("logout onSuccess");
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				show("logout onCancel: " + errorNo + " " + strMsg);
			}
		});
	}

	private String setting(String name) {
		String value = getIntent().getStringExtra(name);
		return value != null ? value : System.getProperty(name);
	}

	private Button button(String label, Runnable action) {
		Button b = new Button(this);
		b.setText(label);
		b.setOnClickListener(v -> action.run());
		return b;
	}

	private void show(String line) {
		mLog.append(line + "\n");
	}
}
