/*
 * Hosts the script-driven app on Android. onCreate builds a full-screen FrameLayout, sets the
 * AndroidRootPath system property and can copy the bundled led assets to storage. startRuntime
 * then loads the compiled root ActionHost and attaches its controller to that frame. Lifecycle
 * callbacks and the push and message receivers run the runtime's hook tasks inside a ScriptRuntime
 * root call that is closed in a finally block. Most state is static so the receivers can reach it:
 * the started, stopped, resumed and destroyed flags, the pending intents, and the fragment
 * transaction that commitOrRunLater defers until resumeAndRun.
 */
package app.android;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.Session;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.parse.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import led.actions.BackgroundQueue;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ScriptRuntime;
import app.core.Task;
import app.core.XmlLoader;
import led.gui.ActionHost;
import led.gui.FragmentContainer;
import app.log.AppLogger;
import app.log.Logger2;
import led.mobile.PictureResultListener;
import led.mobile.ScanHost;

@SuppressLint("Registered")
public class MainActivity extends FragmentActivity {

	public ScanHost fragment;

	/**
	 * Set by startRuntime from the compiled startup file. handlePushInfo, handleMessage and
	 * registerPush read it directly, so startRuntime must have succeeded before they run.
	 */
	public static ActionHost runtime;

	/**
	 * When true, onCreate skips startRuntime and onResume takes the resumeRegistered path, which
	 * runs no script hook and commits no deferred transaction.
	 */
	protected static boolean compiledLaunch = false;
	/**
	 * Element 0 names the compiled root under led/Compiled/. Elements from index 1 on are profile
	 * assets that startRuntime loads before it loads the root.
	 */
	private static String[] startupFiles;
	private static Button backButton = null;
	/**
	 * Start of a 2000 ms window in which onBackPressed ignores presses when no back button is
	 * visible.
	 */
	private static long lastBackPressTime = 0;
	/**
	 * Shut down in onDestroy and then set to null.
	 */
	private static LinkedList<BackgroundQueue> pendingActions = new LinkedList<BackgroundQueue>();
	/**
	 * Set together by commitOrRunLater while the activity is not resumed. resumeAndRun calls
	 * onAppear on the first and onDisappear on the second, then clears both.
	 */
	private static FragmentContainer pendingOnResume, pendingOnResumeAlt;

	protected static String pushToken;

	public static final String[] noStrings = {};
	public static boolean started = false;
	/**
	 * A boxed Boolean used as the monitor that guards resumed and the deferred transaction fields.
	 */
	public static final Boolean stateLock = false;
	public static boolean resumed = false;
	public static boolean stopped = false;
	/**
	 * Starts true and only becomes false in onCreate, so a receiver that runs before the activity
	 * exists sets no pending flags.
	 */
	public static boolean destroyed = true;

	private static Intent launchIntent = null;
	private static Intent messageIntent = null;

	/**
	 * Built lazily by isBundledAsset and used as a set of names; every value is null.
	 */
	private static HashMap<String, String> assetNames = null;

	private static FragmentTransaction pendingTransaction = null;
	/**
	 * Receives activity results whose request code is 12.
	 */
	public PictureResultListener activityResultHandler;

	private MessageReceiver pushReceiver = new MessageReceiver();
	private IntentFilter messageFilter = new IntentFilter("led.android.RECIEVE_MESSAGE");

	public static void setLaunchIntent(Intent intent) {
		launchIntent = intent;
	}

	// Commits right away while resumed, otherwise keeps the transaction until onResume.
	public static void commitOrRunLater(FragmentTransaction transaction, FragmentContainer disappearing, FragmentContainer appearing) {
		Logger2 logger = AppLogger.getInstance();
		logger.info("commit", "commit");
		synchronized (stateLock) {
			if (resumed) {
				logger.info("commit", "resumed");
				transaction.commitAllowingStateLoss();
				if (appearing != null)
					appearing.onAppear();
				if (disappearing != null)
					disappearing.onDisappear();
			} else {
				logger.info("commit", "not resumed");
				// Only one deferred transaction is held. A second call before onResume replaces
				// the first one along with its appearing and disappearing containers.
				pendingTransaction = transaction;
				pendingOnResume = appearing;
				pendingOnResumeAlt = disappearing;
			}
		}
	}

