/*
 * Hands out the shared ApiProvider.Holder.INSTANCE on every call instead of building a new
 * provider.
 */
package com.sellador.mobile.app.data

internal class ApiProviderInstanceFactory: () -> ApiProvider {
    override fun invoke(): ApiProvider {
        return ApiProvider.Holder.INSTANCE
    }
}
