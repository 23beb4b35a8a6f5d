package com.selvalor.ca.scheduler.shared.utils

/**
 * Holds one shared instance, reached as `s`; objects such as Config pass in the default.
 */
open class Singleton<T>(val s: T)
