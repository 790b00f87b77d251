/*
 * Keeps the auto-scroll and learning-mode switches from both being on, with auto-scroll winning,
 * and copies both switch states into the view model's test session config. It then refreshes that
 * live data and rebinds the whole list so the items reflect the new modes.
 */
package app.ui.listeners2;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.data.TestSessionConfig;
import com.sellador.mobile.app.ui.fragment.ProdTest;

import app.ui.binding.SwitchBinding;
import app.ui.binding.MainLayoutBinding;
import app.util.ContentUtilsKt;

public final class MirroredSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchBinding switchBinding;
    public final ProdTest test;
    public final MainLayoutBinding mainLayoutBinding;

    public MirroredSwitchListener(SwitchBinding switchBinding, ProdTest prodTest, MainLayoutBinding mainLayoutBinding) {
        this.switchBinding = switchBinding;
        this.test = prodTest;
        this.mainLayoutBinding = mainLayoutBinding;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SwitchBinding switchBinding = this.switchBinding;
        ProdTest prodTest = this.test;
        MainLayoutBinding mainLayoutBinding = this.mainLayoutBinding;
        // Reads the auto-scroll switch itself rather than the isChecked argument, so the rule
        // holds whichever switch fired; setChecked(false) also runs any change listener on the
        // learning switch.
        if (switchBinding.autoScrollSwitch.isChecked()) {
            switchBinding.learningModeSwitch.setChecked(false);
        }
        TestSessionConfig testSessionConfig = prodTest.getViewModel().getTestSessionConfig().getValue();
        if (testSessionConfig != null) {
            // The flags are copied from the switches after the clearing above, so this path never
            // stores both as true.
            testSessionConfig.setAutoScollMode(switchBinding.autoScrollSwitch.isChecked());
        }
        TestSessionConfig testSessionConfig2 = prodTest.getViewModel().getTestSessionConfig().getValue();
        if (testSessionConfig2 != null) {
            testSessionConfig2.setLearningMode(switchBinding.learningModeSwitch.isChecked());
        }
        ContentUtilsKt.refreshLiveData(prodTest.getViewModel().getTestSessionConfig());
        RecyclerView.Adapter adapter = mainLayoutBinding.recyclerView.getAdapter();
        if (adapter != null) {
            // Rebinds every row, since the listener does not track which items depend on the two
            // modes.
            adapter.notifyDataSetChanged();
        }
    }
}
