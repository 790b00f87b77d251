/*
 * Observers attached on behalf of the tests list screen. Kind 0 receives a TestsData load result
 * and hides the progress dialog, then either refills the fragment's allTests list and reapplies
 * the search filter or shows the error. Any other kind receives a Boolean and moves to the
 * configuration screen.
 */
package app.ui.listeners2;

import android.app.Dialog;

import com.sellador.mobile.app.data.TestsData;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.models.TestList;
import com.sellador.mobile.app.ui.fragment.ProdTestsList;
import com.easyquizzz.mobile.app.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.BaseIapActivity;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.collections.CollectionsKt;
import databinding.ProdTestsListBinding;

public final class TestsObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ProdTestsList fragment;

    public TestsObserver(ProdTestsList prodTestsList, int kind) {
        this.kind = kind;
        this.fragment = prodTestsList;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        List<RunningTestClientView> list = null;
        switch (kind) {
            case 0:
                ProdTestsList prodTestsList = this.fragment;
                TestsData testsData = (TestsData) value;
                BaseIapActivity activity = prodTestsList.getBaseActivity();
                if (activity != null) {
                    Dialog progressDialog = activity.getProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                // A null result only closes the progress dialog; neither the list nor an error is
                // touched.
                if (testsData != null) {
                    if (testsData.getSuccess()) {
                        // Clearing before addAll replaces the list instead of appending to it. The
                        // new tests are added as a copy sorted with RunningTestComparator. A null
                        // test list is replaced by an empty list before sorting.
                        prodTestsList.allTests.clear();
                        ArrayList arrayList = prodTestsList.allTests;
                        TestList result = testsData.getResult();
                        if (result != null) {
                            list = result.getTests();
                        }
                        arrayList.addAll(CollectionsKt.sortedWith(list == null ? CollectionsKt.emptyList() : list, new RunningTestComparator()));
                        ProdTestsListBinding binding = prodTestsList.getBinding();
                        // Filtering is rerun with the text already in the search box, so the
                        // current search is applied to the new data.
                        prodTestsList.filterTests(String.valueOf(binding.searchInput.getText()));
                        break;
                    } else {
                        BaseIapActivity activity2 = prodTestsList.getBaseActivity();
                        if (activity2 != null) {
                            // Here showError receives true, unlike the false passed by the
                            // FragmentMy observers.
                            activity2.showError(testsData, true);
                        }
                    }
                }
                break;
            default:
                ProdTestsList prodTestsList2 = this.fragment;
                Boolean bool = (Boolean) value;
                // Both true and false trigger navigation; only a null value is ignored.
                if (bool != null) {
                    // navToConfig is set back to null before navigating, so a later read of it
                    // finds null, which this branch ignores.
                    prodTestsList2.getProductViewModel().getNavToConfig().setValue(null);
                    NavHostFragment.findNavController(prodTestsList2).navigate(R.id.action_prodTestsList_to_prodConfiguration);
                    break;
                }
                break;
        }
    }
}
