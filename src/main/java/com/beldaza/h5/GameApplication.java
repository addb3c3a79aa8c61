/*
 * Starts the app process: onCreate runs a SafeDK hook and then performOnCreate, which calls the
 * framework onCreate, copies configuration values from MainApplication into static fields, starts
 * the analytics tracker on a background thread and then sets up AppLovin, AppLuck and activity
 * logging in that order. The static fields hold ad placement ids, install attribution text and a
 * start timestamp that other code can read. initTimeMillis is set at start-up, logged as elapsed
 * time and cleared by onTrimMemory, then set again on the next activity resume.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appluck.sdk.AppLuckSDK;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.beldaza.MainApplication;
import com.beldaza.SdkMainApplication;
import com.beldaza.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.Executors;

import analytics.core.Config;
import analytics.core.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends SdkMainApplication {

	private static final String TAG = GameApplication.class.getSimpleName();
	public static String cdid="" ;
    public static String rdid = "";
    /**
     * Grows only through setInstallData, which appends to it at most once per process.
     */
    public static  String InstallConversionData = "";
    /**
     * Counts accepted install payloads; setInstallData ignores every call once this is nonzero.
     */
    public static int sessionCount = 0;
	/**
	 * Assigned in performOnCreate before initAppLuck runs, which is the only place these ids are
	 * read here.
	 */
	public static String APPLUCK_PLACEMENT_ID;
	public static String ACTIVE_PLACEMENT_ID;

	public static String MaxAppOpenAdId;
	public static String MaxMRECAdId;
	/**
	 * Wall-clock milliseconds when timing started; zero means no timing is running.
	 */
	public static long initTimeMillis;
	Context appContext;

