/*
 * Mirrors the checked state of a checkbox into the random flag of the practice-mode test config,
 * then re-announces that config so its observers are told of the change.
 */
package app.ui.listeners2;

import android.widget.CompoundButton;

import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.models.PracticeMode;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice;

import app.util.Utils;

/**
 * For kind 0, target must be a ProdConfigurationPractice. Any other kind does nothing.
 */
public final class PracticeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public PracticeCheckListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                ProdConfigurationPractice prodConfigurationPractice = (ProdConfigurationPractice) this.target;
                TestConfigData configData = prodConfigurationPractice.getViewModel().getConfig().getValue();
                PracticeMode practice = null;
                // The flag is written only when config, result and practice are all non-null;
                // otherwise the click changes no data.
                TestConfig result = configData != null ? configData.getResult() : null;
                if (result != null) {
                    practice = result.getPractice();
                }
                if (practice != null) {
                    practice.setRandom(isChecked);
                }
                // Mutating practice in place does not emit a new value by itself, so the config
                // holder is notified explicitly, even when nothing was written.
                Utils.notifyObservers(prodConfigurationPractice.getViewModel().getConfig());
                break;
            default:
                break;
        }
    }
}
