package result.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

/**
 * The input intent is launched unchanged, and the raw intent and result code are returned without
 * interpretation.
 */
class StartActivityForResultContract : ResultContract<Intent, a_2>() {

	override fun createIntent(context: ComponentActivity, input: Intent): Intent {
		return input
	}

	override fun parseResult(intent: Intent?, resultCode: Int): a_2 {
		return a_2(intent, resultCode)
	}

}
