package com.galnorix

import com.facebook.react.bridge.Promise
import java.lang.reflect.Proxy

/**
 * The Promise that the bridge would hand in, keeping what the module answered: the resolved value,
 * or the reject code and message.
 */
class RecordedPromise {
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        if (method.name == "resolve") value = args[0] else {
            code = args[0] as? String
            message = args.getOrNull(1) as? String
        }
        null
    } as Promise

    override fun toString() = if (code == null) "resolved: $value" else "rejected $code: $message"
}
