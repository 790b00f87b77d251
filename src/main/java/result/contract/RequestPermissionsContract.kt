/*
 * Asks the system for a set of runtime permissions and reports each one as granted or not.
 * getSynchronousResult answers without any request when the array is empty or every permission is
 * already held. Otherwise it returns null, the caller launches the intent from createIntent, and
 * parseResult turns the reply into a permission-to-boolean map.
 */
package result.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class RequestPermissionsContract : ResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

	override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
		return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
			.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
	}

	override fun getSynchronousResult(
		context: ComponentActivity,
		input: Array<String>
	): ResultValue<Map<String, @JvmSuppressWildcards Boolean>>? {
		if (input.isEmpty()) {
			return ResultValue(emptyMap())
		}
		val allGranted = input.all { permission ->
			ContextCompat.checkSelfPermission(
				context,
				permission
			) == PackageManager.PERMISSION_GRANTED
		}
		// One permission that is not held is enough to return null, so the whole array, including
		// permissions already granted, goes into the request.
		if (!allGranted)
			return null
		return ResultValue(input.associateWith { true })
	}

	override fun parseResult(
		intent: Intent?,
		resultCode: Int
	): Map<String, @JvmSuppressWildcards Boolean> {
		// A cancelled request or one with no data yields an empty map rather than false entries.
		if (resultCode != Activity.RESULT_OK || intent == null) {
			return emptyMap()
		}
		val permissions: Array<String>? =
				intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
		val grantResults: IntArray? = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

		if (grantResults == null || permissions == null) {
			return emptyMap()
		} else {
			// Pairs by position: permissions [A, B] with results [GRANTED, DENIED] give {A=true,
			// B=false}, and zip stops at the shorter array.
			val grantStates = grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }
			return permissions.filterNotNull().zip(grantStates).toMap()
		}
	}

}
