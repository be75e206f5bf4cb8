package com.mivodor.android.driver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivodor.android.driver.socket.OntaSocketManager
import io.socket.client.Socket
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URI
import java.time.Duration

/**
 * Starts the stand-in backend (stubs/server) on this machine for one test class, and points the
 * app at it through the "driver.server" system property (one port for the whole test JVM, since
 * the app reads the address once). Its output goes to a log file, where tests read the PINs it
 * "sends".
 */
class StandInServer(private val ignoreAfterMs: Long = 30000) : ExternalResource() {
    private var process: Process? = null

    override fun before() {
        log.delete()
        launch()
    }

    /** Runs [block] while the stand-in is down, as when the network fails; then starts it again, seeded anew. */
    fun <T> down(block: () -> T): T {
        after()
        try { return block() } finally { launch() }
    }

    private fun launch() {
        val port = URI(address).port
        val builder = ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
        builder.environment()["PORT"] = port.toString()
        builder.environment()["IGNORE_AFTER_MS"] = ignoreAfterMs.toString()
        process = builder.start()
        waitUntil(15000, idleLooper = false) { runCatching { java.net.Socket("127.0.0.1", port).close() }.isSuccess }
    }

    override fun after() {
        process?.destroy()
        process?.waitFor()
    }

    companion object {
        val log = File("target/stand-in-server.log")
        val address: String = System.getProperty("driver.server")
            ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}".also { System.setProperty("driver.server", it) }

        fun pinSentTo(phone: String): String {
            waitUntil { log.readLines().any { it.startsWith("[sms] to $phone:") } }
            return log.readLines().last { it.startsWith("[sms] to $phone:") }.substringAfterLast(" ")
        }

        /** Calls the stand-in's REST API as another party would (a passenger, or the test itself). */
        fun call(method: String, path: String, token: String? = null, body: JSONObject? = null): JSONObject {
            val request = Request.Builder().url("$address/api/v1/$path")
                .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) })
            if (token != null) request.header("Authorization", "Bearer $token")
            OkHttpClient().newCall(request.build()).execute().use { return JSONObject(it.body()!!.string()) }
        }

        fun tokenOf(phone: String, password: String, role: String): String =
            call("POST", "auth/signin", body = JSONObject().put("username", phone).put("password", password).put("role", role))
                .getJSONObject("data").getString("token")
    }
}

/** Runs the main looper until [condition] holds, while network and socket threads do their work. */
fun waitUntil(timeoutMs: Long = 20000, idleLooper: Boolean = true, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (idleLooper) shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/**
 * Starts the app as Android does in a new process: the launcher activity that its manifest names.
 * The app keeps its socket in a static, which a new process would not have: the previous one is
 * closed and forgotten.
 */
fun launchApp(): Activity {
    val context = RuntimeEnvironment.getApplication()
    val manager = OntaSocketManager::class.java.getDeclaredField("socketManager").apply { isAccessible = true }
    (manager.get(null) as OntaSocketManager?)?.let { old ->
        (OntaSocketManager::class.java.getDeclaredField("socket").apply { isAccessible = true }.get(old) as Socket).disconnect()
    }
    manager.set(null, null)
    return start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
}

fun start(intent: Intent): Activity {
    val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Follows the screen change [from] asked for, once it has asked (passing over the system's permission prompts). */
fun next(from: Activity): Activity {
    var intent: Intent? = null
    waitUntil { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }?.also { intent = it } != null }
    return start(intent!!)
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
fun Activity.textOf(id: Int) = findViewById<TextView>(id)!!.text.toString()

/** Signs in from the login screen and returns the home screen. */
fun signIn(phone: String, password: String): Activity {
    val login = launchApp()
    login.type(R.id.userName, phone)
    login.type(R.id.password, password)
    login.click(R.id.btnSignIn)
    return next(login)
}

/** Gives the device a GPS fix through Android's LocationManager, a few seconds after the last one. */
fun sendLocation(lat: Double, lng: Double) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}
