/*
 * Finds every generated view binding by listing the directory holding AcceptDialogBinding's class
 * file. It then calls each concrete binding's one-argument inflate with the inflater of a themed
 * activity. Failures are collected, each reduced to its root cause, and reported together so one
 * broken layout does not hide others. The count check keeps the test from passing when no binding
 * was found.
 */
package com.galnodor.databinding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    /** Each binding inflates its own layout and finds every view it binds. */
    @Test
    fun everyBindingInflatesItsLayout() {
        val dir = File(AcceptDialogBinding::class.java.getResource("AcceptDialogBinding.class")!!.toURI()).parentFile
        val failures = mutableListOf<String>()
        var count = 0
        // Names ending in Binding2 are included. Abstract classes and those without a
        // one-parameter inflate are skipped and not counted.
        dir.listFiles()!!.filter { it.name.endsWith("Binding.class") || it.name.endsWith("Binding2.class") }.forEach { file ->
            val type = Class.forName("com.galnodor.databinding." + file.name.removeSuffix(".class"))
            if (Modifier.isAbstract(type.modifiers)) return@forEach
            val inflate = type.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 1 } ?: return@forEach
            count++
            try {
                val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
                // The app theme is set before inflating so theme attributes in the layouts
                // resolve.
                activity.setTheme(R.style.AppTheme)
                val binding = inflate.invoke(null, LayoutInflater.from(activity))
                assertTrue(type.getMethod("getRoot").invoke(binding) != null)
            } catch (e: Throwable) {
                failures += "${type.simpleName}: ${generateSequence(e) { it.cause }.last()}"
            }
        }
        assertTrue("no bindings found", count > 0)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
