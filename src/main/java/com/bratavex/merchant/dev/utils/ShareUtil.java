/*
 * Wraps the QQ (Tencent), WeChat and Sina Weibo SDKs to log a user in and to share a web link from
 * an activity. The QQ and Weibo logins authorise, fetch the user profile, and report the outcome
 * through loginSuccess or loginFail. Those two build a JSON result and hand it to a JsCallback
 * stored in the app under "jsCallback", then clear that entry. Each share method builds an
 * SDK-specific message from a title, description, link and optional image, and sends it.
 * shareToSina reads a saved Weibo token through readAccessToken and stores any new one through
 * writeAccessToken.
 */
package com.bratavex.merchant.dev.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.webkit.safe.JsCallback;
import android.widget.Toast;

import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.utils.pay.SignUtils;
import com.bratavex.merchant.dev.utils.sina.UsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class ShareUtil {
	public static final int TYPE_QQ = 1;

	public static final int TYPE_QZONE = 2;

	public static final int TYPE_WX = 3;

	public static final int TYPE_WX_CIRCLE = 4;

	// QQ分享
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";

	/**登录QQ*/
	public static void loginToQQ(final BaseActivity act) {
		// A new Tencent instance is created on each call. The listener captures it, so the token
		// and openid set after login belong to the same instance that later builds UserInfo.
		final Tencent tencent = Tencent.createInstance(QQ_APPID, act.getApplicationContext());
		IUiListener loginListener = new IUiListener() {
			// This field is shared by both callbacks. The outer onComplete stores the login
			// response here, and the inner profile callback reads its openid before replacing it
			// with the profile.
			JSONObject jsonObject = new JSONObject();
			@Override
			public void onComplete(Object o) {
				MyLog.d("hy", "登录成功 "+o.toString());
				jsonObject = (JSONObject) o;
				// The access token and openid must be set before UserInfo is constructed, because
				// the constructor takes tencent.getQQToken().
				tencent.setAccessToken(jsonObject.optString("access_token"), jsonObject.optString("expires_in"));
				tencent.setOpenId(jsonObject.optString("openid"));
				UserInfo info = new UserInfo(act,tencent.getQQToken());
				info.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object o) {
						try {
							// Copies the openid from the login response into the profile JSON, so
							// the string passed to loginSuccess carries both the profile fields
							// and openid.
							jsonObject = ((JSONObject) o).put("openid",jsonObject.optString("openid"));
							MyLog.d("hy", "登录成功 " + jsonObject);
							loginSuccess(act,jsonObject.toString());
						} catch (Exception e) {
							// A result that is not a JSONObject, or a failing put, ends here and
							// is reported to the page as a failed login.
							e.printStackTrace();
							loginFail(act);
						}

					}

					@Override
					public void onError(UiError uiError) {
						loginFail(act);

					}

					@Override
					public void onCancel() {
						loginFail(act);

					}
				});
			}

			@Override
			public void onError(UiError uiError) {
				// An error or cancel at either stage, login or profile fetch, ends in loginFail,
				// so the page receives code 2 instead of no answer.
				loginFail(act);
			}

			@Override
			public void onCancel() {
				loginFail(act);
			}
		};
		act.setLoginListener(loginListener);
		tencent.login(act,"all",loginListener);
	}

	/**QQ分享*/
	public static void shareToQQ(final Activity act, String title, String desc,
			String imageUrl, String hrefUrl) {
		final Bundle params = new Bundle();
		// imageUrl is put even when it is null. shareToQzone instead omits the key when there is
		// no image.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", hrefUrl);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", act.getString(R.string.app_name));
		Tencent tencent = Tencent.createInstance(QQ_APPID, act.getApplicationContext());
		tencent.shareToQQ(act, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				MyLog.d(getClass(),"onComplete");
				// Only success is shown to the user; errors and cancels are just logged.
				MyToast.show(act,"分享成功");
			}

			@Override
			public void onError(UiError uiError) {
				MyLog.d(getClass(),"onError = "+uiError.errorMessage);
			}

			@Override
			public void onCancel() {
				MyLog.d(getClass(),"onCancel");
			}
		});

	}

	/**QQ空间分享*/
	public static void shareToQzone(final Activity act, String title, String desc,
			String imageUrl, String hrefUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", hrefUrl);
		// Qzone takes images as a string list, so a single URL is wrapped in a one-element list.
		// With a null URL the key is left out.
		if(imageUrl != null){
			ArrayList<String> imgList = new ArrayList<>();
			imgList.add(imageUrl);
			params.putStringArrayList("imageUrl", imgList);
		}
		Tencent tencent = Tencent.createInstance(QQ_APPID, act.getApplicationContext());
		tencent.shareToQzone(act, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				MyLog.d(getClass(),"onComplete");
				MyToast.show(act,"分享成功");
			}

			@Override
			public void onError(UiError uiError) {
				MyLog.d(getClass(),"onError");
			}

			@Override
			public void onCancel() {
				MyLog.d(getClass(),"onCancel");
			}
		});

	}

	/**登录微信*/
	public static void loginToWx(BaseActivity act) {
		// The API is created and registered on every call, with the same app id that shareToWx
		// uses.
		IWXAPI api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		//判断是否安装微信客户端
		if (!api.isWXAppInstalled()) {
			MyToast.show(act, "请先安装微信客户端");
			loginFail(act);
		}else if(api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT){
			MyToast.show(act, "请先更新微信客户端");
			loginFail(act);
		}else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// state is attached to the request as a fixed string.
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		}
	}

	/**微信分享*/
	public static void shareToWx(Activity act, String title, String desc, Bitmap bmp,
			String hrefUrl, boolean isCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = hrefUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// Without a bitmap the message is sent with no thumbnail.
		if (bmp != null) {
			msg.setThumbImage(bmp);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Each request gets a fresh random transaction id from getUUID.
		req.transaction = getUUID();
		req.message = msg;
		// isCircle true posts to the timeline scene; false sends to a single chat.
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		IWXAPI api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID");
		boolean isRegist = api.registerApp("YOUR_WX_APP_ID");
		// A registration failure stops before sendReq. A false result from sendReq only shows a
		// toast.
		if (!isRegist) {
			MyToast.show(act, "APP注册失败");
			return;
		}
		boolean result = api.sendReq(req);
		if (!result) {
			MyToast.show(act, "微信分享调用失败，请您打开微信后重试");
		}
	}


	public final static String SINA_APPID = "YOUR_SINA_APP_KEY";
	public final static String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * This scope is passed to AuthInfo for both the Weibo login and the Weibo share.
	 */
	public final static String SINA_SCOPE =
			"email,direct_messages_read,direct_messages_write,friendships_groups_read," +
					"friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," +
					"invitation_write";
	public static final String SINA_TOKEN = "SINA_TOKEN";
	public static final String SINA_UID = "SINA_UID";

	/**登录微博*/
	public static void loginToSina(final BaseActivity act) {
		AuthInfo authInfo = new AuthInfo(act, SINA_APPID, SINA_REDIRECT_URL, SINA_SCOPE);
		SsoHandler mSsoHandler = new SsoHandler(act, authInfo);
		// The SsoHandler is handed to the activity before authorize is called.
		act.setSsoHandler(mSsoHandler);
		WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
				// An invalid or expired parsed token skips the profile request and reports
				// failure.
				if (mAccessToken.isSessionValid()) {
					try {
						MyLog.d("登录中");
						UsersAPI mUsersAPI = new UsersAPI(act,SINA_APPID,mAccessToken);
						// A missing or non-numeric uid makes parseLong throw. The catch below
						// turns that into loginFail.
						long uid = Long.parseLong(mAccessToken.getUid());
						mUsersAPI.show(uid, new RequestListener() {
							@Override
							public void onComplete(String response) {
								// The raw profile response string goes to the page unchanged as
								// userInfo.
								loginSuccess(act, response);
							}

							@Override
							public void onWeiboException(WeiboException e) {
								loginFail(act);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						loginFail(act);
					}
				} else {
					loginFail(act);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				MyToast.show(act,"登录失败");
				loginFail(act);
			}

			@Override
			public void onCancel() {
				MyToast.show(act,"取消登录");
				loginFail(act);
			}
		};
		mSsoHandler.authorize(weiboAuthListener);
	}

	/**
	 * Reports a login to the page with code 1 and the raw profile text under "userInfo", then
	 * clears jsCallback so it fires only once.
	 */
	public static void loginSuccess(BaseActivity act, String data){
		// If no callback is stored, apply on the null value throws. The catch then shows a toast
		// and falls back to loginFail.
		JSONObject info = new JSONObject();
		try {
			info.put("code",1);
			info.put("userInfo", data);
			((JsCallback)act.getApp().getValue("jsCallback")).apply(info);
			act.getApp().putValue("jsCallback",null);
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.show(act, "登录失败");
			loginFail(act);
		}
	}

	/**登录失败*/
	public static void loginFail(BaseActivity act) {
		// The failure result carries only code 2 and no userInfo. Any exception, including a
		// missing callback, is printed and not rethrown.
		JSONObject info = new JSONObject();
		try {
			info.put("code",2);
			((JsCallback)act.getApp().getValue("jsCallback")).apply(info);
			act.getApp().putValue("jsCallback",null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**微博分享*/
	public static void shareToSina(Activity act, String title, String desc, Bitmap bmp,
			String hrefUrl) {
		// Preconditions: act must be a BaseActivity, because of the cast below, and desc must be
		// non-null, because its length is read.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		WebpageObject mediaObject = new WebpageObject();
		// The webpage card carries only the link and the app logo as its thumbnail. The title and
		// description travel in textObject instead.
		mediaObject.title = "";
		mediaObject.description = "";
		mediaObject.actionUrl = hrefUrl;
		mediaObject.defaultText = "";
		mediaObject.setThumbImage(BitmapFactory.decodeResource(act.getResources(), R.mipmap.ico_logo));
		mediaObject.identify = String.valueOf(System.currentTimeMillis());

		if (bmp != null) {
			ImageObject imageObject= new ImageObject();
			imageObject.setImageObject(bmp);
			weiboMessage.imageObject = imageObject;
		}

		weiboMessage.mediaObject = mediaObject;

		TextObject textObject = new TextObject();
		textObject.title = title;
		// Caps the text at 100 characters. A 150-character desc keeps characters 0 to 99; a
		// 60-character one is sent whole.
		textObject.text = desc.length() > 100 ? desc.substring(0, 100) : desc;

		weiboMessage.textObject = textObject;


		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(act, SINA_APPID);
		// A registration failure returns before the API is handed to the activity.
		boolean isRegist = mWeiboShareAPI.registerApp();
		if (!isRegist) {
			MyToast.show(act, "APP注册失败");
			return;
		}

		((BaseActivity)act).setmWeiboShareAPI(mWeiboShareAPI);


		AuthInfo mAuthInfo = new AuthInfo(act,
				SINA_APPID, SINA_REDIRECT_URL, SINA_SCOPE);

		// readAccessToken returns null only for a null context. With nothing saved, it returns a
		// token with empty fields, so token stays "" in both cases.
		String token = "";
		final Oauth2AccessToken mAccessToken = readAccessToken(act.getApplicationContext());
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}

		// Only onComplete acts: it saves the token obtained during the share, so the next share
		// reads it back. Errors and cancel are ignored.
		WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				writeAccessToken(act.getApplicationContext(), newToken);
				Toast.makeText(act.getApplicationContext(), "onAuthorizeComplete token = "
						+ newToken.getToken(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
			}
		};

		// A false result only shows a toast; nothing is reported to the page.
		boolean result = mWeiboShareAPI.sendRequest(act, request, mAuthInfo, token, weiboAuthListener);
		if (!result) {
			MyToast.show(act, "新浪分享调用失败，请稍后重试");
		}
	}

	/**
	 * Preferences file name used by both writeAccessToken and readAccessToken.
	 */
	private final static String PREFERENCES_NAME = "com_weibo_sdk_android";


	public static String getUUID(){
		// Removes the four hyphens from a random UUID, leaving 32 hex characters, then passes it
		// through SignUtils.md5.
		String uuid = UUID.randomUUID().toString().replaceAll("-","");
		uuid = SignUtils.md5(uuid);
		return uuid;
	}

	/**
	 * writeAccessToken and readAccessToken use the same four keys, so a token round-trips field by
	 * field.
	 */
	private static final String KEY_UID           = "uid";
	private static final String KEY_ACCESS_TOKEN  = "access_token";
	private static final String KEY_EXPIRES_IN    = "expires_in";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	/**
	 * 保存 Token 对象到 SharedPreferences。
	 *
	 * @param context 应用程序上下文环境
	 * @param token   Token 对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing.
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 *
	 * @param context 应用程序上下文环境
	 *
	 * @return 返回 Token 对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}

		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		// Missing keys yield empty strings and an expiry of 0.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}


}
