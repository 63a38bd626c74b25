/*
 * Declares a singleton object that has no members.
 */
package com.privora.base.repository

object PushRepository {
}
