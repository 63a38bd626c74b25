/*
 * Pairs a caught Exception with an Int id; equality compares both.
 */
package com.privora.base.http

data class BaseException(val e: Exception, val id: Int)
