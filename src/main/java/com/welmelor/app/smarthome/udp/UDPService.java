/*
 * Android service that runs a UDPSocket task on a cached thread pool and starts an
 * ExtensionRegisterThread for the "remoteIp" stored in the "login" preferences. onCreate, onStart
 * and onRebind each start the socket only when none exists yet, and onDestroy stops the thread and
 * pool and releases any locks. The static lock fields are shared by acquireLock and releaseLock,
 * which depend on onCreate having filled pManager and mKeyguardManager first.
 */
package com.welmelor.app.smarthome.udp;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.welmelor.app.smarthome.udp.until.ExtensionRegisterThread;
import com.welmelor.app.smarthome.udp.until.IServicesBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP service
 * */
public class UDPService extends Service {
	private static final String TAG = "UDPService"; 
	/**
	 * Lets MyBinder reach this service's private startExtensionRegisterThread.
	 */
	private final UDPService ME = this;
	private ExecutorService mExecutorService = null; 
	private UDPSocket server = null;
	private static PowerManager pManager = null;
	private static PowerManager.WakeLock mWakeLock = null;
	private static KeyguardManager mKeyguardManager = null;
	private static KeyguardManager.KeyguardLock mKeyguardLock = null;
	
	public static Context context = null;
	public static Handler handler = null;
	
	private final Binder binder = new MyBinder();
	private ExtensionRegisterThread extensionRegisterThread;

	@Override
	public void onCreate() {
		super.onCreate();
		UDPService.context = this;
		pManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);      
		mKeyguardManager = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE); 
		
		mExecutorService = Executors.newCachedThreadPool();
		// The null check keeps a second socket task from being queued on the pool.
		if(null == server){
			server = new UDPSocket(); //start the UDP socket
			mExecutorService.execute(server);
		}
		startExtensionRegisterThread();
		System.out.println("<UDPSevice>\u53ef\u89c6\u5bf9\u8bb2\u670d\u52a1\u542f\u52a8");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		// Reuses the pool made in onCreate, so onCreate must have run first.
		if(null == server){
			server = new UDPSocket(); //start the UDP socket
			mExecutorService.execute(server);
		}
	}
	
	private void startExtensionRegisterThread() {
		// interrupt only asks the old thread to stop and does not wait for it, so both threads may
		// run briefly together.
		if(null != extensionRegisterThread) {
			if(extensionRegisterThread.getState() != Thread.State.TERMINATED) {
				ME.extensionRegisterThread.interrupt();
			}
		}
		SharedPreferences loginPerferences = ME.getSharedPreferences("login", Context.MODE_PRIVATE);
		String remotetIp = loginPerferences.getString("remoteIp", null);
		// With no saved IP no new thread starts, and the field still points to the old,
		// interrupted thread.
		if(null != remotetIp) {
			extensionRegisterThread = new ExtensionRegisterThread(ME.getApplicationContext(), remotetIp);
			extensionRegisterThread.start();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(null == server){
			server = new UDPSocket(); //start the UDP socket
			mExecutorService.execute(server);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != extensionRegisterThread) {
			extensionRegisterThread.interrupt();
			extensionRegisterThread = null;
		}
		if(null != mExecutorService) {
			mExecutorService.shutdownNow();
		}
		// Cleared so the service holds no socket reference after the pool is shut down.
		server = null;
		// Clears the static context only if it still points to this instance, leaving a newer
		// instance's value alone.
		if(UDPService.context == this) {
			UDPService.context = null;
		}
		if(null != mWakeLock){
			mWakeLock.release();
			mWakeLock = null;
		}
		if(null != mKeyguardLock){
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}
	
	public static void acquireLock() {
		Log.d(TAG, "acquireLock: wakeup");
    	// Turns the screen on bright when acquired and keeps it lit briefly after release.
    	mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "VideoPhoneTag");
    	mWakeLock.acquire();      
        mKeyguardLock = mKeyguardManager.newKeyguardLock("VideoPhoneTag");
        // Hides the lock screen until releaseLock calls reenableKeyguard.
        mKeyguardLock.disableKeyguard();
	}
	
	public static void releaseLock(){
		// Each lock is released only if held and then nulled, so calling this again, or with
		// nothing held, does nothing.
		if(null != mWakeLock){
			System.out.println("<UDPService>\u91ca\u653e\u5524\u9192\u9501");
			mWakeLock.release();
			mWakeLock = null;
		}
		if(null != mKeyguardLock){
			System.out.println("<UDPSevice>\u91ca\u653e\u9501\u5c4f\u9501");
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}
	
	/**
	 * Bound clients can restart registration through this binder; the method always returns false.
	 */
	private class MyBinder extends Binder implements IServicesBinder{
		@Override
		public boolean startExtensionRegisterThread() {
			ME.startExtensionRegisterThread();
			return false;
		}
	}
}
