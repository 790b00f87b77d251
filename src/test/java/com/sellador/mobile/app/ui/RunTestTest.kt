/*
 * Robolectric tests that drive a product's tests list and a running test through the Screen helper
 * against the stub server, plus a direct check of the scoring functions. Most tests reach a
 * running test by clicking through set-up screens, starting either from SplashActivity or from
 * ProductActivity opened with a product from the app's catalog. They then check what the screen
 * shows and what StubServer has stored through savedTest and savedConfig. The helpers read the
 * activity's ProductViewModel, walk nested fragment managers and find the topmost window, so that
 * dialogs and sheets can be read, tapped, closed and captured. The app's calls answer off the main
 * thread, so each step waits for the text it needs and server state is polled with Server.until.
 */
package com.sellador.mobile.app.ui

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.ui.listeners2.QuestionFragment
import app.ui.listeners2.ResultFragment
import app.util.calculateScore
import app.util.correctCount
import app.util.earnedPoints
import app.util.isAnswerCorrect
import app.util.scorePercent
import app.util.submittedResult
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.ClientQuestion
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.Solution
import com.sellador.mobile.app.models.TestInfo
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.Screen
import testing.Server

/** Jobs 9 and 10: the tests list of a product and running a test, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunTestTest {

    @Before
    fun returningUser() {
        // Reading the property starts the stub server if it is not yet running, before any screen
        // makes a call; the value itself is not used.
        Server.stub
        // With "intro" set, the splash goes straight to the home screen (see
        // StartFlowTest.returningUserGoesHome), so every test here starts at "IT Certifications".
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
    }

    /**
     * A practice run of a five-question test: it answers, marks question 2, takes the newsletter
     * offer, pauses and checks the saved state, resumes, jumps back through the marked list,
     * submits, and ends on the tests list before switching to exam mode.
     */
    @Test
    fun practiceTestFromTheStart() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        s.click("IT Certifications").waitFor("Acme Cloud").click("Acme Cloud").waitFor("101").click("101")
        s.waitFor("Practice", 15).click("Continue").waitFor("Save topics").click("Save topics")
        s.waitFor("Start practice").click("Start practice")
        tap(s, "Got it") // the learning and auto-scroll explanation
        s.click("Central Processing Unit") // right (learning mode shows the solution)
        s.waitFor("Correct answer: a")
        press(s, R.id.buttonSwipeNext)
        tap(s, "Got it") // the swipe hint, then the move
        s.waitFor("Question 2/5").click("Hub") // wrong
        // Marks the question now on screen, question 2, which later shows up in the saved
        // markedQuestions.
        page(s).findViewById<View>(R.id.markIcon).performClick()
        press(s, R.id.buttonSwipeNext)
        waitTop(s, "Subscribe") // past half of a free test: the newsletter offer
        // The offer's email field is taken as the first EditText in the topmost window.
        all(top(s)).filterIsInstance<EditText>().first().setText("reader@example.com")
        tap(s, "Subscribe")
        tap(s, "Back to the test")
        // The stub server records each subscription, so last() is the one just made.
        assertEquals("reader@example.com", Server.stub.newsletterSubscriptions().last()["email"].asString)
        s.waitFor("Question 3/5").click("SSH") // right
        press(s, R.id.buttonSwipePrev)
        s.idle(1000).waitFor("Question 2/5")
        press(s, R.id.playPause)
        val testId = vm(s).currenTest.value!!.test!!.testId!!
        // Pausing is saved asynchronously, so the main looper runs until the saved test reports
        // pause as true.
        Server.until { Server.stub.savedTest(App.instance.userId, testId)!!["pause"].asBoolean }
        val paused = Server.stub.savedTest(App.instance.userId, testId)!!
        assertEquals("[2]", paused["markedQuestions"].toString())
        assertEquals(2, paused["index"].asInt)
        // Questions 1, 2 and 3 were answered (right, wrong, right), so three solutions carry
        // hasBeenAnswered.
        assertEquals(3, paused["userSolution"].asJsonArray.count { it.asJsonObject["hasBeenAnswered"].asBoolean })
        s.screenshot("j8-practice-paused")
        press(s, R.id.playPause)
        press(s, R.id.buttonSwipeNext).idle(1000).waitFor("Question 3/5")
        press(s, R.id.menuMarked)
        waitTop(s, "Marked")
        tap(s, "Question 2") // the marked question
        // The pager counts from 0, so "Question 2" is item 1.
        assertEquals(1, s.view<ViewPager2>(R.id.pager).currentItem)
        s.click("Submit")
        tap(s, "Submit") // the confirmation
        Server.until { Server.stub.savedTest(App.instance.userId, testId)!!["submittedResult"].asBoolean }
        shot(s, "j8-practice-result")
        // Questions 1 and 3 were right: 2 of 5 is 40%, below the 3 of 5 needed, so the result
        // reads "Failed".
        listOf("Failed", "Score: 2/5", "Needed to pass: 3 of 5", "40%").forEach { assertTrue(it, texts(top(s)).contains(it)) }
        assertEquals(2, Server.stub.savedTest(App.instance.userId, testId)!!["nRightQuestion"].asInt)
        tap(s, "Close")
        press(s, R.id.back)
        s.idle(1500).waitFor("Failed") // the tests list with the result of the test
        // 5 questions minus 2 right gives "3/5 wrong" on the list row.
        assertTrue(s.texts().contains("3/5 wrong"))
        s.screenshot("j8-tests-list")
        s.click("Practice test 2").waitFor("How many bits are in one byte?")
        press(s, R.id.menuMode)
        tap(s, "Exam mode")
        tap(s, "OK") // the switch to exam is confirmed: on to the exam set-up
        s.idle(1500).waitFor("Exam mode").screenshot("j8-exam-setup")
    }

    /**
     * An exam run covering auto-scroll after each answer, the topics filter narrowing the
     * indicator strip, the explanation sheet, the font size and the learning toggle. It then
     * forces a timeout by moving stopDate and checks that the test submits by itself and can be
     * restarted.
     */
    @Test
    fun examCountsDownAndSubmitsAtZero() {
        val s = startExam()
        s.click("Linux").idle(1500).waitFor("Question 2/5") // right; auto-scroll moves on
        s.click("ROM").idle(1500).waitFor("Question 3/5") // wrong
        press(s, R.id.menuFilter)
        tap(s, "Networking")
        tap(s, "Save topics")
        s.idle(1000).waitFor("Question 3/5")
        // After filtering to Networking, only questions 3 and 5 are left in the strip;
        // texts(c).first() reads the first visible text of each cell.
        assertEquals(listOf("3", "5"), (0 until 2).map { (s.view<ViewGroup>(R.id.listIndicator).getChildAt(it) as ViewGroup).let { c -> texts(c).first() } })
        s.click("5").idle(1000).waitFor("Question 5/5") // the indicator strip jumps
        press(s, R.id.menuExplain)
        assertTrue(texts(top(s)).any { it.contains("SMTP sends mail") })
        closeTop(s)
        // The text size is read from the page on screen before and after fontPlus, and the size
        // has to grow.
        val size = page(s).findViewById<TextView>(R.id.questionText).textSize
        press(s, R.id.fontPlus)
        assertTrue(page(s).findViewById<TextView>(R.id.questionText).textSize > size)
        press(s, R.id.autoModeMenu)
        press(s, R.id.learning) // learning on takes auto-scroll off
        assertFalse(vm(s).testSessionConfig.value!!.autoScollMode())
        press(s, R.id.closeAuto)
        s.click("3").idle(1000).waitFor("Question 3/5")
        s.click("254").waitFor("Correct answer: c") // right, and the solution shows
        val test = vm(s).currenTest.value!!
        // Setting stopDate 1.5 s ahead lets the countdown reach zero inside the poll below, which
        // submits the test on its own.
        test.stopDate = System.currentTimeMillis() + 1500 // time passes: 1.5 s are left
        // Safe calls are used here, as the saved test or its flag may be absent before the first
        // save lands.
        Server.until { Server.stub.savedTest(App.instance.userId, test.test!!.testId!!)?.get("submittedResult")?.asBoolean == true }
        s.idle(1500)
        shot(s, "j8-exam-timed-out")
        // Linux and 254 were right, ROM was wrong and questions 4 and 5 were left unanswered,
        // which gives 2/5 and a fail.
        assertTrue(texts(top(s)).containsAll(listOf("Failed", "Score: 2/5")))
        assertEquals("00:00:00", s.view<TextView>(R.id.textTime).text.toString())
        assertEquals(listOf(true, false, true, false, false), test.userSolutionAll!!.map { it.correct })
        // The timeout opens the result once, so exactly one ResultFragment is in the fragment
        // tree.
        assertEquals(1, frags(s).count { it is ResultFragment })
        tap(s, "Try again") // restart: a fresh exam
        // Restarting clears submittedResult on the server, and the poll waits for that.
        Server.until { Server.stub.savedTest(App.instance.userId, test.test!!.testId!!)!!["submittedResult"].asBoolean.not() }
        s.idle(1500).waitFor("Question 1/5")
        assertTrue(vm(s).currenTest.value!!.userSolutionAll!!.none { it.hasBeenAnswered == true })
    }

    /**
     * One answer followed by back leaves the test listed as "Paused" with "1/5 answered" and "20%"
     * (1 of 5). Searching "2" hides Practice test 1. Reopening the product offers to continue, and
     * "Reset settings" deletes the saved test and marks practice as not configured.
     */
    @Test
    fun testsList() {
        val s = open("Acme-Cloud-101")
        s.click("Continue").waitFor("Save topics").click("Save topics").waitFor("Start practice").click("Start practice")
        tap(s, "Got it") // the first test opens by itself
        s.click("Computer Power Unit")
        press(s, R.id.back)
        s.idle(1500).waitFor("Paused")
        assertTrue(s.texts().containsAll(listOf("Practice test 1", "1/5 answered", "20%", "Practice test 2")))
        s.view<EditText>(R.id.search_input).setText("2")
        // The search filters asynchronously, so the test polls until the first test's title is
        // gone.
        until(s) { !s.texts().contains("Practice test 1") }
        press(s, R.id.offlineStatus)
        assertTrue(texts(top(s)).contains("You are online: your answers are saved to the cloud."))
        tap(s, "OK")
        s.click("Practice test 2").waitFor("How many bits are in one byte?")
        press(s, R.id.back)
        // coming back to the product asks to continue the last test
        val product = vm(s).currenProduct
        // The old activity is finished first, so that Screen follows the new ProductActivity
        // started with the view model's current product.
        s.activity.finish()
        s.activity.startActivity(Intent(s.activity, ProductActivity::class.java).putExtra("product", product))
        waitTop(s, "Continue your last active test?")
        tap(s, "Show the list")
        press(s, R.id.settings)
        assertTrue(texts(top(s)).contains("You are in Practice mode"))
        tap(s, "Reset settings")
        tap(s, "Reset")
        s.idle(1500).waitFor("Save topics") // back at the set-up
        // After the reset, the stub server no longer holds the first practice test saved above.
        assertNull(Server.stub.savedTest(App.instance.userId, "Acme-Cloud-101-p1"))
        assertFalse(Server.stub.savedConfig(App.instance.userId, "Acme-Cloud-101")!!["practice"].asJsonObject["isConfigured"].asBoolean)
    }

    /** Results are handed on once: a screen that opens or comes back later does not act on an old one. */
    @Test
    fun oldResultsAreNotActedOnAgain() {
        // Runs exam start, settings reset and a switch to another product in a row, and checks
        // that each screen lands on its set-up rather than on a test from an earlier step.
        val s = open("Acme-Cloud-101")
        s.click("Continue").waitFor("Save topics").click("Save topics").waitFor("Start practice").click("Start practice")
        tap(s, "Got it")
        press(s, R.id.menuMode)
        tap(s, "Exam mode")
        tap(s, "OK")
        s.idle(1500).click("Save topics").idle(1500).waitFor("Start exam") // not the practice tests
        s.click("Start exam").waitFor("Which of these is an operating system?")
        press(s, R.id.back)
        press(s, R.id.settings)
        tap(s, "Reset settings")
        tap(s, "Reset")
        s.idle(1500).click("Save topics").idle(1500).waitFor("Start exam") // not the deleted test
        // The second product comes from the loaded catalog, so the catalog must have been fetched
        // by the time this runs.
        val trial = App.instance.productCatalog.value!!.result!!.first { it.productId == "Acme-Cloud-201" }
        s.activity.finish()
        s.activity.startActivity(Intent(s.activity, ProductActivity::class.java).putExtra("product", trial))
        s.idle(1000).click("Practice").click("Continue").waitFor("Save topics").click("Save topics").waitFor("Start practice").click("Start practice")
        s.waitFor("Question 1/5") // its one test
        press(s, R.id.back)
        s.idle(2000).waitFor("Start practice") // back leaves the test
    }

    /** ProdTestTimerTask: a paused test keeps its time, resuming counts on from it, a test without a stop date is not counted. */
    @Test
    fun countdownRule() {
        // Checks the countdown on the view model's test: the time left is frozen while paused,
        // resuming sets stopDate from it, and nothing counts without a stop date.
        val s = startExam()
        val test = vm(s).currenTest.value!!
        press(s, R.id.playPause).idle(1000)
        // Read after pausing has settled, so this is the frozen time left.
        val left = test.timeToFinish!!
        s.idle(2000)
        assertEquals(left, test.timeToFinish) // paused: the time left stays
        val before = System.currentTimeMillis()
        press(s, R.id.playPause)
        // Resuming sets stopDate to the press time plus the time left. For example, with 299 000
        // ms left and a press at t, stopDate minus left equals t, which lies between before and
        // now.
        assertTrue(test.stopDate!! - left in before..System.currentTimeMillis()) // resumed: counts on from it
        press(s, R.id.playPause)
        // The model is changed directly, with no stop date and not paused, to check that the timer
        // then neither counts nor submits.
        test.stopDate = null
        test.pause = false
        s.idle(2200)
        assertFalse(test.submittedResult == true) // no stop date: not counted, not submitted
        test.stopDate = System.currentTimeMillis() + 300_000
        s.idle(2200) // the clock goes on once a stop date is there
        // Starting from 300 000 ms, about 2.2 s of idling leaves about 297 800 ms; the range
        // allows slack for timing.
        assertTrue(test.timeToFinish!! in 200_000L..299_000L)
    }

    /**
     * Checks the scoring functions on plain model objects, with no screen involved.
     */
    @Test
    fun scoring() {
        fun q(solution: String, point: Float? = null, wrong: Float? = null) = ClientQuestion(solution = solution, point = point, wrong = wrong)
        val a = Solution(a = true)
        val ab = Solution(a = true, b = true)
        val abc = Solution(a = true, b = true, c = true)
        val two = q("a,b")
        // With the key "a,b", only the exact pair is right: a alone misses b and abc adds c.
        // submittedResult writes each verdict into correct.
        assertEquals(listOf(false, true, false), listOf(a, ab, abc).map { two.submittedResult(it); it.correct })
        // An empty key with an empty solution does not count as correct.
        assertFalse(q("").isAnswerCorrect(Solution()))

        // 3 of 5 right at 60 %: passes; the topics filter does not change the score
        val run = RunningTestClientView(test = TestInfo(nQuestionsToPass = 60),
            questionsAll = mutableListOf(q("a"), q("b"), q("c"), q("d"), q("a")),
            userSolutionAll = mutableListOf(Solution(a = true), Solution(b = true), Solution(a = true), Solution(), Solution(a = true)))
        // The filter keeps only questions 4 and 5, but the score uses all five: answers 1, 2 and 5
        // are right, 3 is wrong and 4 is empty, so 3 of 5 gives 60%, which meets the 60 needed.
        run.questions = run.questionsAll!!.subList(3, 5)
        assertEquals(60, run.calculateScore())
        assertEquals(3, run.nRightQuestion)
        assertEquals(false, run.failure)

        // points: right 2, wrong -0.5, unanswered 0 of 6 -> 1.5 = 25 %; 2 of 3 is 66 % (rounded down) and fails at 67
        val points = RunningTestClientView(questionsAll = mutableListOf(q("a", 2f, -0.5f), q("b", 2f, -0.5f), q("c", 2f, -0.5f)),
            userSolutionAll = mutableListOf(Solution(a = true), Solution(a = true), Solution()))
        // Right 2 plus wrong −0.5 plus unanswered 0 gives 1.5 out of a possible 3 × 2 = 6, which
        // is 25%.
        assertEquals(1.5f, points.earnedPoints())
        assertEquals(25, points.scorePercent)
        val third = RunningTestClientView(test = TestInfo(nQuestionsToPass = 67), questionsAll = mutableListOf(q("a"), q("a"), q("a")),
            userSolutionAll = mutableListOf(Solution(a = true), Solution(a = true), Solution(b = true)))
        // 2 of 3 is 66.67, taken down to 66, which is below the 67 needed, so the test fails.
        assertEquals(66, third.calculateScore())
        assertEquals(2, third.correctCount())
        assertEquals(true, third.failure)
    }

    // ---- helpers: the screens of the product activity, the windows of dialogs and sheets ----

    private fun open(productId: String): Screen {
        // Goes through the splash to home so that the catalog is loaded before a product is picked
        // from it.
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        val product = App.instance.productCatalog.value!!.result!!.first { it.productId == productId }
        s.activity.startActivity(Intent(s.activity, ProductActivity::class.java).putExtra("product", product))
        // Screen.idle follows the started ProductActivity; the product screen may take up to 15 s
        // to show "Continue".
        return s.idle(1000).waitFor("Continue", 15)
    }

    private fun startExam(): Screen {
        val s = open("Acme-Cloud-101")
        // Picks exam mode on the product, saves the topics and starts the exam; "Got it" dismisses
        // the first hint.
        s.click("Exam").click("Continue").waitFor("Save topics").click("Save topics").waitFor("Start exam").click("Start exam")
        tap(s, "Got it")
        return s.waitFor("Which of these is an operating system?")
    }

    private fun press(s: Screen, id: Int): Screen {
        // Clicks by view id on the current activity; the id must exist there, or findViewById
        // gives null.
        s.view<View>(id).performClick()
        return s.idle(500)
    }

    /**
     * Gets the ProductViewModel owned by the activity, which is the instance already in use there
     * rather than a new one.
     */
    private fun vm(s: Screen) = ViewModelProvider(s.activity as FragmentActivity)[ProductViewModel::class.java]

    private fun frags(s: Screen): List<Fragment> {
        // Flattens the fragments depth first, each one before its children, so nested dialog and
        // page fragments are included.
        fun of(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + of(it.childFragmentManager) }
        return of((s.activity as FragmentActivity).supportFragmentManager)
    }

    /** The question page on screen. */
    private fun page(s: Screen): View = frags(s).filterIsInstance<QuestionFragment>()
        .first { it.view != null && it.position == s.view<ViewPager2>(R.id.pager).currentItem }.requireView()

    /**
     * Lists the view and all its descendants in pre-order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Only visible TextViews with non-blank text are kept, in tree order.
     */
    private fun texts(v: View) = all(v).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** The topmost window: a dialog or sheet when one is open, else the activity. */
    private fun top(s: Screen): View {
        // WindowManagerGlobal's private mViews list holds the root view of every window in the
        // order it was added, so the last shown one is the topmost.
        val g = Class.forName("android.view.WindowManagerGlobal")
        val views = g.getDeclaredField("mViews").apply { isAccessible = true }.get(g.getMethod("getInstance").invoke(null))
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).last { it.isShown }
    }

    private fun until(s: Screen, seconds: Int = 10, condition: () -> Boolean) {
        // Polls every 100 ms of idling until the condition holds or the time runs out, then
        // asserts it one last time.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end && !condition()) s.idle(100)
        assertTrue("condition not met", condition())
    }

    private fun waitTop(s: Screen, text: String, seconds: Int = 15): Screen {
        val end = System.currentTimeMillis() + seconds * 1000L
        // Polls the topmost window's texts for a partial match, so it also follows a dialog that
        // opens while waiting.
        while (System.currentTimeMillis() < end && texts(top(s)).none { it.contains(text) }) s.idle(100)
        assertTrue("\"$text\" not on top: ${texts(top(s))}", texts(top(s)).any { it.contains(text) })
        return s
    }

    /** Clicks [text] in the topmost window once it shows it. */
    private fun tap(s: Screen, text: String): Screen {
        waitTop(s, text)
        // An exact text match is preferred; otherwise the first partial match is used. waitTop has
        // already shown that one exists.
        var v: View? = all(top(s)).filter { it is TextView && it.isShown }.let { l -> l.firstOrNull { (it as TextView).text.toString() == text } ?: l.first { (it as TextView).text.contains(text) } }
        // Climbs to the nearest clickable parent, as labels inside rows and buttons often do not
        // take clicks themselves.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        return s.idle(500)
    }

    /** Presses back on the topmost dialog or sheet. */
    private fun closeTop(s: Screen) {
        val w = top(s)
        // Finds the DialogFragment whose dialog window is the topmost one and presses back on that
        // dialog.
        frags(s).filterIsInstance<DialogFragment>().first { it.dialog?.window?.decorView == w }.dialog!!.onBackPressed()
        s.idle(500)
    }

    /** Screenshot of the topmost window (target/[name].png). */
    private fun shot(s: Screen, name: String) {
        val w = top(s)
        // The bitmap takes the top window's measured size, which must be above zero for
        // createBitmap.
        val bmp = android.graphics.Bitmap.createBitmap(w.width, w.height, android.graphics.Bitmap.Config.ARGB_8888)
        w.draw(android.graphics.Canvas(bmp))
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        java.io.FileOutputStream("target/$name.png").use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
