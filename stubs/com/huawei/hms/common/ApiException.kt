// Stand-in for Huawei Mobile Services' ApiException: not the real library.
package com.huawei.hms.common

open class ApiException(val statusCode: Int, message: String) : Exception("$statusCode: $message")
