package app.ui.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.sellador.mobile.app.App
import app.adapters.MultiActionClickListener
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.TestMode
import app.dialog.CustomDialog
import com.sellador.mobile.app.models.Solution
import com.sellador.mobile.app.models.Topic
import com.sellador.mobile.app.ui.activity.Image360Activity
import com.sellador.mobile.app.ui.fragment.FragmentHome
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.FragmentStartType
import com.sellador.mobile.app.ui.fragment.IAPList
import com.sellador.mobile.app.ui.fragment.IAPLogin
import com.sellador.mobile.app.ui.fragment.IAPReg
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import com.sellador.mobile.app.ui.fragment.ProdTestsList
import app.ui.listeners2.DialogDismissClickListener
import app.ui.listeners2.LoginFragment
import app.ui.listeners2.ResultFragment
import app.ui.listeners2.SelectionDialogListener
import app.ui.listeners2.SettingsSheet
import app.ui.listeners2.TestTopicsSheet
import com.sellador.mobile.app.util.orZero
import com.sellador.mobile.app.util.showAlert
import com.easyquizzz.mobile.app.R
import com.facebook.FacebookActivity
import java.util.Collections
import java.util.UUID
import kotlin.jvm.internal.Ref
import n3.h0_2
import org.json.JSONException
import org.json.JSONObject
import app.session.v_2
import app.session.w_2
import z2.m0_2

/**
 * One listener type serves many screens: `kind` picks the branch, and `owner` must be the type
 * that branch casts to, or the click throws ClassCastException.
 */
