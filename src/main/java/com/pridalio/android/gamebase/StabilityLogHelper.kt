package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.LogLevel
import org.json.JSONObject

/**
 * 안정성 로그(Stability Log) 필드를 구성하고 GamebaseInternalReport 로 전달하는 커리된 함수 모음.
 */
internal object StabilityLogHelper {

    // ── 최하위 로그 함수 ─────────────────────────────────────────────────────
    //
    // 나머지 모든 로그 함수는 이 함수를 부분 적용한 것이다.
    //
    //   fullLogFunc: (gbException?)
    //     -> (logLevel)
    //     -> (getStabilityCodeFunc: (stabilityCodeBody) -> (category) -> String)
    //     -> (internalReport)
    //     -> (userFields)
    //     -> (category)
    //     -> (subCategory1?)
    //     -> (stabilityCodeBody)
    //     -> Unit
    internal val fullLogFunc:
        (GamebaseException?) -> (LogLevel) -> ((String) -> (String) -> String) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { gbException -> { logLevel -> { getStabilityCodeFunc -> { internalReport -> { userFields ->
            { category -> { subCategory1 -> { stabilityCodeBody ->
                val code = getStabilityCodeFunc(stabilityCodeBody)(category)
                // The sub-category field is added only when subCategory1 is non-null, so a null
                // never reaches the report as a "null" string.
                val subCategoryFields = subCategory1?.let { toFieldMap("GBSubCategory1" to it) } ?: HashMap()
                val versionFields = toFieldMap("GBInternalReportVersion" to internalReport.appKeyVersion)
                val projectTypeFields =
                    internalReport.getAppTypeCode()?.let { toFieldMap("GBProjectTypeCode" to it) } ?: HashMap()
                // 뒤에 더해지는 맵의 값이 앞의 같은 키를 덮어쓴다.
                val enrichedFields = platformInfoMap() +
                    buildStabilityFields(code) +
                    userFields +
                    subCategoryFields +
                    exceptionFieldsFunc(gbException) +
                    versionFields +
                    projectTypeFields

                // enrichedFields is merged left to right, so a project-type or version value
                // overrides any caller field with the same key, and userFields can override
                // platform and stability fields.
                internalReport.report(logLevel, category, code, enrichedFields)
            }}}
        }}}}}

    // ── 로그 함수 ────────────────────────────────────────────────────────────

