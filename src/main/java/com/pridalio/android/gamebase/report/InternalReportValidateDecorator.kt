/*
 * Turns a parameter-validation exception into a wrong-usage report that names the code location
 * involved.
 */
package com.pridalio.android.gamebase.report

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.error.ExceptionHandler

internal class InternalReportValidateDecorator(val internalReport: GamebaseInternalReport) : ExceptionHandler() {

    override fun handle(exception: Exception) {
        val stackFrame = try {
            // Index 1 is the frame one step above the throwing method, giving a string such as
            // "a.B.c(line : 42)". A trace with fewer than two frames throws, and the catch then
            // substitutes a placeholder text.
            val element = exception.stackTrace[1]
            element.className + "." + element.methodName + "(line : " + element.lineNumber + ")"
        } catch (ignored: Exception) {
            "exception.stackTrace[1] is null"
        }
        internalReport.reportWrongUsage(
            "InternalReportValidateDecorator",
            "Validation of parameter failed.",
            GamebaseError.newError(stackFrame, 3, exception)
        )
    }
}
