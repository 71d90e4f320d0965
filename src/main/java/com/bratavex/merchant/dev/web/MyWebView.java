/*
 * Wraps a web view that adds a token header to URLs loaded through its one-argument or KeyValue
 * loadUrl, exposes a script bridge named imToiJs, and routes every clicked link itself. The inner
 * clients are set only by initSettings, which also installs a default bridge listener and, in its
 * activity and fragment overloads, records the activity used to open new screens. Scrolling fades
 * an optional header, toggles a parent SwipeRefreshLayout and calls the page's loadMore() near the
 * bottom. Both clients read the shared isLoadError flag, so after a failed load the finished,
 * progress and title callbacks to the LoadingListenter are skipped.
 */
package com.bratavex.merchant.dev.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.safe.SafeWebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.KeyValue;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.HeaderUtils;
import com.bratavex.merchant.dev.view.GifView;
import com.bratavex.merchant.dev.view.SwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyWebView extends SafeWebView {
	
	/**
	 * Activity that startAct uses to launch screens. It is set only by the BaseActivity and
	 * BaseFragment overloads of initSettings, so it stays null if only
	 * initSettings(MyJavascriptInterface) is called.
	 */
	private Activity act;
	/** 判断加载错误 */
	public boolean isLoadError;
	/** 加载失败页面 */
	private ImageView mImageHint;
	/** 下拉刷新 */
	private ProgressBar mRefreshBar;
	/** 加载动画 */
	private ProgressBar bar;
	/** gif加载 */
	private GifView mGifImage;
	/** 头部渐变view */
	private View gradientHeader;
	
	/**
	 * Optional view whose background alpha follows the scroll offset; while it is null the fade
	 * steps are skipped.
	 */
	public void setGradientHeader(View gradientHeader) {
		this.gradientHeader = gradientHeader;
	}

	/** @ClassName=定义滚动监听接口 */
	public interface ScrollViewListener {
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滚动监听器 */
	private ScrollViewListener scrollListener;

	private boolean mScale;

	/**
	 * True only when the latest scroll event ended within 3 pixels of the content bottom; scripts
	 * read it through isScrollBottom.
	 */
	private boolean scrollBottom;

	/**
	 * Set by scripts through openRefresh and closeRefresh; it decides whether a parent
	 * SwipeRefreshLayout may be enabled.
	 */
	private boolean isRefreshEnable;
	
	@Override
	protected void onScrollChanged(int x, int y, int oldxX, int oldY) {
		super.onScrollChanged(x, y, oldxX, oldY);
		// Cleared on every scroll so the flag describes only the latest position.
		scrollBottom = false;

		if (scrollListener != null) {
			scrollListener.onScrollChanged(x, y, oldxX, oldY);
		}

		if (gradientHeader != null) {
			// The offset is used as the alpha, so y = 100 gives argb(100, 255, 180, 0); offsets
			// above 255 or below 0 give a fully opaque header.
			if (y >= 0 && y <= 255) {
				gradientHeader.setBackgroundColor(Color.argb(y, 255, 180, 0));
			} else {
				gradientHeader.setBackgroundColor(Color.argb(255, 255, 180, 0));
			}
		}

		// Pull-to-refresh is enabled only while refresh is allowed and the page is within 3 pixels
		// of the top; in every other case a SwipeRefreshLayout parent is disabled.
		if (isRefreshEnable && getView().getScrollY() <= 3 && getParent() instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) getParent()).setEnabled(true);
		} else if (getParent() instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) getParent()).setEnabled(false);
		}

		// The content height is multiplied by the scale so it can be compared with view pixels.
		// For example, content 1000 at scale 2 gives 2000, while height 800 plus scrollY 1198
		// gives 1998; the gap is 2, so this counts as the bottom. loadMore() then runs on each
		// scroll event inside that band, through the overridden one-argument loadUrl.
		if (Math.abs(getContentHeight() * getScale() -( getView().getHeight() + getView().getScrollY())) < 3) {
			scrollBottom = true;
			loadUrl("javascript:loadMore();");
		}

	}

	/**
	 * Records the activity and builds a bridge around it; act must be set before any link opens a
	 * new screen.
	 */
	public void initSettings(BaseActivity act) {
		this.act = act;
		initSettings(new MyJavascriptInterface(act));
	}

	public void initSettings(BaseFragment fragment) {
		if(fragment instanceof WebFragment){
		}
		this.act = fragment.getActivity();
		initSettings(new MyJavascriptInterface(fragment));
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void initSettings(MyJavascriptInterface jsInterface) {
		WebSettings wbs = getSettings();
		wbs.setJavaScriptEnabled(true);
		wbs.setBlockNetworkImage(false);
		wbs.setDatabaseEnabled(false);
		wbs.setSaveFormData(false);
		wbs.setAllowFileAccess(true);
		wbs.setDomStorageEnabled(true);
		wbs.setGeolocationEnabled(true);
		wbs.setAppCacheEnabled(true);
		wbs.setCacheMode(WebSettings.LOAD_NO_CACHE);// 网页默认不缓存
		wbs.setAppCachePath(HyUtil.getCachePathWeb(getContext()));

		if (jsInterface != null) {
			if (jsInterface.getListener() == null) {
				jsInterface.setListener(new IMyJsListener() {
					@Override
					public void reloadWebPage() {
						reload();
					}

					@Override
					public void openRefresh() {
						isRefreshEnable = true;
					}

					@Override
					public void jsDriveScroll(double d) {
						// 由网页滚动驱动头部渐变
						if (gradientHeader != null) {
							if (d >= 0 && d <= 255) {
								// The double is truncated to an int alpha, so 12.7 becomes 12;
								// values outside 0 to 255 give an opaque header.
								gradientHeader.setBackgroundColor(Color.argb((int) d, 255, 180, 0));
							} else {
								gradientHeader.setBackgroundColor(Color.argb(255, 255, 180, 0));
							}
						}
					}

					@Override
					public void endRefresh() {
						// Stops the spinner only when the parent is a SwipeRefreshLayout; any
						// other parent is ignored.
						if (getParent() instanceof SwipeRefreshLayout) {
							((SwipeRefreshLayout) getParent()).setRefreshing(false);
						}
					}

					@Override
					public void closeRefresh() {
						isRefreshEnable = false;
					}

					@Override
					public boolean isScrollBottom() {
						return scrollBottom;
					}
				});
			}
			this.addJavascriptInterface(jsInterface, "imToiJs");
		}

		setWebChromeClient(new InnerWebChromeClient());
		setWebViewClient(new InnerWebViewClient());
		// 禁止WebView长按事件
		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		this.setBackgroundColor(Color.TRANSPARENT);
		// setBackgroundColor just before this call leaves a background drawable in place, so
		// getBackground is not null here.
		this.getBackground().setAlpha(0);
	}

	@Override
	public void loadUrl(String url) {
		// Attaches the header token under the key imtoi to every one-argument load, including the
		// javascript: calls this class makes.
		String token = HeaderUtils.getInstance(getContext()).getHeaderStr();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("imtoi", token);
		super.loadUrl(url,headers);
	}

	public void loadUrl(String url, List<KeyValue> kvs) {
		String token = HeaderUtils.getInstance(getContext()).getHeaderStr();
		Map<String, String> headers = new HashMap<String, String>();
		if(kvs!=null){
			for (KeyValue item : kvs) {
				headers.put(item.getKey(), item.getValue());
			}
		}
		// Added after the caller's pairs, so the token overwrites any pair also keyed imtoi; among
		// duplicate keys in kvs, the last one wins.
		headers.put("imtoi", token);
		super.loadUrl(url,headers);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
	}

	/**
	 * Tracks failure across one page load: onPageStarted clears isLoadError, onReceivedError sets
	 * it and onPageFinished reads it.
	 */
	public class InnerWebViewClient extends SafeWebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isLoadError = true;
			if (loadingListenter != null) {
				loadingListenter.loadError(getResources().getString(R.string.API_FLAG_NO_RESPONSE));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After an error, imtoiOnLoad() is not called and loadSuccess is not reported, because
			// loadError was already sent.
			if (!isLoadError) {
				loadUrl("javascript:imtoiOnLoad();");
				if (loadingListenter != null) {
					loadingListenter.loadSuccess();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isLoadError = false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the web view never navigates on its own; each branch either
			// loads the URL itself or hands it to another screen or app.
			Context context = view.getContext();
			MyLog.d(getClass(), "shouldOverrideUrlLoading-----> " + url);
			if (url.startsWith("openbrowser:")) {
				String[] strs = url.split("://");
				strs[0] = "http";
				String path = StringUtils.join(strs,"://");
				Intent openbrowser = new Intent();
				openbrowser.setAction(Intent.ACTION_VIEW);
				openbrowser.setData(Uri.parse(path));
				context.startActivity(openbrowser);
			} else if (url.equals(getUrl())) {
				view.loadUrl(url);
			} else {
				// A non-null bundle from networkingProtocol opens the URL in a new WebActivity
				// screen; this check runs before any scheme test.
				Bundle bundle = ComUtil.networkingProtocol(getContext(), url);
				if (bundle != null) {
					startAct(WebActivity.class, bundle);
				}else if (url.startsWith("tel:")) {
					try {
						url = url.replaceAll("//","");
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(), "Error dialing " + url + ": " + e.toString());
					}
				} else if (url.startsWith("geo:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(), "Error showing map " + url + ": " + e.toString());
					}
				} else if (url.startsWith("mailto:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(), "Error sending email " + url + ": " + e.toString());
					}
				} else if (url.startsWith("sms:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);

						// Get address
						String address = null;
						// The address is the text after sms: up to any ?, so sms:12345?body=hi
						// gives the address 12345 and the body hi. Only a query that starts with
						// body= sets sms_body.
						int parmIndex = url.indexOf('?');
						if (parmIndex == -1) {
							address = url.substring(4);
						} else {
							address = url.substring(4, parmIndex);
							// If body, then set sms body
							Uri uri = Uri.parse(url);
							String query = uri.getQuery();
							if (query != null) {
								if (query.startsWith("body=")) {
									intent.putExtra("sms_body",query.substring(5));
								}
							}
						}
						intent.setData(Uri.parse("sms:" + address));
						intent.putExtra("address", address);
						intent.setType("vnd.android-dir/mms-sms");
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(), "Error sending sms " + url + ":" + e.toString());
					}
				} else if (url.startsWith("market:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(),"Error loading Google Play Store: " + url + " " + e.toString());
					}
				} else if (url.endsWith(".apk")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.d(getClass(), "Error dialing " + url + ": " + e.toString());
					}
				} else {
					MyLog.d(getClass(), "url-----> " + url);
					// A link on the same host (case ignored, scheme not compared) stays in this
					// view; a URL with no host, such as about:blank, loads here too, and any other
					// host goes to an outside app.
					if (isSameHost(url, getUrl())) {
						view.loadUrl(url);
					} else if (Uri.parse(url).getHost() == null) {
						// Unlike the one-argument call above, this Map overload never receives the
						// imtoi token from this class.
						view.loadUrl(url, new HashMap<String, String>());
					} else {
						// 其他域名的网页交给浏览器打开，不在带本地接口的页面里加载
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							MyLog.d(getClass(), "Error opening " + url + ": " + e.toString());
						}
					}
				}
			}
			return true;
		}
	}

	private static boolean isSameHost(String url, String currentUrl) {
		if (url == null || currentUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String currentHost = Uri.parse(currentUrl).getHost();
		return host != null && currentHost != null && host.equalsIgnoreCase(currentHost);
	}

	protected void startAct(Class<?> cls, Bundle bundle) {
		startAct(null, cls, bundle);
	}

	/**
	 * Stores the bundle under TAG_BUNDLE and this view's simple class name under LAST_ACT, then
	 * starts cls with a slide transition; act must not be null at this point.
	 */
	private void startAct(Intent intent, Class<?> cls, Bundle bundle) {
		if (intent == null) {
			intent = new Intent();
		}
		if (bundle != null) {
			intent.putExtra("TAG_BUNDLE", bundle);
		}
		intent.putExtra("LAST_ACT", getClass().getSimpleName());
		intent.setClass(getContext(), cls);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	public class InnerWebChromeClient extends SafeWebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress is dropped once an error is flagged, until the next onPageStarted clears
			// the flag.
			if (!isLoadError && loadingListenter != null) {
				loadingListenter.onProgressChanged(newProgress);
			}
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Uses the same error check as progress, so the title of a failed page never reaches
			// the listener.
			if (!isLoadError && loadingListenter != null) {
				loadingListenter.onReceivedTitle(title);
			}
		}
	}

	public interface LoadingListenter {
		/** 加载错误 */
		void loadError(String msg);

		/** 加载成功 */
		void loadSuccess();

		/** 进度 */
		void onProgressChanged(int newProgress);

		/** 标题 */
		void onReceivedTitle(String title);
	}

	/**
	 * Receives the load results; it may be null, and every place that calls it checks for that
	 * first.
	 */
	private LoadingListenter loadingListenter;

	public void setLoadingListenter(LoadingListenter loadingListenter) {
		this.loadingListenter = loadingListenter;
	}
}