    // 예외 없이 지정한 logLevel 로 기록한다. 코드는 "GB_<category>_<body>" 형식.
    //   fullLogFunc(null)(logLevel)(categoryStabilityCodeFunc)
    internal val logWithoutExceptionFunc:
        (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { logLevel -> fullLogFunc(null)(logLevel)(categoryStabilityCodeFunc) }

    // 예외 결과로 logLevel 과 코드 접미사(SUCCESS/CANCELED/FAILED)를 정해 기록한다.
    internal val errorReportFunc:
        (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { gbException -> fullLogFunc(gbException)(logLevelResolver(gbException))(stabilityCodeFromErrorFunc(gbException)) }

    // errorReportFunc 와 같지만 logLevel 을 직접 지정한다.
    internal val logErrorWithLevelFunc:
        (GamebaseException?) -> (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { gbException -> { logLevel -> fullLogFunc(gbException)(logLevel)(stabilityCodeFromErrorFunc(gbException)) } }

    // 리포트의 isUseFlagSpecificUser() 가 참일 때만 logWithoutExceptionFunc 로 기록하고, 아니면 아무것도 하지 않는다.
    private val logIfReportedLevelFunc:
        (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { logLevel -> { internalReport ->
            if (internalReport.isUseFlagSpecificUser) logWithoutExceptionFunc(logLevel)(internalReport)
            else { { _ -> { _ -> { _ -> { _ -> } } } } }
        }}

    // 리포트의 isUseFlagSpecificUser() 가 참일 때만 errorReportFunc 로 기록하고, 아니면 아무것도 하지 않는다.
    private val logIfInternalReportFunc:
        (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { gbException -> { internalReport ->
            if (internalReport.isUseFlagSpecificUser) errorReportFunc(gbException)(internalReport)
            else { { _ -> { _ -> { _ -> { _ -> } } } } }
        }}

    // ── 안정성 코드 함수들 ──────────────────────────────────────────────────
    //
    // 형식: (stabilityBody) -> (category) -> String

    // "GB_<category>_<stabilityBody>" 를 대문자로.
    internal val categoryStabilityCodeFunc: (String) -> (String) -> String =
        { stabilityBody -> { category -> "GB_${category}_$stabilityBody".uppercase() } }

    // stabilityBody 뒤에 "_" + 결과 상태(SUCCESS/CANCELED/FAILED)를 붙여 categoryStabilityCodeFunc 로 만든다.
    internal val stabilityCodeFromErrorFunc: (GamebaseException?) -> (String) -> (String) -> String =
        { gbException -> { stabilityBody ->
            categoryStabilityCodeFunc(stabilityBody + "_" + resultStatusFunc(gbException))
        }}

    // category 와 무관하게 "GB_IAP_<stabilityBody>" 를 대문자로.
    internal val iapStabilityCodeFunc: (String) -> (String) -> String =
        { stabilityBody -> { _ -> "GB_IAP_$stabilityBody".uppercase() } }

    // 코드로 공통 안정성 필드 맵을 만든다.
    internal fun buildStabilityFields(code: String): Map<String, Any> =
        buildStabilityParams(code)

    // iapStabilityCodeFunc 에 결과 상태 접미사를 붙인 버전.
    internal val stabilityCodeWithSuffixFunc: (GamebaseException?) -> (String) -> (String) -> String =
        { gbException -> { stabilityBody -> iapStabilityCodeFunc(stabilityBody + "_" + resultStatusFunc(gbException)) } }

    // ── logLevel 함수 ────────────────────────────────────────────────────────

    // 성공이나 사용자 취소는 INFO, 그 외는 ERROR.
    internal val logLevelResolver: (GamebaseException?) -> LogLevel =
        { gbException ->
            when {
                // Order matters only for readability here: success and a user cancel both map to
                // INFO, and every other outcome, including unknown errors, falls through to ERROR.
                Gamebase.isSuccess(gbException) -> LogLevel.INFO
                GamebaseError.isCanceled(gbException) -> LogLevel.INFO
                else -> LogLevel.ERROR
            }
        }

    // ── 인증 관련 로그 함수 ─────────────────────────────────────────────────

    // provider_name 과 추가 필드를 합쳐 credentialReportFunc 로 넘긴다.
    // 구조화된 값(ValueObject/JSONObject/GamebaseException/Map)은 그대로, 나머지는 문자열로 바꾼다.
    internal val authProviderReportFunc:
        (GamebaseException?) -> (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String?) -> (String) -> Unit =
        { gbException -> { authProvider -> { row ->
            val userFields = buildMap<String, Any> {
                // provider_name goes in first, so a "provider_name" entry in row overwrites it
                // through the later putAll.
                putAll(toFieldMap("provider_name" to authProvider))
                // Structured values are kept as objects rather than strings. fullLogFunc merges
                // userFields without passing them through toFieldMap, so these objects reach the
                // report unchanged.
                row?.mapValues { (_, v) ->
                    if (isStructured(v)) v!!
                    else v.toString()
                }?.let { putAll(it) }
            }
            // The built map becomes the credential for credentialReportFunc, which reads its
            // "provider_name" entry back out.
            credentialReportFunc(gbException)(userFields)
        }}}

    // credential 에서 provider 이름, 강제 매핑 키/티켓, 나머지 credential, thirdIdPCode 를 필드로 꺼내
    // "Auth" 카테고리로 errorReportFunc 에 넘긴다.
    internal val credentialReportFunc:
        (GamebaseException?) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String?) -> (String) -> Unit =
        { gbException -> { credential -> { providerKey -> { internalReport ->
            val provider = if (credential == null) "" else credential["provider_name"].toString()
            // With a null credential the provider field is the empty string and no credential
            // fields are added.
            val userFields = buildMap<String, Any> {
                // providerKey is chosen by the caller, so the same provider value can be logged
                // under different field names.
                putAll(toFieldMap(providerKey to provider))
                credential?.let { originalCredential ->
                    // 강제 매핑 키/티켓은 별도 필드로 옮기고 credential 에서는 뺀다
                    var extractedCredential: Map<String, Any?> = originalCredential
                    // Forcing-mapping key and ticket are logged as their own fields and removed
                    // from the copy stored as GBCredential, so each appears once.
                    if (extractedCredential.containsKey("GBForcingMappingKey")) {
                        putAll(toFieldMap("GBForcingMappingKey" to extractedCredential["GBForcingMappingKey"]))
                        // toMutableMap copies the map, so the caller's credential map is left
                        // untouched.
                        extractedCredential = extractedCredential.toMutableMap().apply {
                            remove("GBForcingMappingKey")
                        }
                    }
                    if (extractedCredential.containsKey("GBForcingMappingTicket")) {
                        putAll(toFieldMap("GBForcingMappingTicket" to extractedCredential["GBForcingMappingTicket"]))
                        extractedCredential = extractedCredential.toMutableMap().apply {
                            remove("GBForcingMappingTicket")
                        }
                    }
                    // The remaining credential is a Map, so toFieldMap stores it as a JSON string
                    // under "txtGBCredential".
                    putAll(toFieldMap("GBCredential" to extractedCredential))
                }
                // When thirdIdPCode is absent, toString on null yields "null", so
                // GBLoginThirdIDPCode is present whenever a credential is.
                credential?.let { it["thirdIdPCode"].toString() }?.let {
                    putAll(toFieldMap("GBLoginThirdIDPCode" to it))
                }
            }
            // Only category is applied here. The result still takes subCategory1 and
            // stabilityCodeBody, matching this value's declared return type.
            errorReportFunc(gbException)(internalReport)(userFields)("Auth")
        }}}}

    // "Auth" 카테고리, "TransferAccount" 서브 카테고리로 errorReportFunc 를 부분 적용한다.
    internal val transferAccountReportFunc:
        (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> Unit =
        { gbException -> { internalReport -> { userFields ->
            errorReportFunc(gbException)(internalReport)(userFields)("Auth")("TransferAccount")
        }}}

    // 예외 없이 지정한 logLevel 로 기록하고, 코드는 iapStabilityCodeFunc 로 만든다.
    internal val authLogLevelReportFunc:
        (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { logLevel -> fullLogFunc(null)(logLevel)(iapStabilityCodeFunc) }

    // 예외 결과로 logLevel 을 정하고, 코드는 stabilityCodeWithSuffixFunc 로 만든다.
    internal val logFailedFieldsFunc:
        (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String?) -> (String) -> Unit =
        { gbException -> fullLogFunc(gbException)(logLevelResolver(gbException))(stabilityCodeWithSuffixFunc(gbException)) }


    // ── Gamebase 기본 필드 ────────────────────────────────────────────────────
    //
    // setupDefaultFields(context) 로 채워지며, 플랫폼 정보 맵이 처음 만들어질 때 합쳐진다.
    private val gamebaseDefaultFields = HashMap<String, String>()

    /**
     * Call this before the first log. platformInfoLazy copies gamebaseDefaultFields only once, so
     * fields added after the first platformInfoMap() call never reach reports.
     */
    internal fun setupDefaultFields(context: Context) {
        putAppIdentity(context)
    }

    // 패키지 이름(GBGameID)과 앱 라벨(GBGameName)을 기본 필드에 넣는다. 라벨을 읽지 못하면 건너뛴다.
    private fun putAppIdentity(context: Context) {
        // A null package name leaves GBGameID unset rather than storing "null".
        context.applicationInfo.packageName?.let { gamebaseDefaultFields["GBGameID"] = it }
        try {
            // When labelRes is 0 or the resource is missing, getString throws and the catch leaves
            // GBGameName unset.
            val label = context.resources.getString(context.applicationInfo.labelRes)
            gamebaseDefaultFields["GBGameName"] = label
        } catch (_: Exception) {
        }
    }

    // ── 내부 리포트 전달 ───────────────────────────────────────────────────────

    // 내부 리포트가 있을 때만 전달한다.
    @JvmStatic
    @JvmOverloads
    fun logInternalReport(
        category: String,
        body: String?,
        error: GamebaseException? = null,
        params: JSONObject? = null
    ) {
        // Nothing is reported when no internal report is registered yet.
        ComponentRegistry.getInstance().getInternalReport()?.reportWrongUsage(category, body, error, params)
    }

    // ── 플랫폼 정보 ──────────────────────────────────────────────────────────
    //
    // 처음 사용할 때 한 번만 만든다.
    private val platformInfoLazy: Lazy<HashMap<String, String>> =
        lazy {
            // Locale.ROOT keeps uppercasing independent of the device locale. Under a Turkish
            // locale, for example, "i" would otherwise become a dotted capital.
            val platformName = GamebaseSystemInfo.getInstance()
                .osCode.uppercase(java.util.Locale.ROOT)
            // toFieldMap drops null values, so a missing USIM country code leaves out
            // GBCountryCodeUSIM entirely.
            toFieldMap(
                "GBPlatform" to platformName,
                "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
                "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
                "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
            ).also { map ->
                // 기본 필드가 같은 키의 플랫폼 값을 덮어쓴다
                gamebaseDefaultFields.forEach { (key, value) ->
                    map[key] = value
                }
            }
        }

    /**
     * This returns the shared cached map itself. The `+` merges in fullLogFunc create new maps, so
     * they do not modify it.
     */
    private fun platformInfoMap(): HashMap<String, String> =
        platformInfoLazy.value

    // ── 예외 필드와 결과 상태 ────────────────────────────────────────────────

    // 성공이면 빈 맵, 실패면 예외/에러 코드/도메인과 원인, 취소·외부 라이브러리 에러 여부를 담는다.
    internal val exceptionFieldsFunc: (GamebaseException?) -> Map<String, Any> =
        { gbException ->
            if (Gamebase.isSuccess(gbException)) HashMap<String, Any>()
            else {
                // This branch runs only when isSuccess is false, and the code relies on
                // gbException being non-null in that case.
                val error = gbException!!
                toFieldMap(
                    "GBException" to error,
                    "GBErrorCode" to error.code,
                    "GBErrorDomain" to error.domain
                ).apply {
                    val cause = error.cause
                    if (cause != null) {
                        // A cause with no message is recorded as the string "null".
                        putAll(toFieldMap("GBDetailErrorMessage" to cause.message.toString()))
                        if (cause is GamebaseException) {
                            // A GamebaseException cause contributes its own code. Any other
                            // Throwable cause is marked "-1" so the field is always present
                            // alongside the message.
                            putAll(toFieldMap("GBDetailErrorCode" to cause.code.toString()))
                        } else {
                            // GamebaseException 이 아닌 원인은 -1
                            putAll(toFieldMap("GBDetailErrorCode" to "-1"))
                        }
                    }
                    // Cancel and external-library flags are written only as "Y" and are omitted
                    // rather than set to "N".
                    if (GamebaseError.isCanceled(error)) {
                        putAll(toFieldMap("GBIsUserCanceled" to "Y"))
                    }
                    if (GamebaseError.isExternalLibraryError(error)) {
                        putAll(toFieldMap("GBIsExternalLibraryError" to "Y"))
                    }
                }
            }
        }

    // 성공이면 SUCCESS, 취소면 CANCELED, 그 외는 FAILED.
    internal val resultStatusFunc: (GamebaseException?) -> String =
        { gbException ->
            when {
                // Success is checked before cancel, so CANCELED applies only to non-successful
                // results.
                Gamebase.isSuccess(gbException) -> "SUCCESS"
                GamebaseError.isCanceled(gbException) -> "CANCELED"
                else -> "FAILED"
            }
        }

    // ── 내부 직렬화 헬퍼 ─────────────────────────────────────────────────────

    // null 값은 건너뛰고 모든 값을 문자열로 바꾼다.
    internal fun toFieldMap(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
        // Example: toFieldMap("a" to mapOf("x" to 1), "b" to 3, "c" to null) gives {"txta" to JSON
        // of the map, "b" to "3"}. "c" is skipped.
        val result = HashMap<String, String>()
        pairs.filter { it.second != null }.forEach { (key, value) ->
            val (fieldKey, fieldValue) = when (value) {
                // 1. ValueObject / JSONObject / GamebaseException → 키에 "txt" 접두사, toString()
                is ValueObject, is JSONObject, is GamebaseException -> "txt$key" to value.toString()

                // 2. Map → 키에 "txt" 접두사, JSON 문자열
                is Map<*, *> -> "txt$key" to JsonUtil.toJSONString(value)

                // 3. 나머지 → toString()
                else -> key to value.toString()
            }
            // If two pairs map to the same field key, the later pair wins.
            result[fieldKey] = fieldValue
        }
        // Every value in the result is a String, and structured values always carry the "txt" key
        // prefix.
        return result
    }

    /**
     * These are the same types toFieldMap prefixes with "txt". Values outside this set are turned
     * into strings before logging.
     */
    private fun isStructured(value: Any?): Boolean =
        value != null && (
            value is ValueObject ||
            value is JSONObject  ||
            value is GamebaseException ||
            value is Map<*, *>
        )

    private fun buildStabilityParams(code: String): Map<String, Any> {
        // A failed or missing preference read gives null, which toString later turns into the
        // string "null". GBLastLoggedInUserID and GBLastLoggedInIDP are therefore always present.
        val userID = try { PreferencesUtil.getEncryptedString(KEY_LAST_LOGGED_IN_USER_ID, null) } catch (e: Exception) { null }
        val idp = try { PreferencesUtil.getEncryptedString(KEY_LAST_LOGGED_IN_IDP, null) } catch (e: Exception) { null }

        // 초기화 후에는 현재 zoneType, 그 전에는 마지막으로 저장된 zoneType, 없거나 읽지 못하면 "real".
        val zoneType = if (ComponentRegistry.getInstance().isInitialized()) {
            // After initialization the live zone type is used instead of the stored one.
            GamebaseSystemInfo.getInstance().zoneType
        } else {
            try {
                // Both a missing value and a failed decrypt fall back to "real", which is then
                // uppercased to "REAL".
                PreferencesUtil.getEncryptedString(
                    KEY_LAST_USER_ZONE_TYPE,
                    "real"
                ) ?: "real"
            } catch (e: Exception) {
                "real"
            }
        }.uppercase(java.util.Locale.ROOT)

        // toString on a null network name yields "null", which becomes "NULL" here.
        val networkType = GamebaseSystemInfo.getInstance()
            .networkName.toString().uppercase(java.util.Locale.ROOT)

        // GBGuestUUID, GBDeviceKey, GBDisplayLanguageCode and GBCountryCodeDevice are passed
        // without toString, so toFieldMap drops them when null. The other fields become "null"
        // strings instead.
        return toFieldMap(
            "GBStabilityCode" to code,
            "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId.toString(),
            "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
            "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
            "GBLaunchingZone" to zoneType,
            "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
            "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
            "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
            "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
            "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
            "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
            "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
            "GBNetworkType" to networkType,
            "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
            "GBLastLoggedInUserID" to userID.toString(),
            "GBLastLoggedInIDP" to idp.toString()
        )
    }

    /**
     * These preference keys must match the keys used when the values were stored, or the reads
     * return the fallback values.
     */
    private const val KEY_LAST_LOGGED_IN_USER_ID = "auth_last_logged_in_user_id"
    private const val KEY_LAST_LOGGED_IN_IDP = "auth_last_logged_in_idp"
    private const val KEY_LAST_USER_ZONE_TYPE = "init_last_user_zone_type"

}
