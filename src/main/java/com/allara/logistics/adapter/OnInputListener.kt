/*
 * A single callback with no arguments, raised when input happens.
 */
package com.allara.logistics.adapter

interface OnInputListener {

    fun onInput()
}
