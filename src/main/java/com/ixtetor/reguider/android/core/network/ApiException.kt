/*
 * Open unchecked base for API failures; catching it also catches every subclass.
 */
package com.ixtetor.reguider.android.core.network

open class ApiException(message: String) : RuntimeException(message)
