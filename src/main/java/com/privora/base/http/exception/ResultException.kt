package com.privora.base.http.exception

/**
 * A failed request: errCode is the server's errorCode (e.g. "A0101") or a local code from
 * DealException ("1000".."1003"); msg is the text shown to the user.
 */
class ResultException(val errCode: String, val msg: String) : Exception(msg)
