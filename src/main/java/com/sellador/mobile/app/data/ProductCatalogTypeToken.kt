/*
 * TypeToken subclass that captures List<Product> so Gson can deserialize a product catalog.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product
import com.google.gson.reflect.TypeToken

class ProductCatalogTypeToken : TypeToken<List<Product>>()
