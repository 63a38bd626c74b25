/*
 * Declares a CommonViewModel subtype that adds no members or behaviour of its own.
 */
package com.privora.base.viewmodel

class WebViewModel : CommonViewModel()