	/**
	 * Must be called before onDestroy, which shuts the queues down and then sets the list to null.
	 */
	public static void registerBackgroundQueue(BackgroundQueue queue) {
		pendingActions.add(queue);
	}

	public static Button getBackButton() {
		return backButton;
	}

	public static void setBackButton(Button value) {
		backButton = value;
	}

	/**
	 * Wraps the push data as a PushInfo value and passes it as the root call's data to the
	 * runtime's push task. Nothing happens when no task is set.
	 */
	public static void handlePushInfo(LedData pushInfo) {
		Task task = runtime.getOnPushReceived();
		if (task != null) {
			LedData fullpayload = LedData.wrap(pushInfo, "PushInfo", true);
			Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(fullpayload, false);
			try {
				task.execute();
			} finally {
				ScriptRuntime.getForCurrentThread().endCall(context);
			}
		}
	}

	public static void setStartupFiles(String... files) {
		startupFiles = files;
	}

	public static void setMessageIntent(Intent intent) {
		messageIntent = intent;
	}

	public static void setCompiledFlag(boolean value) {
	}

	/**
	 * Matches only names listed directly under the led asset folder. For example, if it lists
	 * main.xml, then main.xml matches but led/main.xml does not. If listing throws an IOException,
	 * the map stays empty rather than null, so the listing is not retried and every later lookup
	 * returns false. It reads assets through the push listener that onCreate registers, so it must
	 * be called after onCreate.
	 */
	public static boolean isBundledAsset(String filename) {
		if (assetNames == null) {
			assetNames = new HashMap<String, String>();
			AssetManager manager = GuiGlobals.getPushListener().getAssets();
			try {
				for (String path : manager.list("led")) {
					assetNames.put(path, null);
				}
			} catch (IOException e) {
				;
			}
		}
		return assetNames.containsKey(filename);
	}

	public MainActivity() {
		super();
	}

	/**
	 * Wraps the message string as data and runs the runtime's message task with it. The debug log
	 * is built only when the logger is enabled.
	 */
	public static void handleMessage(String message) {
		Task task = runtime.getOnMessage();
		if (task != null) {
			LedData data = LedData.wrap(message);
			Logger2 logger = AppLogger.getInstance();
			if (logger.isEnabled()) {
				logger.debug("MainApplication.didReceiveMessage", data.toString());
			}
			Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(data, false);
			try {
				task.execute();
			} finally {
				ScriptRuntime.getForCurrentThread().endCall(context);
			}
		}
	}

	private FrameLayout container;
	/**
	 * Read in onCreate, so it must be set before onCreate runs, for example by a subclass
	 * initializer.
	 */
	public boolean copyAssets = false;

	public static void setNotifyPending(boolean pendingCancelNotificationsFlag) {
		pendingCancelNotifications = pendingCancelNotificationsFlag;
	}

	/**
	 * Copies one asset file to the same relative path under AndroidRootPath and creates parent
	 * folders first, so led/x.xml ends up at AndroidRootPath followed by led/x.xml. Any failure is
	 * logged and swallowed, so a tree copy carries on with the next file.
	 */
	private void copyAsset(String filepath) {
		AssetManager manager = getAssets();
		InputStream in;
		try {
			in = manager.open(filepath);
			String newFileName = System.getProperty("AndroidRootPath") + filepath;
			File newFile = new File(newFileName);
			newFile.getParentFile().mkdirs();
			if (newFile.exists() || newFile.createNewFile()) {
				// An existing file is truncated by FileOutputStream, so its old content is
				// replaced.
				OutputStream out = new FileOutputStream(newFileName);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
				out.close();
			} else {
				AppLogger.getInstance().error("MainActivity", "Could not create new file");
			}
		} catch (Exception e) {
			AppLogger.getInstance().errorWithCause("MainActivity", e);
		}
	}

