/*
 * Launches a caller-supplied intent unchanged and returns the raw result code and data as an
 * ActivityResult, with no synchronous shortcut.
 */
package result.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class StartActivityForResultContract : ResultContract<Intent, ActivityResult>() {

	override fun createIntent(context: ComponentActivity, input: Intent): Intent {
		return input
	}

	override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult {
		return ActivityResult(resultCode, intent)
	}

}
