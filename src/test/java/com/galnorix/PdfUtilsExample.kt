package com.galnorix

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Starts PdfUtils as React Native would, doing the bridge's part only: it gets the module named
 * "PdfUtils" from PdfUtilsPackage, makes each call of the JSON file named by -Dcalls on it, with
 * the params converted as the bridge converts a JS object, and prints what each promise got. The
 * files that the calls wrote are copied to target/example-files at the end, since Robolectric
 * deletes its files folder.
 */
@RunWith(RobolectricTestRunner::class)
class PdfUtilsExample {
    @Test
    fun run() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val module = PdfUtilsPackage().createNativeModules(context).single { it.name == "PdfUtils" }
        val calls = JsonParser.parseString(File(System.getProperty("calls")).readText()).asJsonArray
        for (call in calls.map { it.asJsonObject }) {
            val name = call["method"].asString
            val method = module.javaClass.methods.single { it.name == name && it.isAnnotationPresent(ReactMethod::class.java) }
            val promise = RecordedPromise()
            method.invoke(module, bridge(call["params"]), promise.promise)
            println("$name: $promise")
        }
        context.filesDir.copyRecursively(File("target/example-files"), overwrite = true)
    }

    /** Numbers arrive as doubles, objects and arrays as JavaOnlyMap and JavaOnlyArray. */
    private fun bridge(json: JsonElement): Any? = when {
        json.isJsonObject -> JavaOnlyMap.of(*json.asJsonObject.entrySet().flatMap { listOf(it.key, bridge(it.value)) }.toTypedArray())
        json.isJsonArray -> JavaOnlyArray.from(json.asJsonArray.map { bridge(it) })
        json.isJsonNull -> null
        json.asJsonPrimitive.isNumber -> json.asDouble
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        else -> json.asString
    }
}
