/*
 * Runs an HTML5 game in a full-screen WebView and connects the page to UnlockSDK. onCreate starts
 * the SDK first, then builds the WebView through initTbsWebView, which installs the navigation
 * client, the settings and two JavaScript objects, and finally loads the game page. Most bridge
 * methods hand their work to the UI thread with webView.post and turn the page's json argument
 * into an SDK callback or listener. Every lifecycle, result, permission, focus, configuration,
 * touch and back event of the activity is forwarded to the same UnlockSDK singleton, always with
 * this activity as the first argument.
 */
package com.belvilio.sdk.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belvilio.UnlockConstant;
import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.h5.util.H5Log;
import com.belvilio.sdk.h5.webview.WebViewJavaScriptFunction;

import java.util.Currency;

/**
 * Silences the lint warning that setJavaScriptEnabled(true) in initTbsWebView would otherwise
 * raise.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GameActivity extends Activity {
	/**
	 * Same object as this, assigned at the start of onCreate before any inner class is created, so
	 * the WebViewClient, the bridge and their Runnables can hand the activity to UnlockSDK without
	 * writing GameActivity.this.
	 */
	private GameActivity activity;
	WebView webView = null;
	/**
	 * Suffix appended to the WebView's default user-agent string in initTbsWebView; a new value
	 * only takes effect if it is set before that method runs.
	 */
	String APP_NAME_UA = "";

	/**
	 * Order matters here: window format, flags and keyboard mode are set before setContentView,
	 * and the SDK's onCreate runs before splashPopUp and before the WebView exists, so the SDK is
	 * ready before the page can call the bridge.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default opening animation with a fade-in and fade-out pair.
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		activity = this;
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The hardware-acceleration flag is only applied from API 11 (HONEYCOMB) upward; older
		// devices keep the default window rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// The keyboard starts hidden, and ADJUST_RESIZE shrinks the content area when it opens, so
		// focused input fields in the page stay on screen.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		UnlockSDK.getInstance().onCreate(activity, savedInstanceState);
		// Launch splash with a delay of 0L and no listener, so nothing is told when it closes; the
		// page can ask for another one through the bridge's splashPopUp, which does pass a
		// listener.
		UnlockSDK.getInstance().splashPopUp(activity, 0L, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// initTbsWebView assigns the webView field that the next line loads into; the view fills
		// the whole window.
		setContentView(initTbsWebView(GameActivity.this), params);
		webView.loadUrl("https://h5game.example/LSgameskip/LSgameskip12.html");
		H5Log.showLogI("GameActivity -> loadUrl : " + "https://h5game.example/LSgameskip/LSgameskip12.html");
		H5Log.showToast(GameActivity.this, "H5 Main Url : " + "https://h5game.example/LSgameskip/LSgameskip12.html");
	}

	/**
	 * Creates the WebView, stores it in the field and returns it for setContentView. The
	 * JavaScript objects are added only after all settings are applied.
	 */
	private WebView initTbsWebView(Context context) {
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	   H5Log.showLogI("shouldOverrideUrlLoading -> url:" + url);
	               // Pages of other sites open outside, away from the SDK's bridges.
	               if (!url.startsWith("https://h5game.example/")) {
	                   UnlockSDK.getInstance().openLinks(activity, url);
	                   return true;
	               }
	               // Needed because returning true cancels the original navigation; without this
	               // call, in-game links would do nothing.
	               view.loadUrl(url);
	               return true;
	           }
	           
	           @Override
	           public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	   super.onPageStarted(view, url, favicon);
		           H5Log.showLogI("onPageStarted -> url:" + url);
	           }
	           
	           @Override
	           public void onPageFinished(WebView view, String url) {
	               super.onPageFinished(view, url);
		           H5Log.showLogI("onPageFinished -> url:" + url);
	           }
	       });
		webView.getView().setClickable(true);
		WebSettings webSetting = webView.getSettings();
		// The suffix is appended rather than replacing the default string, so the engine's own
		// user-agent details are kept.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + this.APP_NAME_UA);
		// Makes the page's viewport meta tag control the layout width.
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptEnabled(true);
		// Together with the next line, lets page scripts request new windows, for example through
		// window.open.
		webSetting.setSupportMultipleWindows(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// Long.MAX_VALUE removes any practical size cap on the application cache.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// LOAD_NO_CACHE skips the HTTP cache and fetches every resource from the network, even
		// though app cache and DOM storage are enabled above.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The page reaches these objects as window.UnlockSDK and window.ExternalInterface; the
		// names must match what the page's scripts call.
		webView.addJavascriptInterface(initJavaScriptFunction(), "UnlockSDK");
		webView.addJavascriptInterface(new EgretJavaScriptFunction(), "ExternalInterface");
		return webView;
	}
	
	/**
	 * Returns an anonymous subclass of WebViewJavaScriptFunction that overrides each bridge
	 * method. Helpers from that superclass turn a json string into the matching SDK callback or
	 * listener. Void methods post to the UI thread and return to the page at once, before the SDK
	 * has run. getGameInviteShareLink and getCurrentRoleVipLevelCompliance call the SDK directly
	 * on the calling thread, because a posted Runnable could not hand a value back synchronously.
	 */
	private WebViewJavaScriptFunction initJavaScriptFunction() {
		return new WebViewJavaScriptFunction(this.webView) {
			
			@Override
			@JavascriptInterface
            public void setDebug(final boolean isDebug) {
                // post returns immediately, so the page's setDebug call finishes before the SDK
                // has received the flag.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().setDebug(isDebug);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void splash(final boolean isLandscape) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().splash(activity, isLandscape);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void splashPopUp(final String json, final long delayed) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The delay from the page is passed through unchanged, and the json names
                        // the listener that hears about the splash.
                        UnlockSDK.getInstance().splashPopUp(activity, delayed, getUnlockSplashListener(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void splashRecoUp() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().splashRecoUp(activity);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void login(final String json) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The login result reaches the page only through the callback built from
                        // json; the bridge method itself returns nothing.
                        UnlockSDK.getInstance().login(activity, getUnlockCallback(json));
                    }
                });
            };
            
            
				
            // Carries a full order in one call. The currency arrives as a string code and is
            // turned into a java.util.Currency inside the Runnable.
            @Override
            @JavascriptInterface
            public void pay(final String json, final double paymentAmount, final String currencyCodeISO4217,
                    final String game_name, final String server_id, final String server_name, final String role_id, final String role_name, final int role_level,
                    final String product_id, final String product_name, final String product_desc, final String third_product_id, final String third_product_name,
                    final String cp_trade_sn, final String ext_data, final boolean isCheckDiscount) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                    	// Currency.getInstance("USD") yields the US dollar currency. A code that
                    	// is not ISO 4217 throws IllegalArgumentException, and null throws
                    	// NullPointerException, on the UI thread inside this Runnable rather than
                    	// back to the page.
                    	UnlockSDK.getInstance().pay(activity, paymentAmount, Currency.getInstance(currencyCodeISO4217), game_name, server_id, server_name,
                                role_id, role_name, role_level, product_id, product_name, product_desc, third_product_id, third_product_name, cp_trade_sn, ext_data, isCheckDiscount, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void reportServerSelect(final String json, final String game_name, final String server_id, final String server_name) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the chosen server; the outcome goes back to the page through the
                        // callback built from json.
                        UnlockSDK.getInstance().reportServerSelect(activity, game_name, server_id, server_name, getUnlockCallback(json));
                    }
                });
            };

            // The five role reports (create, enter, level-up, newbie completion, quit) take the
            // same arguments and differ only in the SDK method they call.
            @Override
            @JavascriptInterface
            public void reportRoleCreate(final String json, final String game_name, final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().reportRoleCreate(activity, game_name, server_id, server_name, role_id, role_name, role_level, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void reportRoleEnter(final String json, final String game_name, final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().reportRoleEnter(activity, game_name, server_id, server_name, role_id, role_name, role_level, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void reportRoleLevelUp(final String json, final String game_name, final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().reportRoleLevelUp(activity, game_name, server_id, server_name, role_id, role_name, role_level, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void reportRoleCompleteNewbie(final String json, final String game_name, final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().reportRoleCompleteNewbie(activity, game_name, server_id, server_name, role_id, role_name, role_level, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void reportRoleQuit(final String json, final String game_name, final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().reportRoleQuit(activity, game_name, server_id, server_name, role_id, role_name, role_level, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public String getGameInviteShareLink(final String server_id, final String server_name,
                    final String role_id, final String role_name, final int role_level, final String invite_code) {
            	// Runs on the calling thread without post, so the link can be returned directly to
            	// the page as a string.
            	return UnlockSDK.getInstance().getGameInviteShareLink(activity, server_id, server_name, role_id, role_name, role_level, invite_code);
            };

            @Override
            @JavascriptInterface
            public void openLinks(final String href) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A link opened this way goes straight to the SDK, without passing the
                        // prefix check in shouldOverrideUrlLoading.
                        UnlockSDK.getInstance().openLinks(activity, href);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void openMoreGame() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().openMoreGame(activity);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void openGooglePlayStore() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().openGooglePlayStore(activity);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void openFacebookPage(final String url) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().openFacebookPage(activity, url);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void exitGameDialogPopUp(final String json) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page-driven exit dialog reports through the json-based callback,
                        // unlike the back-button path in onBackPressed, which uses a fixed
                        // callback that finishes the activity.
                        UnlockSDK.getInstance().exitGameDialogPopUp(activity, getUnlockExitGameCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void requestPermissions(final String json, final int requestCode, 
                    final String[] permissions, final String tip, final boolean showTip) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                    	// The system's answer comes back through onRequestPermissionsResult below,
                    	// which forwards it to the SDK with the same requestCode.
                    	UnlockSDK.getInstance().requestPermissions(activity, requestCode, permissions, tip, showTip, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void advertReady(final String json) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Registers the ads listener built from json; advertShow is the separate
                        // call that shows the advert.
                        UnlockSDK.getInstance().advertReady(activity, getUnlockAdsListener(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void advertShow() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().advertShow(activity);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void fbShareLink(final String json, final String contentUrl, final String hashTag) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always shares with the FACEBOOK_POSTS scene type; the page cannot pick
                        // another one.
                        UnlockSDK.getInstance().fbShareLink(activity, UnlockConstant.FBShareSceneType.FACEBOOK_POSTS, contentUrl, hashTag, getUnlockCallback(json));
                    }
                });
            };

            @Override
            @JavascriptInterface
            public boolean getCurrentRoleVipLevelCompliance() {
                // Called directly, not posted, so the boolean can be returned to the page.
                return UnlockSDK.getInstance().getCurrentRoleVipLevelCompliance();
            };

            @Override
            @JavascriptInterface
            public void recordScreenInit(final String json) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean initResult = UnlockSDK.getInstance().recordScreenInit(activity, getUnlockRecordListener(json));
                        // Passes the SDK's init result back to the page with the same json, so the
                        // page learns whether recording set-up succeeded.
                        UnlockInterfaceRecordListenerOnRecordInit(json, initResult);
                    }
                });
            };

            @Override
            @JavascriptInterface
            public void recordScreenExecute() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        UnlockSDK.getInstance().recordScreenExecute(activity);
                    }
                });
            };
            
            @Override
            @JavascriptInterface
            public void reportCdnResourcesInfo(final String cdnResUrl, final String extData) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the resource URL and extra data straight through; nothing is
                        // reported back to the page.
                        UnlockSDK.getInstance().reportCdnResourcesInfo(activity, cdnResUrl, extData);
                    }
                });
            };

		};
	}
	
	/**
	 * Exposed to the page as ExternalInterface; call only logs the function name and data on the
	 * UI thread and starts no other work.
	 */
	private class EgretJavaScriptFunction {
		@JavascriptInterface
		public void call(final String functionName, final String data) {
			webView.post(new Runnable() {
	           @Override
	           public void run() {
   	        	   	H5Log.showLogE("TEST: EgretJavaScriptFunction -> functionName:" + functionName + " data:" + data);
	           }
	        });
		}
	}

	/**
	 * Like the callbacks that follow, this calls super first and then forwards to UnlockSDK, so
	 * the SDK sees each event after the platform has handled it; onDestroy is the exception.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		UnlockSDK.getInstance().onStart(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnlockSDK.getInstance().onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnlockSDK.getInstance().onPause(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnlockSDK.getInstance().onStop(activity);
	}

	@Override
	protected void onDestroy() {
		// The SDK is shut down before super.onDestroy, while the activity is still whole; killing
		// the process afterwards also ends every other component running in the same process.
		UnlockSDK.getInstance().onDestroy(activity);
		super.onDestroy();
		// 直接强制退出进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UnlockSDK.getInstance().onRestart(activity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		UnlockSDK.getInstance().onSaveInstanceState(activity, outBundle);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnlockSDK.getInstance().onNewIntent(activity, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UnlockSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		UnlockSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		UnlockSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
	}
 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UnlockSDK.getInstance().onConfigurationChanged(activity, newConfig);
	}

	/**
	 * super.onBackPressed is never called, so the back key never closes the activity by itself.
	 * The SDK's exit dialog decides: onExitGame finishes the activity, which leads to onDestroy
	 * and the process kill, while onReturnGame and onCancel leave the game running.
	 */
	@Override
	public void onBackPressed() {
		UnlockSDK.getInstance().onBackPressed(activity);
		UnlockSDK.getInstance().exitGameDialogPopUp(activity, new UnlockInterface.ExitGameCallback() {
			@Override
			public void onReturnGame(final boolean extendedPopUp) {
			}

			@Override
			public void onExitGame() {
				activity.finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The SDK sees every touch before normal dispatch, and the event always continues to
		// super.dispatchTouchEvent, whose result is returned.
		UnlockSDK.getInstance().dispatchTouchEvent(activity, ev);
		return super.dispatchTouchEvent(ev);
	}

}
