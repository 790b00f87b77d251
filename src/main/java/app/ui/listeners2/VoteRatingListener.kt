/*
 * Handles rating changes on the vote screen and counts only those made by the user. It builds a
 * key from the current product id and checks the default shared preferences for true under that
 * key. If the key is set, it shows the already-voted alert and the vote summary; otherwise it
 * passes the rating to voteIt on the view model.
 */
package app.ui.listeners2

import android.preference.PreferenceManager
import android.widget.RatingBar
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote
import app.util.showAlert
import com.easyquizzz.mobile.app.R

class VoteRatingListener(
    private val voteFragment: ProdConfigurationVote
) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar?, vote: Float, fromUser: Boolean) {
        voteFragment.apply {
            // Changes made from code have fromUser false and cast no vote.
            if (fromUser) {
                if (PreferenceManager
                        .getDefaultSharedPreferences(App.AppContextHolder.instance())
                        .getBoolean("vote_product_" + productViewModel.currenProduct.productId.orEmpty(), false)
                ) {
                    // With a null baseActivity the alert is skipped, but the summary still shows.
                    baseActivity?.showAlert(
                        langHelper.getStr(R.string.Product_Summary_Vote_Already_Message),
                        true,
                        30
                    )
                    showVoteSummary()
                } else {
                    // faço o vote
                    productViewModel.voteIt(vote)
                }
            }
        }
    }
}