class ClickDispatcher(@JvmField val kind: Int, @JvmField val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {

                owner as Image360Activity
                owner.finish()
            }
            //Fb login button
            1 -> {

                owner as LoginFragment
                owner.prepareLogin()
                val loginManager = w_2.a()
                val permissions = App.readPermissions
                // Every requested permission is checked before any request is built, so one
                // permission flagged by w_2.b aborts the whole login with an exception.
                if (permissions != null) {
                    for (permission in permissions) {
                        if (w_2.b(permission)) {
                            throw z2.m_2(
                                String.format(
                                    "Cannot pass a publish or manage permission (%s) to a request for read authorization",
                                    permission
                                )
                            )
                        }
                    }
                }
                val configuration = x3.p(permissions)
                val loginBehavior = loginManager.a
                // A null permission list from the configuration becomes an empty set rather than
                // failing.
                val permissionSet: HashSet<String> =
                    if (configuration.a != null) HashSet(configuration.a) else HashSet()
                val request = x3.o_2.d_2(
                    loginBehavior,
                    Collections.unmodifiableSet(permissionSet),
                    loginManager.b,
                    loginManager.d,
                    z2.q_2.c(),
                    UUID.randomUUID().toString(),
                    loginManager.e,
                    configuration.b
                )
                // These flags are fixed before logging, because the event name and extras below
                // read them.
                request.n = z2.a_2.c_2.c()
                request.r = null
                request.s = false
                request.u = false
                request.v = false

                // log the start of the login attempt
                val logger = w_2.a_2.a(owner.activity)
                if (logger != null) {
                    // Since request.u was just set to false, this always picks
                    // "fb_mobile_login_start".
                    val eventName = if (request.u) "foa_mobile_login_start" else "fb_mobile_login_start"
                    // Logging is skipped when s3.a_2.b reports the logger, and any error inside is
                    // handed to s3.a_2.a, so logging can never stop the login.
                    if (!s3.a_2.b(logger)) {
                        try {
                            val bundle = x3.s_2.b(request.m)
                            try {
                                val extras = JSONObject()
                                extras.put("login_behavior", d3.a_2.m(loginBehavior))
                                h0_2.g()
                                extras.put("request_code", z2.q_2.i)
                                extras.put("permissions", TextUtils.join(",", request.j))
                                extras.put("default_audience", androidx.fragment.app.a_2.m(request.k))
                                extras.put("isReauthorize", request.n)
                                val version = logger.c
                                if (version != null) {
                                    extras.put("facebookVersion", version)
                                }
                                val targetApp = request.t
                                if (targetApp != 0) {
                                    extras.put("target_app", androidx.fragment.app.a_2.e(targetApp))
                                }
                                // If building the JSON fails, the bundle goes out without
                                // "6_extras" and the start event is still logged.
                                bundle.putString("6_extras", extras.toString())
                            } catch (e: JSONException) {
                            }
                            val eventsLogger = logger.a
                            // The event is only sent when m0_2.c() allows it; the login continues
                            // either way.
                            if (m0_2.c()) {
                                eventsLogger.a.f(eventName, bundle)
                            }
                        } catch (e: Throwable) {
                            s3.a_2.a(logger, e)
                        }
                    }
                }

                // register the result callback once per request code
                h0_2.g()
                val requestCode = z2.q_2.i
                val callback = v_2(loginManager)
                // Both the class lock and n3.d_2.c are held while checking and inserting, so two
                // clicks cannot both register a callback.
                synchronized(n3.d_2::class.java) {
                    synchronized(n3.d_2.c) {
                        val callbacks = n3.d_2.b
                        // Only the first callback for a request code is kept; later clicks reuse
                        // it and their new v_2 is dropped.
                        if (!callbacks.containsKey(requestCode)) {
                            callbacks[requestCode] = callback
                        }
                    }
                }

                val intent = Intent()
                intent.setClass(z2.q_2.b(), FacebookActivity::class.java)
                intent.action = d3.a_2.m(request.i)
                val requestBundle = Bundle()
                requestBundle.putParcelable("request", request)
                intent.putExtra("com.facebook.LoginFragment:Request", requestBundle)
                // The activity is resolved first, so a missing FacebookActivity is reported
                // through w_2.c instead of failing inside startActivityForResult.
                val started = if (z2.q_2.b().packageManager.resolveActivity(intent, 0) != null) {
                    try {
                        h0_2.g()
                        owner.startActivityForResult(intent, z2.q_2.i)
                        true
                    } catch (e: ActivityNotFoundException) {
                        false
                    }
                } else {
                    false
                }
                // The failure is reported with the request and then rethrown, so it leaves
                // onClick.
                if (!started) {
                    val exception =
                        z2.m_2("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.")
                    w_2.c(owner.activity, 3, null, exception, false, request)
                    throw exception
                }
            }

            2 -> {

                owner as FragmentHome
                owner.findNavController()
                    .navigate(R.id.action_fragmentHome_to_fragmentMy)
            }

            3 -> {
                owner as FragmentMy
                owner.findNavController()
                    .navigate(R.id.action_fragmentMy_to_fragmentLogin2)
            }

            4 -> {
                owner as FragmentStartType
                owner.findNavController().navigateUp()
            }

            5 -> {
                owner as IAPList
                (owner.iapActivity?.progressDialog)?.show()
                owner.viewModel.getPromotion()
            }

            6 -> {
                owner as IAPLogin
                // forceAction is cleared before going back, so it is not applied again on the
                // previous screen.
                owner.viewModel4.value.forceAction = null
                owner.findNavController().navigateUp()
            }

            7 -> {
                owner as IAPReg
                owner.findNavController().navigateUp()
            }

            8 -> {
                owner as ProdConfigurationExam
                (owner.iapActivity?.progressDialog)?.show()
                owner.productViewModel.resetDefaultConfig(TestMode.exam)
            }

            9 -> {

                owner as ProdConfigurationMode
                owner.viewModel.currenMode.value = TestMode.practice
                owner.updateModeViews()
            }

            10 -> {

                owner as ProdConfigurationPractice
                val tcdata = owner.viewModel.config.value
                val time = tcdata?.result?.practice?.time
                // A null or negative min means no time choice and the trial dialog is shown
                // instead; when min is set, max must be non-null.
                if (time?.min != null && time.min!! >= 0) {
                    // Inclusive range: min 5 and max 7 give options 5, 6, 7; max below min gives
                    // an empty list.
                    val range =
                        (time.min!!..time.max!!).toList()
                    val options = range.map {
                        owner.langHelper.getStr(
                            R.string.Product_Test_Configuration_Time_Value,
                            it.toString()
                        )
                    }
                    AlertDialog.Builder(owner.requireContext())
                        .setTitle(
                            owner.langHelper.getStr(
                                R.string.Product_Test_Configuration_Time_Description
                            )
                        )
                        .setSingleChoiceItems(
                            options.toTypedArray(),
                            range.indexOf(time.current.orZero()),
                            SelectionDialogListener(time, range, owner)
                        )
                        .create()
                        .show()
                } else {
                    owner.showTrialDialog(owner.viewModel, owner.binding!!.scrollView)
                }
            }

            11 -> {

                owner as TestTopicsSheet
                val list = ArrayList<Topic>()
                owner.selectedTopics.forEach {
                    // Topics with a null selected flag count as unselected.
                    if (it.selected == true) {
                        list.add(it)
                    }
                }

                (owner.viewModel.currenTest.value)
                    ?.topicsFilter = list.mapNotNull { it.topicName }


                val solutions: ArrayList<Solution>? =
                    if (list.isNotEmpty() && list.size != owner.selectedTopics.size) {
                        val filteredNames = list.map { it.topicName }
                        val newList =
                            (owner.viewModel.currenTest.value)?.questionsAll?.filterTo(arrayListOf()) {
                                // Questions are matched to topics by their `argument` equalling
                                // the topic name.
                                filteredNames.contains(it.argument)
                            }
                        (owner.viewModel.currenTest.value)?.questions = newList
                        val usersolution = (owner.viewModel.currenTest.value)?.userSolutionAll
                        // Each kept question is mapped back to its original index to fetch its
                        // saved solution. For example, if the kept questions sat at original
                        // positions 2 and 5, the list becomes userSolutionAll[2] and
                        // userSolutionAll[5].
                        newList?.map {
                            it to (owner.viewModel.currenTest.value)?.retriveOrigIndex(
                                it
                            )
                        }?.mapNotNullTo(arrayListOf()) {
                            // A question with no original index or no saved solution is dropped,
                            // so this list can be shorter than `questions`.
                            it.second?.let { it1 -> usersolution?.get(it1) }
                        }
                    } else {
                        (owner.viewModel.currenTest.value)?.questions = null
                        null
                    }

                (owner.viewModel.currenTest.value)?.userSolution = solutions


                (owner.viewModel.currenTest.value)?.index = 1
                // The test restarts at index 1 and navigates to itself so the new question set is
                // loaded.
                owner.findNavController().navigate(R.id.action_prodTest_self)
            }

            12 -> {
                owner as ProdTestsList
                owner.showCloudStatusDialog()
            }

            13 -> {
                owner as ResultFragment
                owner.dismiss()
            }

            else -> {
                owner as SettingsSheet
                // Only an explicit online == false counts as offline; no stored NetStatusMessage
                // is treated as online.
                val offline = jb.b_2.b().c(NetStatusMessage::class.java)?.online == false
                if (offline) {
                    (owner.activity as BaseIapActivity?)?.let {
                        it.showAlert(
                            owner.langHelper.getStr(
                                R.string.Offline_Action_No_Continue_Title
                            ),
                            true,
                            30
                        )
                    }
                    owner.dismiss()
                } else {
                    // The listeners get the holder before the dialog exists and read
                    // holder.element only when pressed, so the assignment at the end must happen
                    // before any button can be clicked.
                    val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                    val info = CustomDialog(owner.requireContext())
                    info.setTitle(
                        owner.langHelper.getStr(
                            R.string.Test_Reset_Alert_Title
                        )
                    )
                    info.setDescription(
                        owner.langHelper.getStr(
                            R.string.Test_Reset_Alert_Message
                        )
                    )
                    info.setButtons(
                        owner.langHelper.getStr(R.string.Test_Reset_Alert_Ok),
                        MultiActionClickListener(holder, 8, owner),
                        owner.langHelper.getStr(R.string.Test_Reset_Alert_Cancel),
                        DialogDismissClickListener(holder, 3)
                    )

                    holder.element = info.createDialogFragment(true).apply {
                        show(owner.childFragmentManager)
                    }

                }

            }
        }
    }
}
