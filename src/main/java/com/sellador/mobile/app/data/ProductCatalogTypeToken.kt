package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product
import h8.a_2

/**
 * Subclassing captures List<Product> as a type argument readable at runtime.
 */
class ProductCatalogTypeToken : a_2<List<Product>>()
