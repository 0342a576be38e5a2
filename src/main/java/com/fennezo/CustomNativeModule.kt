/*
 * Exposes to React Native whether the app is exempt from battery optimizations, and opens the
 * system battery-optimization settings screen. A request stores its promise and launches settings
 * with request code 1002. The listener registered at construction resolves that promise with a
 * fresh check when the activity returns, so only one request is pending at a time.
 */
package com.fennezo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class CustomNativeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val TAG = "CustomNativeModule"
        const val NAME = "CustomNative"
        const val IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002
    }

    /**
     * Holds at most one pending request, cleared after it resolves or fails to launch.
     */
    private var requestPromise: Promise? = null

    private val activityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
                    // Resolves with the current exemption state; resultCode and data are not
                    // consulted.
                    requestPromise?.resolve(checkIgnoreBatteryOptimize())
                    requestPromise = null
                }
            }
        }

    init {
        reactContext.addActivityEventListener(activityEventListener)
    }

    @ReactMethod
    fun checkIgnoreBatteryOptimize(promise: Promise) {
      promise.resolve(checkIgnoreBatteryOptimize())
    }

    private fun checkIgnoreBatteryOptimize() : Boolean {
      val pm =
                reactApplicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager

            return pm.isIgnoringBatteryOptimizations(reactApplicationContext.packageName)
    }

    @ReactMethod
    fun requestIgnoreBatteryOptimize(promise: Promise) {
        // An earlier pending caller is rejected rather than left waiting forever.
        requestPromise?.reject(TAG, "Replaced")
        this.requestPromise = promise

          val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
          // startActivityForResult returns Unit, so the elvis branch runs only when there is no
          // current activity; it then rejects and clears the stored promise.
          currentActivity?.startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST)
              ?: promise.reject(TAG, "No activity").also { requestPromise = null }
    }

    override fun getName(): String {
        return NAME
    }
}
