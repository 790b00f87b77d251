/*
 * Describes one kind of activity-result request: createIntent builds the launch intent,
 * getSynchronousResult may answer at once without a launch, and parseResult turns the returned
 * code and intent into O.
 */
package result.contract

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ResultContract<I, O> {

	abstract fun createIntent(context: ComponentActivity, input: I): Intent

	open fun getSynchronousResult(context: ComponentActivity, input: I): ResultValue<O>? {
		return null
	}

	abstract fun parseResult(intent: Intent?, resultCode: Int): O

	/**
	 * The wrapper lets a null return mean no immediate answer, even when O itself is nullable.
	 */
	class ResultValue<T> constructor(val value: T)

}
