package start

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.Screen
import testing.Server

/**
 * The start command (README), not a test: starts the server stand-in, launches the app's launcher
 * activity under Robolectric, lets the start flow run, prints the screen reached with its texts and
 * writes target/start.png. `-Dstart.returning=true` starts as a user who has done the intro.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        Server.stub
        if (System.getProperty("start.returning") == "true") {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("intro", true).apply()
        }
        val screen = Screen.launch(SplashActivity::class.java).idle(4000)
        println("Screen reached: ${screen.activity.javaClass.simpleName}")
        screen.texts().forEach { println("  $it") }
        println("Screenshot: ${screen.screenshot("start").absolutePath}")
    }
}
