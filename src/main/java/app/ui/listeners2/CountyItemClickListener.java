/*
 * Handles a tap in a county list by taking the county at the tapped position from the app
 * component's current county list, storing it in the start fragment, and then asking that fragment
 * to update its labels.
 */
package app.ui.listeners2;

import android.view.View;
import android.widget.AdapterView;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.CountyItem;
import com.sellador.mobile.app.ui.fragment.FragmentStartStart;


import java.util.ArrayList;

// Stores the tapped county and refreshes the selection
public final class CountyItemClickListener implements AdapterView.OnItemClickListener {
    public final FragmentStartStart fragment;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        FragmentStartStart startFragment = this.fragment;
        // The tapped position indexes this list as it stands at tap time, so the adapter must show
        // the same list in the same order, and a position past its end makes ArrayList.get throw.
        ArrayList<CountyItem> counties = App.AppContextHolder.getComponent().counties.getValue();
        // A missing list clears the selection, and updateLabels still runs.
        startFragment.setCounty(counties != null ? counties.get(position) : null);
        startFragment.updateLabels();
    }

    public CountyItemClickListener(FragmentStartStart fragment) {
        this.fragment = fragment;
    }
}
