/*
 * Checkbox handler whose kind picks both the target type and the effect. Kind 0 writes the checked
 * state into the random flag of the exam settings in a ProdConfigurationExam config, and any other
 * kind copies it into the success flag of a GenericData target.
 */
package app.ui.listeners2;

import android.widget.CompoundButton;

import com.sellador.mobile.app.data.GenericData;
import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.models.ExamMode;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam;

import app.util.Utils;

public final class ExamCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public ExamCheckListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                ProdConfigurationExam prodConfigurationExam = (ProdConfigurationExam) this.target;
                TestConfigData configData = prodConfigurationExam.getProductViewModel().getConfig().getValue();
                ExamMode exam = null;
                // A missing config, result or exam skips the write without an error.
                TestConfig result = configData != null ? configData.getResult() : null;
                if (result != null) {
                    exam = result.getExam();
                }
                if (exam != null) {
                    exam.setRandom(isChecked);
                }
                // The exam is changed in place, which does not emit a new value, so the config
                // holder is notified explicitly; this also runs when nothing was written.
                Utils.notifyObservers(prodConfigurationExam.getProductViewModel().getConfig());
                break;
            default:
                GenericData genericData = (GenericData) this.target;
                genericData.setSuccess(isChecked);
                break;
        }
    }
}