	public static void setMessagePending(boolean value) {
		pendingMessage = value;
	}

	/**
	 * A path whose listing has no children is treated as a file. Otherwise the matching folder is
	 * created and each child is copied depth-first, so a folder always exists before its files are
	 * written.
	 */
	private void copyAssetTree(String path) throws IOException {
		AssetManager manager = getAssets();
		String[] children = manager.list(path);
		if (children.length == 0) {
			copyAsset(path);
		} else {
			String newFileName = System.getProperty("AndroidRootPath") + path;
			File newDirectory = new File(newFileName);
			if (!newDirectory.exists())
				newDirectory.mkdir();
			for (int i = 0; i < children.length; i++) {
				copyAssetTree(path + "/" + children[i]);
			}
		}
	}

	public static String getPushToken() {
		return pushToken;
	}

	/**
	 * Parses the JSON payload stored under GuiGlobals.parseDataKey and hands it to handlePushInfo
	 * inside an outer root call with null data. The intent is cleared only when a payload was
	 * present and the call returned. If parsing throws, the exception propagates and launchIntent
	 * stays set.
	 */
	public static void handleLaunchIntent() {
		if (launchIntent != null) {
			Bundle extras = launchIntent.getExtras();
			if (extras != null) {
				String rawPayload = extras.getString(GuiGlobals.parseDataKey);
				if (rawPayload != null) {
					Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
					LedData payload = null;
					try {
						payload = XmlLoader.parseJson(rawPayload);
						handlePushInfo(payload);
					} finally {
						ScriptRuntime.getForCurrentThread().endCall(context);
					}
					launchIntent = null; // Clear out event
				}
			}
		}
	}

	/**
	 * Delivers the message extra through handleMessage inside an outer root call. messageIntent
	 * stays set after delivery.
	 */
	public static void handleMessageIntent() {
		if (messageIntent != null) {
			Bundle extras = messageIntent.getExtras();
			if (extras != null) {
				String message = extras.getString(GuiGlobals.messageAction);
				AppLogger.getInstance().error("MainActivity.HandleMessage:", message);

				Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
				try {
					handleMessage(message);
				} finally {
					ScriptRuntime.getForCurrentThread().endCall(context);
				}
			}
		}
	}

