/*
 * Click handler for FragmentMy: kind 0 navigates up, and any other kind opens the contact address
 * with an ACTION_VIEW intent.
 */
package app.ui.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.ui.fragment.FragmentMy;
import com.easyquizzz.mobile.app.R;

public final class FragmentMyClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentMy fragment;

    public FragmentMyClickListener(FragmentMy fragmentMy, int kind) {
        this.kind = kind;
        this.fragment = fragmentMy;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FragmentMy fragmentMy = this.fragment;
                NavHostFragment.findNavController(fragmentMy).navigateUp();
                return;
            default:
                FragmentMy fragmentMy2 = this.fragment;
                // The address is the contact_url string, then the current contactPath value, then
                // a trailing slash; for example, base "x/" and path "7" give "x/7/".
                fragmentMy2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fragmentMy2.getString(R.string.contact_url) + App.AppContextHolder.getInstance().contactPath.getValue() + '/')));
                return;
        }
    }
}
