package app.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.ClientQuestion
import com.sellador.mobile.app.models.ProductSubscriptionInfo
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.Solution
import kotlin.math.floor

/*
 * Answer and score logic of a running test (RunningTestClientView, its questions and the user's
 * solutions). A question is right when the selected letters equal the letters of its solution
 * ("a,c"). Every question is worth `point` (1 when the test has no points), a wrong answer `wrong`
 * and an unanswered one `unanswer` (0 when missing). The score is the earned share of the maximum
 * in whole percent, rounded down, so score >= pass percent exactly when earned >= max * pass / 100.
 */

private const val LETTERS = "abcdefghijklmno"

// ---- Solution (one question's answer: letters a..o) ----

private fun Solution.flags(): List<Boolean?> = listOf(a, b, c, d, e, f, g, h, i, j, k, l, m, n, o)

/** The selected letters, e.g. {"a", "c"}. */
private fun Solution.selectedLetters(): Set<String> =
    flags().withIndex().filter { it.value == true }.map { LETTERS[it.index].toString() }.toSet()

/** Whether any letter is selected. */
fun Solution.hasAnyAnswer(): Boolean = selectedLetterCount() > 0

fun Solution.isAnswered(): Boolean = hasAnyAnswer()

/** The same as isAnswered(), read as a property (its getter gets another JVM name: both would be isAnswered). */
@get:JvmName("isAnsweredValue")
val Solution.isAnswered: Boolean
    get() = hasAnyAnswer()

/** Whether the letter of answer row [position] (0 = a ... 14 = o) is selected. */
fun Solution.isLetterSelected(position: Int): Boolean = flags().getOrNull(position) == true

/** How many letters are selected. */
fun Solution.selectedCount(): Int = selectedLetterCount()

// ---- ClientQuestion ----

/** The right letters of the question, from its solution "a,c" -> ["a", "c"]. */
fun ClientQuestion.correctLetters(): List<String> =
    solution.orEmpty().split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }

/** Whether the selected letters are exactly the right ones. */
fun ClientQuestion.isAnswerCorrect(solution: Solution): Boolean {
    val right = correctLetters().toSet()
    return right.isNotEmpty() && solution.selectedLetters() == right
}

/** Writes the verdict for this question into the user's solution. */
fun ClientQuestion.submittedResult(solution: Solution) {
    solution.correct = isAnswerCorrect(solution)
}

fun ClientQuestion.applySolution(solution: Solution) = submittedResult(solution)

/** Points this answer earns: point when right, wrong when answered wrong, unanswer when unanswered. */
private fun ClientQuestion.pointsFor(solution: Solution?): Float = when {
    solution != null && isAnswerCorrect(solution) -> point ?: 1f
    solution != null && solution.isAnswered() -> wrong ?: 0f
    else -> unanswer ?: 0f
}

// ---- RunningTestClientView: state ----

fun RunningTestClientView.isSubmitted(): Boolean = submittedResult == true

fun RunningTestClientView.isPaused(): Boolean = pause == true

@get:JvmName("isPausedValue")
val RunningTestClientView.isPaused: Boolean
    get() = isPaused()

val RunningTestClientView.isFinished: Boolean
    get() = isSubmitted()

/** The answers can no longer change once the test is submitted. */
fun RunningTestClientView.isLocked(): Boolean = isSubmitted()

/** A submitted test whose solutions are shown (the explain button toggles hideSolution). */
fun RunningTestClientView.isShowingResult(): Boolean = isSubmitted() && hideSolution != true

val RunningTestClientView.isLearningReview: Boolean
    get() = isShowingResult()

/** The user has the full product (unlimited or limited subscription). */
fun RunningTestClientView.isUnlocked(): Boolean =
    productSubscriptionInfo?.type == ProductSubscriptionInfo.Type.unlimited ||
        productSubscriptionInfo?.type == ProductSubscriptionInfo.Type.limited

/** The countdown goes on from the time left: the stop date moves to now + timeToFinish. */
fun RunningTestClientView.resume() {
    timeToFinish?.let { stopDate = System.currentTimeMillis() + it }
}

/** On opening the test screen the countdown continues from the time left when it was saved. */
fun RunningTestClientView.restoreState() = resume()

fun RunningTestClientView.sortKey(): String? = test?.testName

// ---- RunningTestClientView: score (all questions, not only the topics filter) ----

private fun RunningTestClientView.answers(): List<Pair<ClientQuestion, Solution?>> =
    questionsAll.orEmpty().mapIndexed { index, question -> question to userSolutionAll?.getOrNull(index) }

/** How many questions are answered right. */
fun RunningTestClientView.correctCount(): Int =
    answers().count { (question, solution) -> solution != null && question.isAnswerCorrect(solution) }

fun RunningTestClientView.correctAnswers(): Int = correctCount()

val RunningTestClientView.correctAnswers: Int
    get() = correctCount()

/** Whether the questions carry points (point, wrong, unanswer). */
fun RunningTestClientView.wasScored(): Boolean = questionsAll.orEmpty().any { it.point != null }

fun RunningTestClientView.isPracticeExamWithScores(): Boolean = wasScored()

fun RunningTestClientView.earnedPoints(): Float = answers().sumOf { (q, s) -> q.pointsFor(s).toDouble() }.toFloat()

fun RunningTestClientView.getPoints(): Float = earnedPoints()

/** The most points the test gives (all answers right). */
fun RunningTestClientView.maxPoints(): Float = questionsAll.orEmpty().sumOf { (it.point ?: 1f).toDouble() }.toFloat()

/** Score in whole percent (0..100). */
val RunningTestClientView.scorePercent: Int
    get() {
        val max = maxPoints()
        if (max <= 0f) return 0
        return floor(earnedPoints() * 100.0 / max).toInt().coerceIn(0, 100)
    }

/** Scores the test: keeps nRightQuestion and failure (score under the pass percent) and returns the score. */
fun RunningTestClientView.calculateScore(): Int {
    val score = scorePercent
    nRightQuestion = correctCount()
    failure = score < (test?.nQuestionsToPass ?: 0)
    return score
}

// ---- The test a ProdTest screen runs ----

/**
 * The running test of a ProdTest screen (any fragment of the product activity): the activity's
 * ProductViewModel.currenTest, the one `by activityViewModels()` gives; null when detached.
 */
object ActiveTestLookup {
    @JvmStatic
    fun find(fragment: Fragment): RunningTestClientView? =
        fragment.activity?.let { ViewModelProvider(it).get(ProductViewModel::class.java).currenTest.value }
}

fun Fragment.activeTestLookup(): RunningTestClientView? = ActiveTestLookup.find(this)
