/*
 * Hands Singleton one HttpClientFactoryImpl, built once when this object first initializes.
 */
package com.selvalor.ca.scheduler.shared.transport

import com.selvalor.ca.scheduler.shared.utils.Singleton

object HttpClientFactory: Singleton<HttpClientFactoryImpl>(HttpClientFactoryImpl())
