// Stand-in for the DraraTix SDK's marker (com.draratix.android.sdk.annotation.RetainMethodSignature)
// that keeps a method's name through shrinking, for calls from JavaScript.
package com.draratix.android.sdk.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class RetainMethodSignature