private  void initAppLuck()
{
	// The listener is registered before either init call, so it is in place when the result
	// arrives.
	AppLuckSDK.setListener(new AppLuckSDK.AppLuckSDKListener(){
		@Override
		public void onInitSuccess() {
			Log.e(TAG,"AppLuck SDK Init Success.");
			// 加载浮标广告
			AppLuckSDK.loadPlacement(APPLUCK_PLACEMENT_ID,
					"icon",   120, 120);
		}
		@Override
		public void onInitFailed(Error error) {
			Log.e(TAG,"Init Failed.",error);
		}
		@Override
		public void onPlacementLoadSuccess(String placementId) {
			Log.e(TAG,"onPlacementLoadSuccess");
		}
		@Override
		public void onInteractiveAdsDisplayed(String placementId) {

		}
		@Override
		public void onInteractiveAdsHidden(String placementId, int type) {

		}
		@Override
		public void onUserInteraction(String placementId, String priceAmount) {
			Log.e(TAG,"onUserInteraction");
		}
	});

	// init is called once with the floating-icon id and once with the active id, and onInitSuccess
	// loads only the floating-icon placement.
	AppLuckSDK.init(APPLUCK_PLACEMENT_ID);
	AppLuckSDK.init(ACTIVE_PLACEMENT_ID);
	Log.d(TAG, "AppLuckSDK:"+APPLUCK_PLACEMENT_ID);
}

	private  void initAppLovin()
	{

		// Logging and the "max" mediation provider are set before initializeSdk so that they are
		// in effect when it runs.
		AppLovinSdk.getInstance( this ).getSettings().setVerboseLogging(false);
		AppLovinSdk.getInstance(this).setMediationProvider("max");
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				Log.e(TAG,"onSdkInitialized:"+configuration.toString());
				JSONObject data = new JSONObject();
				try {
					// If put throws, the exception is swallowed and the event is still sent
					// without the country field.
					data.put("country", configuration.getCountryCode());
				} catch (JSONException ignored) { }

				EventTracker.getInstance().trackCustomEvent("sdk_max_initialized", data);

			}
		} );

	}

	// Actual application start-up, run after the SafeDK hook in onCreate()
	public static void performOnCreate(final GameApplication application) {
		Log.d(TAG, "onCreate");
		// Must be set before the executor task below reads appContext.
		application.appContext = application;
		// Runs Application.onCreate; onCreate itself never calls super and relies on this call.
		application.callSuperOnCreate();

		final String appKey = MainApplication.getInstance().getPropertiesByKey("ReliAppkey");
		final String userCode = MainApplication.getInstance().getPropertiesByKey("ReliUsercode");
		APPLUCK_PLACEMENT_ID = MainApplication.getInstance().getPropertiesByKey("FlowiconAdUnitId");
		ACTIVE_PLACEMENT_ID = MainApplication.getInstance().getPropertiesByKey("ActiveAdUnitId");

		MaxAppOpenAdId = MainApplication.getInstance().getPropertiesByKey("MaxAppOpenAdId");
		MaxMRECAdId = MainApplication.getInstance().getPropertiesByKey("MaxMRECAdId");

		final Config config = new Config.Builder().enableSecure().build();
		// Tracker setup runs on its own thread so the main thread is not held up; code later in
		// this method does not wait for it.
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				EventTracker.getInstance().initialize(application.appContext, appKey, userCode, config);
			}
		});


		String logLevel = MainApplication.getInstance().getPropertiesByKey("LOG_DEBUG_LEVEL");
		// LOG_DEBUG_LEVEL must be a decimal integer, or parseInt throws NumberFormatException and
		// start-up stops here.
		LogUtils.level = Integer.parseInt(logLevel);
		// Start of the interval that onTrimMemory logs as useTimes.
		initTimeMillis = System.currentTimeMillis();
		ZQH5BugUtils.getInstance().init(application.getApplicationContext());

		MainApplication.getInstance().getPropertiesByKey("AdCode");

		// From API 28 a WebView data directory cannot be shared across processes, so any process
		// whose name differs from the package name, such as one ending in ":remote", gets its own
		// directory suffix.
		if (Build.VERSION.SDK_INT >= 28) {
			String processName = Application.getProcessName();
			if (!application.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}

		application.initAppLovin();
		application.initReserved();
		application.initAppLuck();
		application.registerLifecycleLogger();
	}


	/**
	 * Sends a custom event whose payload maps the name to itself, e.g. "level_up" becomes
	 * {"level_up":"level_up"}.
	 */
	public void trackEventWithName(String name) {
		Log.e(TAG, "tenjenEventWithName 事件名：" + name);
		JSONObject data = new JSONObject();
		try {
			data.put(name, name);
		} catch (JSONException ignored) {}
		EventTracker.getInstance().trackCustomEvent(name, data);
	}

	private void initReserved() {
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, before onCreate, so that classes from secondary dex
		// files can load during start-up.
		MultiDex.install(this);
	}

	private void registerLifecycleLogger() {

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.e("Lifecycle", activity.getLocalClassName()+" was Createdactivity=="+"null"+"   false  "
						+"   activity.isFinishing()  "+activity.isFinishing()+ "    activity.isDestroyed()"+"  " +activity.isDestroyed());

			}
			@Override
			public void onActivityStarted(Activity activity) {

				Log.e("Lifecycle", activity.getLocalClassName()+" was Started"+"activity=="+"null"+"   false  "+"   " +
						""+"activity.isFinishing()   "+activity.isFinishing()+"   "+ "activity.isDestroyed()"+"  " +activity.isDestroyed());

			}
			@Override
			public void onActivityResumed(Activity activity) {

				Log.e("Lifecycle", activity.getLocalClassName()+" was oResumed"+"activity=="+"null"+"   false"+"" +
						"activity.isFinishing() "+"  "+activity.isFinishing()+"activity.isDestroyed() "+activity.isDestroyed());

				// After onTrimMemory clears the timestamp, the next resume starts a new interval.
				if (initTimeMillis == 0)
					initTimeMillis = System.currentTimeMillis();
			}
			@Override
			public void onActivityPaused(Activity activity) {
				Log.e("Lifecycle", activity.getLocalClassName()+" was Pauseed"+"activity=="+"null"+"   false"+"" +
						"activity.isFinishing() "+"  "+activity.isFinishing()+"activity.isDestroyed()  "+activity.isDestroyed());
			}
			@Override
			public void onActivityStopped(Activity activity) {

				Log.e("Lifecycle", activity.getLocalClassName()+" was Stoped"+"activity=="+"null"+"    false"+"" +
						"activity.isFinishing() "+"  "+activity.isFinishing()+"activity.isDestroyed() "+activity.isDestroyed());
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				Log.e("Lifecycle", activity.getLocalClassName()+" was SaveInstanceState"+"activity=="+"null"+" false"+"" +
						"activity.isFinishing() "+"  "+activity.isFinishing()+"activity.isDestroyed()  "+activity.isDestroyed());
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.e("Lifecycle", activity.getLocalClassName()+" was Destroyed"+"activity=="+"null"+"false "+
						" activity.isFinishing() "+" "+activity.isFinishing()+"  activity.isDestroyed()"+""+activity.isDestroyed());

			}
		});
	}



	public static void setInstallData(Map<String, Object> conversionData)
	{
		// Only the first payload is kept; a missing key prints as "null", e.g. no media_source
		// gives "Media Source: null".
		if(sessionCount == 0)
		{
			String status = "Install Type: " + conversionData.get("af_status") + "\n";
			String source = "Media Source: " + conversionData.get("media_source") + "\n";
			String installTime = "Install Time(GMT): " + conversionData.get("install_time") + "\n";
			String clickTime = "Click Time(GMT): " + conversionData.get("click_time") + "\n";
			String isFirstLaunch = "Is First Launch: " + conversionData.get("is_first_launch") + "\n";
			InstallConversionData += (status + source + installTime + clickTime + isFirstLaunch);
			sessionCount++;
		}
	}

	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate");
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.d(TAG, "onTrimMemory");
		long useTimes;
		// Logs the elapsed milliseconds once and clears the timestamp, so repeated trims log
		// nothing until a resume restarts timing.
		if (initTimeMillis != 0) {
			useTimes = System.currentTimeMillis() - initTimeMillis;
			LogUtils.log(TAG, "useTimes:" + useTimes);
			initTimeMillis = 0;
		}
		super.onTrimMemory(level);
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/beldaza/h5/GameApplication;->onCreate()V");
		// The SafeDK hook runs before any of the app's own start-up code.
		DexBridge.appClassOnCreateBefore(this);
		performOnCreate(this);
	}

	/**
	 * Gives the static performOnCreate a way to reach Application.onCreate.
	 */
	private void callSuperOnCreate() {
		super.onCreate();
	}
}