	/**
	 * Runs the push-registered task only when the runtime has push registration enabled, and
	 * passes the literal string deviceToken as data. Any exception, including one from a null
	 * runtime, is logged and swallowed.
	 */
	public static void registerPush() {
		try {

			AppLogger.getInstance().info("MainActivity", "RegisterPush ");

			if (runtime.isRegisterForPush()) {
				Task task = runtime.getOnPushRegistered();
				if (task != null) {
					Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.wrap("deviceToken"), false);
					try {
						task.execute();
					} finally {
						ScriptRuntime.getForCurrentThread().endCall(context);
					}
				}
			}

		} catch (Exception e) {
			AppLogger.getInstance().errorWithCause("MainActivity", e);
		}
	}

	/**
	 * Copies the whole led asset tree, then creates a marker file named AssetCopied: plus the
	 * app's versionName under AndroidRootPath. The marker is created only if copyAssetTree
	 * returned without throwing.
	 */
	private void copyAssetsOnce() {
		try {
			File file = new File(System.getProperty("AndroidRootPath") + "AssetCopied:" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			copyAssetTree("led");
			file.createNewFile();
		} catch (Exception e) {
			AppLogger.getInstance().errorWithThrowable("MainActivity", "handleAssets error", e);
		}
	}

	public void subscribePush(String channel) {
		PushService.subscribe(GuiGlobals.getMainFrame().getContext(), channel, this.getClass());
		AppLogger.getInstance().info("MainActivity", "SubscribePush " + channel);
	}

	/**
	 * Profiles load first, each failure logged and skipped, so the compiled root can use them. The
	 * root is then set up inside one root call in this order: load it, refresh it, run onLoad,
	 * attach and reset its controller on the main frame, run onRootControllerLoaded, commit the
	 * controller's fragment, then call onAppear. Any failure, including startupFiles never having
	 * been set, is logged, and runtime may stay null.
	 */
	protected void startRuntime(Intent intent) {
		try {
			// Starts at 1 because element 0 is the compiled root loaded below.
			for (int i = 1, l = startupFiles.length; i < l; i++) {
				try {
					ProfileRegistry.getInstance().loadProfileStream(startupFiles[i], true, getAssets().open(startupFiles[i]));
				} catch (Exception e) {
					Logger2 logger = AppLogger.getInstance();
					if (logger.isEnabled()) {
						logger.error("Cannot load PTBE:", System.getProperty("AndroidRootPath") + startupFiles[i]);
					}
				}
			}
			FragmentContainer controller;
			Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
			try {
				runtime = (ActionHost) ScriptRuntime.getForCurrentThread().loadStream(getAssets().open("led/Compiled/" + startupFiles[0]), null);
				runtime.refresh();
				controller = runtime.getController();

				Task task = runtime.getOnLoad();
				if (task != null) {
					task.execute();
				}

				controller.attachChild(null, GuiGlobals.getMainFrame());
				controller.reset();

				task = runtime.getOnRootControllerLoaded();
				if (task != null) {
					task.execute();
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				controller.setFragment(transaction);
				// A plain commit is used because this runs from onCreate, before the activity has
				// saved any state.
				transaction.commit();
				controller.onAppear();
			} finally {
				ScriptRuntime.getForCurrentThread().endCall(context);
			}
		} catch (Exception e) {
			AppLogger.getInstance().errorWithCause("MainActivity", e);
		}
	}

	/**
	 * Registers the message receiver but runs no foreground hook and leaves resumed false, so
	 * commitOrRunLater keeps deferring transactions.
	 */
	protected void resumeRegistered() {
		super.onResume();
		registerReceiver(pushReceiver, messageFilter);
	}

	/**
	 * The foreground hook runs first, and its errors are printed rather than rethrown. Then the
	 * superclass resumes and the receiver is registered. Finally, under stateLock, resumed becomes
	 * true and any deferred transaction is committed, with its containers notified in a separate
	 * root call.
	 */
	protected void resumeAndRun() {
		Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
		try {
			runOnResumeHook();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ScriptRuntime.getForCurrentThread().endCall(context);
		}
		super.onResume();
		registerReceiver(pushReceiver, messageFilter);

		// Setting resumed and draining the deferred transaction under one lock keeps
		// commitOrRunLater from storing a new transaction between the two steps.
		synchronized (stateLock) {
			resumed = true;
			if (pendingTransaction != null) {
				pendingTransaction.commit();
				pendingTransaction = null;
				if (pendingOnResume != null || pendingOnResumeAlt != null) {
					context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
					try {
						if (pendingOnResume != null) {
							pendingOnResume.onAppear();
							pendingOnResume = null;
						}
						if (pendingOnResumeAlt != null) {
							pendingOnResumeAlt.onDisappear();
							pendingOnResumeAlt = null;
						}
					} catch (Exception e) {
						AppLogger.getInstance().errorWithCause("MainActivity", e);
					} finally {
						ScriptRuntime.getForCurrentThread().endCall(context);
					}
				}
			}
		}
	}

	/**
	 * Does nothing when runtime is null, for example after startRuntime failed.
	 */
	public void runOnResumeHook() {
		if (runtime != null) {
			Task task = runtime.getOnWillEnterForeground();
			if (task != null) {
				task.execute();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 goes to activityResultHandler. Every other result is passed to the
        // active Session.
        if (requestCode == 12) {
            activityResultHandler.onPictureResult(requestCode, resultCode, data);
        } else {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
	}

	@Override
	public void onBackPressed() {
		// When the back button is visible, a press clicks it and starts a 2000 ms window. For
		// example, if the button is clicked at t=0 and then hidden, a press at t=1500 does
		// nothing, while a press at t=2100 reaches super.onBackPressed.
		if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
			backButton.performClick();
			lastBackPressTime = (new Date()).getTime(); // Extra lag
		} else {
			if ((new Date()).getTime() > lastBackPressTime + 2000)
				super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fresco is initialized before super.onCreate and setContentView, so image views created
		// later find it ready.
		Fresco.initialize(this);
		super.onCreate(savedInstanceState);

		MainActivity.destroyed = false;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		container = new FrameLayout(this);
		container.setId(1048576);
		setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notifications posted while the activity did not exist.
		mNotificationManager.cancelAll();

		// Must come before copyAssetsOnce and startRuntime, which build file paths from this
		// property.
		System.setProperty("AndroidRootPath", container.getContext().getFilesDir().getAbsolutePath() + "/" + this.getPackageName() + "/");
		Intent intent = getIntent();
		// Allows the asset copy and script loading below to do disk I/O on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		if (copyAssets)
			copyAssetsOnce();

		// The frame and listener are registered before startRuntime, which attaches the root
		// controller to GuiGlobals.getMainFrame().
		GuiGlobals.setMainFrame(container);
		GuiGlobals.setPushIntent(intent);
		GuiGlobals.setPushListener(this);

		if (!compiledLaunch)
			startRuntime(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Set before cleanup, so receivers that run from here on queue no pending work.
		MainActivity.destroyed = true;

		if (pendingActions != null) {
			for (BackgroundQueue actions : pendingActions) {
				actions.shutdown();
			}
		}
		pendingActions = null;

		GuiGlobals.reset();
		container = null;
		ScriptRuntime.resetAll();
		runtime = null;
		backButton = null;
		// Ends the process, so the next launch starts with fresh static state.
		System.exit(0);

	}

	@Override
	protected void onPause() {
		// Do any cleanup work that needs to be done when the user attempts
		// to leave the app.
		unregisterReceiver(pushReceiver);
		// The receiver is unregistered before the background hook runs, so no message is handled
		// while the activity leaves the foreground.
		if (runtime != null) {
			try {
				Context2 context = ScriptRuntime.getForCurrentThread().beginRootCall(LedData.getNullInstance(), true);
				try {
					Task task = runtime.getOnDidEnterBackground();
					if (task != null) {
						task.execute();
					}
				} finally {
					ScriptRuntime.getForCurrentThread().endCall(context);
				}
			} catch (Exception e) {
				AppLogger.getInstance().errorWithCause("MainActivity", e);
			}
		}
		AppLogger.getInstance().info("onPause", "onPause ended");

		super.onPause();
		synchronized (stateLock) {
			// Cleared last, so transactions requested during the background hook still commit; any
			// requested afterwards are deferred.
			resumed = false;
		}
	}

	private static boolean pendingCancelNotifications = false;
	private static boolean pendingMessage = false;

	@Override
	public void onRestart() {
		super.onRestart();
		// Deliver push notifications and messages that arrived while stopped
		if (pendingCancelNotifications) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
			// Runs only after cancelAll. If handleLaunchIntent throws, the flag stays set for the
			// next restart.
			handleLaunchIntent();
			pendingCancelNotifications = false;
		}
		if (pendingMessage) {
			handleMessageIntent();
			pendingMessage = false;
		}
	}

	@Override
	protected void onResume() {
		// Both paths call super.onResume and register the receiver, which Android requires of
		// every onResume.
		if (compiledLaunch)
			resumeRegistered();
		else
			resumeAndRun();
	}

	@Override
	public void onStart() {
		super.onStart();
		stopped = false;
		// Receivers check started to decide whether to deliver a push or message at once.
		started = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		started = false;
	}

	public static boolean debugFlag = false;

}
