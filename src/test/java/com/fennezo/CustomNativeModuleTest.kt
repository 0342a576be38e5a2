/*
 * Tests CustomNativeModule under Robolectric through the package that creates it, so the module
 * and the tests share one BridgeReactContext. Each test sets the battery-optimization state on the
 * shadow PowerManager, calls the module with promises that append resolved values to answers, and
 * then compares that list. The request test also drives host resume and activity results through
 * the same context.
 */
package com.fennezo

import android.app.Activity
import android.os.PowerManager
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.PromiseImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomNativeModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = BridgeReactContext(app)
    private val modules = CustomNativePackage().createNativeModules(context)
    /**
     * single fails the test unless exactly one created module reports the name CustomNative.
     */
    private val module = modules.single { it.name == "CustomNative" } as CustomNativeModule
    private val answers = mutableListOf<Any?>()

    /**
     * Only resolved values reach answers, because the reject callback is null.
     */
    private fun promise() = PromiseImpl({ answers += it[0] }, null)

    private fun ignoring(on: Boolean) = shadowOf(app.getSystemService(PowerManager::class.java))
        .setIgnoringBatteryOptimizations(app.packageName, on)

    @Test
    fun registers() {
        assertEquals(listOf(module), modules)
    }

    @Test
    fun checks() {
        ignoring(false)
        module.checkIgnoreBatteryOptimize(promise())
        ignoring(true)
        module.checkIgnoreBatteryOptimize(promise())
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun requests() {
        module.requestIgnoreBatteryOptimize(promise())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
        module.requestIgnoreBatteryOptimize(promise())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", started.intent.action)
        assertEquals(1002, started.requestCode)
        ignoring(true)
        // Answers is still empty after this result, so neither the call made before any activity
        // resumed nor a result for code 1001 resolved anything.
        context.onActivityResult(activity, 1001, 0, null)
        assertEquals(0, answers.size)
        context.onActivityResult(activity, 1002, 0, null)
        assertEquals(listOf(true), answers)
    }
}
