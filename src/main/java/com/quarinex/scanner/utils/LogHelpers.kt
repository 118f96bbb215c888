/*
 * Top-level Kotlin functions forward to Logger and to the app context's string resources. The
 * JvmName lets Java call them as static methods of LogHelpers.
 */
@file:JvmName("LogHelpers")

package com.quarinex.scanner.utils

import androidx.annotation.StringRes
import com.quarinex.scanner.MainApp

/** Kotlin shorthands for [Logger] and app resources. */
fun info(tag: String, message: String) = Logger.info(tag, message)

fun verbose(tag: String, message: String) = Logger.verbose(tag, message)

fun log(tag: String, message: String) = Logger.log(tag, message)

/**
 * Picks Logger's two-argument or three-argument error by whether a throwable was given.
 */
fun error(tag: String, message: String, throwable: Throwable? = null) =
    if (throwable == null) Logger.error(tag, message) else Logger.error(tag, message, throwable)

fun logError(tag: String, throwable: Throwable) = Logger.logException(tag, throwable)

fun getString(@StringRes resId: Int): String = MainApp.context.getString(resId)

val Any.logTag: String
    get() = ErrorLogger.getTag(this)
