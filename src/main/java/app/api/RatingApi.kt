/*
 * Reads and submits a user's rating for a product; both calls reply with VoteResponseData.
 */
package app.api

import com.sellador.mobile.app.data.VoteResponseData

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import io.reactivex.rxjava3.core.Single

interface RatingApi {

    /**
     * Product and user are both path segments, so each pair has its own URL.
     */
    @GET("api/2.0/{tenant}/rating/getVote/{productId}/{userId}")
    fun loadVote(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String
    ): Single<VoteResponseData>

    /**
     * The Float alone is the request body; this interface wraps it in no object.
     */
    @POST("api/2.0/{tenant}/rating/vote/{productId}/{userId}")
    fun vote(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Body rating: Float
    ): Single<VoteResponseData>
}
