package com.dalvono.swallow.core.common.util

import app.log.TaggedLogger

/** A logger for [tag]; its messages are formatted by `app.log.LogFormatter`. */
fun taggedLog(tag: String): TaggedLogger = TaggedLogger(tag)

/** The receiver string as the tag of a new logger (`"Tag".taggedLog()`). */
@JvmName("taggedLogFor")
fun String.taggedLog(): TaggedLogger = taggedLog(this)
