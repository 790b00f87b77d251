/*
 * Opens sheets and dialogs from the ProdTest screen; the type fixed at construction picks the
 * action. Type 0 shows a cancelable mode settings sheet, and type 1 asks the fragment for its
 * cloud status dialog. Any other type shows the explanation sheet for the current question. That
 * path takes the question index from the view model's current test and looks the question up in
 * the test returned by ActiveTestLookup. It opens the sheet only when that question has a
 * non-empty explanation or a non-empty solution.
 */
package app.ui.listeners2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sellador.mobile.app.models.ClientQuestion;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.ui.fragment.ProdTest;

import app.util.ActiveTestLookup;
import app.util.ContentUtilsKt;

import java.util.List;

public final class ProdTestSheetClickListener implements View.OnClickListener {
    public final int type;
    public final ProdTest fragment;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                Fragment fragment = this.fragment;
                androidx.fragment.app.DialogFragment sheet = new ModeSettingsSheet();
                sheet.setCancelable(true);
                sheet.show(fragment.getChildFragmentManager(), "SettingsModeSheetDialogFragment");
                break;
            }
            case 1: {
                // ProdTest is assigned to BaseProductFragment here, so it must be a subtype of it.
                BaseProductFragment productFragment = this.fragment;
                productFragment.showCloudStatusDialog();
                break;
            }
            default: {
                ProdTest prodTest = this.fragment;
                RunningTestClientView test = prodTest.getViewModel().getCurrenTest().getValue();
                // Subtracting one turns the stored index into a list position; for example, index
                // 3 gives position 2.
                int qIndex = ContentUtilsKt.intOrOne(test != null ? test.getIndex() : null) - 1;
                RunningTestClientView explanationTest = ActiveTestLookup.find(prodTest);
                List<ClientQuestion> explanationQuestions;
                ClientQuestion explanationQuestion;
                String explanation;
                // questions.get throws if qIndex is outside the list; a null test, list or
                // question leaves explanation null.
                if (explanationTest != null && (explanationQuestions = explanationTest.getQuestions()) != null
                        && (explanationQuestion = explanationQuestions.get(qIndex)) != null) {
                    explanation = explanationQuestion.getExplanation();
                } else {
                    explanation = null;
                }
                // Without an explanation the sheet is only shown when there is a solution
                if (explanation == null || explanation.length() == 0) {
                    RunningTestClientView solutionTest = ActiveTestLookup.find(prodTest);
                    List<ClientQuestion> solutionQuestions;
                    ClientQuestion solutionQuestion;
                    String solution;
                    if (solutionTest != null && (solutionQuestions = solutionTest.getQuestions()) != null
                            && (solutionQuestion = solutionQuestions.get(qIndex)) != null) {
                        solution = solutionQuestion.getSolution();
                    } else {
                        solution = null;
                    }
                    // With neither an explanation nor a solution, break leaves without showing any
                    // sheet.
                    if (solution == null || solution.length() == 0) {
                        break;
                    }
                }
                RunningTestClientView checkedTest = ActiveTestLookup.find(prodTest);
                if (checkedTest != null) {
                    List<ClientQuestion> checkedQuestions = checkedTest.getQuestions();
                    if (checkedQuestions != null) {
                        RunningTestClientView indexTest = ActiveTestLookup.find(prodTest);
                        // Looks up the current question again; the result is not used
                        ClientQuestion currentQuestion = checkedQuestions.get(ContentUtilsKt.intOrOne(indexTest != null ? indexTest.getIndex()
                                : null) - 1);
                    }
                }
                // Each click creates a new sheet, and setCancelable(true) lets the user close it
                // with back or an outside tap.
                ExplainSheetFragment sheet = new ExplainSheetFragment();
                Bundle bundle = new Bundle();
                // The sheet receives the 0-based position. qIndex comes from getCurrenTest while
                // the checks above use ActiveTestLookup, so both must refer to the same test.
                bundle.putInt("position", qIndex);
                sheet.setArguments(bundle);
                sheet.setCancelable(true);
                sheet.show(prodTest.getChildFragmentManager(), "ExplainSheetDialogFragment");
                break;
            }
        }
    }

    public ProdTestSheetClickListener(ProdTest fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
