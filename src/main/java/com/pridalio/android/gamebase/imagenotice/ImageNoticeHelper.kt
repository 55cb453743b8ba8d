/*
 * Runs image notice sessions as a process-wide singleton. `show` gives each call a new session id
 * and stores its callbacks, parent activity and configuration in maps keyed by that id. It then
 * decodes page paths and click schemes, drops pages whose ids are still hidden, and starts
 * ImageNoticeActivity with a Bundle holding the first page plus the rest as JSON.
 * `onActivityResult` relaunches for the pages still left, and `removeSession` fires the close
 * callback and clears every map for the id. Hidden ids live in encrypted preferences as JSON;
 * `hideNoticeId` writes them and each `show` prunes them.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.constraintlayout.widget.Guideline
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.activity.ActivityLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToInt
import org.json.JSONArray

internal object ImageNoticeHelper {
    private val TAG: String = "ImgageNoticeHelper"
    private val KEY_DATA_HIDE_ID_LIST: String = "gamebase.imagenotice.disable.id.list"
    private val KEY_ACTIVITY_PAGE_INFO: String = "imageNoticeCurrentPageInfo"
    private val KEY_ACTIVITY_NEXT_PAGE_INFOS: String = "imageNoticeRestPageInfo"
    private val KEY_ACTIVITY_FOOTER_HEIGHT: String = "imageFooterHeight"
    private val KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME: String = "autoCloseByCustomScheme"
    private val KEY_SESSION_INDEX: String = "sessionIndex"
    private val ONE_DAY_IN_MILI: Long = 86400000

    /**
     * Incremented once per `show`, so the first session id is 1. Its current value is always the
     * newest session id, which is the one `close` acts on.
     */
    private val sessionCounter: AtomicLong = AtomicLong(0L)
    /**
     * The map objects are mutated in place through `get()`, so every holder of the reference sees
     * the same session state.
     */
    private val parentActivityMap = AtomicReference<MutableMap<Long, Activity>>(mutableMapOf())
    private val configurationMap = AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>(mutableMapOf())
    private val closeCallbackMap = AtomicReference<MutableMap<Long, GamebaseCallback>>(mutableMapOf())
    private val eventCallbackMap = AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>>(mutableMapOf())
    private val activityMap = AtomicReference<MutableMap<Long, Activity>>(mutableMapOf())
    /**
     * Set on every `show` from the SDK level (true below Jelly Bean) and can be overridden through
     * `setLegacy`.
     */
    private var legacy = false

    fun show(activity: Activity, configuration: ImageNoticeConfiguration?, imageNoticeInfo: ImageNoticeInfo, closeCallback: GamebaseCallback, eventCallback: GamebaseDataCallback<String>) {
        // Create new session info
        sessionCounter.incrementAndGet().let { sessionId ->
            closeCallbackMap.get()[sessionId] = closeCallback
            eventCallbackMap.get()[sessionId] = eventCallback
            parentActivityMap.get()[sessionId] = activity
            // A null configuration falls back to the builder's defaults, so the session always has
            // a configuration entry.
            val conf = configuration ?: ImageNoticeConfiguration.newBuilder().build()
            configurationMap.get()[sessionId] = conf

            legacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN

            // decode path and click scheme
            imageNoticeInfo.pageList.forEach { page ->
                page.path = try {
                    // The domain is prefixed before decoding. If decoding throws, the undecoded
                    // relative path is kept, without the domain.
                    URLDecoder.decode("${imageNoticeInfo.domain}${page.path}", "utf-8")
                } catch (e: Exception) {
                    page.path
                }

                // A scheme that fails to decode becomes an empty string rather than keeping its
                // raw value.
                page.clickScheme = try {
                    URLDecoder.decode(page.clickScheme, "utf-8")
                } catch (e: Exception) {
                    ""
                }
            }

            // Collects only the entries still in force. It then replaces the whole stored list,
            // which prunes expired and unrelated ids on every show.
            val tempHideIdList = mutableListOf<HideIdInfo>()
            val deprecatedIdList = loadHideIdList()
            deprecatedIdList.forEach { deprecatedId ->
                val isDisableId = if (!imageNoticeInfo.pageList.map { it.imageNoticeId }.contains(deprecatedId.id)) {
                    Logger.v(TAG, "ID(${deprecatedId.id}) is not include in 'pageIdList'.")
                    false
                } else {
                    // NEVER_SHOW hides permanently. HIDE_TODAY hides until the local calendar date
                    // changes. Any other type hides for 24 hours counted from hideTimeMs.
                    when (deprecatedId.hideType) {
                        "NEVER_SHOW" -> {
                            true
                        }
                        "HIDE_TODAY" -> {
                            // Compares year, month and day in the default time zone. An id hidden
                            // at 23:50 therefore shows again ten minutes later, at midnight.
                            val currentCalendar = Calendar.getInstance(Locale.getDefault()).apply {
                                timeInMillis = System.currentTimeMillis()
                            }
                            val hiddenCalendar = Calendar.getInstance(Locale.getDefault()).apply {
                                timeInMillis = deprecatedId.hideTimeMs
                            }

                            (
                                    currentCalendar.get(Calendar.YEAR) == hiddenCalendar.get(Calendar.YEAR) &&
                                            currentCalendar.get(Calendar.MONTH) == hiddenCalendar.get(Calendar.MONTH) &&
                                            currentCalendar.get(Calendar.DAY_OF_MONTH) == hiddenCalendar.get(Calendar.DAY_OF_MONTH)
                                    ).also {
                                Logger.v(TAG, "ID(${deprecatedId.id}) : Today(${currentCalendar.timeInMillis}, ${currentCalendar.get(Calendar.YEAR)}/${currentCalendar.get(Calendar.MONTH)}/${currentCalendar.get(Calendar.DAY_OF_MONTH)}) vs HideDay(${hiddenCalendar.timeInMillis}, ${hiddenCalendar.get(Calendar.YEAR)}/${hiddenCalendar.get(Calendar.MONTH)}/${hiddenCalendar.get(Calendar.DAY_OF_MONTH)}) : The day ${if (it) "'CHANGED'" else "'NOT' changed"}.")
                            }
                        }
                        else -> {
                            // Example: hidden at 10:00 and now 09:00 the next day gives a diff of
                            // 23 hours, below one day, so the page stays hidden. From 10:00 onward
                            // the page shows again.
                            val diff = System.currentTimeMillis() - deprecatedId.hideTimeMs
                            (diff < ONE_DAY_IN_MILI).also {
                                Logger.v(TAG, "ID(${deprecatedId.id}) : CurrentTime(${System.currentTimeMillis()}) - HideTime(${deprecatedId.hideTimeMs}) = $diff ${if (it) "<" else ">="} OneDay($ONE_DAY_IN_MILI)")
                            }
                        }
                    }.also {
                        Logger.v(TAG, "ID(${deprecatedId.id}, ${deprecatedId.hideType}) : ${if (it) {"HIDE"} else {"SHOW"}}")
                    }
                }

                if (isDisableId) {
                    tempHideIdList.add(deprecatedId)
                }
            }
            saveHideIdList(tempHideIdList)

            // Keeps the original page order, minus the hidden ids.
            val filteredDetailPageInfos = imageNoticeInfo.pageList.filter { detailPageInfo ->
                !tempHideIdList.any { it.id == detailPageInfo.imageNoticeId }
            }
            // When every page is hidden, no activity starts and the close callback receives null
            // at once.
            if (filteredDetailPageInfos.isEmpty()) {
                Logger.v(TAG,"pageList.isEmpty()")
                removeSession(sessionId, null)
            } else {
                launchActivity(activity, conf, sessionId, imageNoticeInfo.footerHeight, filteredDetailPageInfos)
            }
        }
    }

    /**
     * Takes no session id and targets the latest one. It finishes that session's activity if one
     * is registered, then notifies and clears the session.
     */
    fun close(exception: GamebaseException?) {
        sessionCounter.get().let { sessionId ->
            activityMap.get()[sessionId]?.finish()

            removeSession(sessionId, exception)
        }
    }

    fun setLegacy(isLegacy: Boolean) {
        legacy = isLegacy
    }

    fun isLegacy(): Boolean = legacy

    /**
     * Returns the shared reference itself, so callers read and change the same per-session
     * configuration.
     */
    fun getConfigurationMap(): AtomicReference<MutableMap<Long, ImageNoticeConfiguration>> = configurationMap

    fun getActivityMap(): AtomicReference<MutableMap<Long, Activity>> = activityMap

    fun getEventCallbackMap(): AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>> = eventCallbackMap

    fun parsePageList(jsonString: String?): List<ImageNoticeInfo.PageInfo> =
            parsePageJson(jsonString)

    /**
     * Public wrapper around `buildBundle`, with the same requirement that the list is not empty.
     */
    fun createBundle(
            sessionIndex: Long,
            footerHeight: Int,
            pageInfoList: List<ImageNoticeInfo.PageInfo>) : Bundle =
            buildBundle(sessionIndex, footerHeight, pageInfoList)

    /**
     * Only the close callback is notified. Because it is removed before being called, a second
     * call for the same id finds nothing and does not call back again.
     */
    fun removeSession(sessionId: Long, exception: GamebaseException? = null) {
        // Notify the close callback and drop all session data
        closeCallbackMap.get().remove(sessionId)?.onCallback(exception)
        eventCallbackMap.get().remove(sessionId)
        parentActivityMap.get().remove(sessionId)
        configurationMap.get().remove(sessionId)
        activityMap.get().remove(sessionId)
    }

    /**
     * The result of request 142: pages still to show come back with keepActivityAlive and open in a
     * new ImageNoticeActivity over the session's game activity.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        val extras = data?.extras
        // Ends here for any other request code, for missing extras, or when the keepActivityAlive
        // flag is absent or false.
        if (requestCode != 142 || extras?.getBoolean("keepActivityAlive") != true) return
        // `getLong` gives 0 when the key is missing, which matches no session because ids start at
        // 1.
        val sessionId = extras.getLong(KEY_SESSION_INDEX)
        val activity = parentActivityMap.get()[sessionId] ?: return
        val configuration = configurationMap.get()[sessionId] ?: return
        // The flag is set again from the stored configuration, and the same extras start the next
        // activity with 142. The chain therefore continues until a result lacks keepActivityAlive.
        extras.putBoolean(KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME, configuration.isAutoCloseByCustomScheme)
        ActivityLauncher.startActivityForResult(activity, ImageNoticeActivity::class.java, configuration.backgroundColor, extras, 142)
    }

    /**
     * Uses request code 142, the code `onActivityResult` checks before continuing the page chain.
     */
    private fun launchActivity(activity: Activity, configuration: ImageNoticeConfiguration, sessionIndex: Long, footerHeight: Int, pageInfoList: List<ImageNoticeInfo.PageInfo>) {
        val bundle = buildBundle(sessionIndex, footerHeight, pageInfoList).apply {
            putBoolean(KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME, configuration.isAutoCloseByCustomScheme)
        }
        ActivityLauncher.startActivityForResult(activity, ImageNoticeActivity::class.java, configuration.backgroundColor, bundle, 142)
    }

    /**
     * A null or empty string gives an empty list, while malformed JSON makes JSONArray throw to
     * the caller. Each element is read as a string and parsed on its own.
     */
    private fun parsePageJson(jsonString: String?): List<ImageNoticeInfo.PageInfo> {
        return if (jsonString.isNullOrEmpty()) {
            emptyList()
        } else {
            val jsonArray = JSONArray(jsonString)
            (0 until jsonArray.length()).map {
                JsonUtil.fromJson(jsonArray.getString(it), ImageNoticeInfo.PageInfo::class.java)
            }
        }
    }

    /**
     * If any element cannot be read as a long, the whole list is discarded and an empty list is
     * returned.
     */
    private fun parseHideIds(jsonObject: JSONArray): List<Long> = try {
        mutableListOf<Long>().apply {
            (0 until jsonObject.length()).forEach { index ->
                add(jsonObject.getLong(index))
            }
        }
    } catch (e: Exception) {
        emptyList()
    }

    private fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Tries two stored formats in order: first the object form written by `saveHideIdList`, then a
     * plain JSON array of ids. An unreadable or failed preference read yields an empty list.
     */
    private fun loadHideIdList(): MutableList<HideIdInfo> {
        val hideListInPreference = try {
            PreferencesUtil.getEncryptedString(KEY_DATA_HIDE_ID_LIST, "")
        } catch (e: Exception) {
            return mutableListOf()
        }

        try {
            // Entries missing a time are stamped with the current time, and entries missing a type
            // become HIDE_24_HOURS, so they act as hidden for one day from this load.
            return ValueObject.fromJson(hideListInPreference!!, HideInfoConverter::class.java).hideIdList!!.filterNotNull().map { HideIdInfo(it.id, it.hideTimeMs ?: currentTimeMillis(), it.hideType ?: "HIDE_24_HOURS") }.toMutableList()
        } catch (e: Exception) {
            // noop
        }

        try {
            // The plain array form carries only ids, so HideIdInfo's other fields come from its
            // own defaults.
            return JSONArray(hideListInPreference).let {
                parseHideIds(it).map { id ->
                    HideIdInfo(id)
                }.toMutableList()
            }
        } catch (e: Exception) {
            // noop
        }

        return mutableListOf()
    }

    fun getCurrentTime(): Long = currentTimeMillis()

    /**
     * A duplicate id is not added again, so its first hide time and type stay. The list is still
     * saved, which rewrites older array data in the object form.
     */
    private fun addHideId(id: Long) {
        val deprecatedIdList = loadHideIdList()

        deprecatedIdList.find { it.id == id }?.let {
            Logger.v(TAG, "addHideIdToPreference() canceled. The same id is already exist.")
        } ?: run {
            deprecatedIdList.add(HideIdInfo(id))
            Logger.v(TAG, "addHideIdToPreference($id)")
        }

        saveHideIdList(deprecatedIdList)
    }

    private fun saveHideIdList(list: List<HideIdInfo>) {
        // Always written in the object form, the format `loadHideIdList` tries first.
        val json = HideInfoConverter(list.map { HideInfoConverter.InnerHideIdInfo(it.id, it.hideTimeMs, it.hideType) }).toString()
        Logger.v(TAG, "putHideListToPreference() : $json")
        PreferencesUtil.putEncryptedString(KEY_DATA_HIDE_ID_LIST, json)
    }
    
    private fun buildBundle(sessionIndex: Long, footerHeight: Int, pageInfoList: List<ImageNoticeInfo.PageInfo>) : Bundle {
        // `first()` throws NoSuchElementException on an empty list, so callers must pass at least
        // one page.
        val currentPage = pageInfoList.first().let {
            JsonUtil.toJson(it)
        }

        // The remaining pages are stored as a JSON array of JSON strings. With a single page this
        // is an empty array, which is still put into the Bundle.
        val nextPages = try {
            pageInfoList.drop(1)
        } catch (e: Exception) {
            null
        }?.let {
            val jsonArray = JSONArray()
            it.forEach {
                jsonArray.put(JsonUtil.toJson(it))
            }
            jsonArray.toString()
        }

        return Bundle().apply {
            putString(KEY_ACTIVITY_PAGE_INFO, currentPage)
            nextPages?.let { putString(KEY_ACTIVITY_NEXT_PAGE_INFOS, it) }
            putLong(KEY_SESSION_INDEX, sessionIndex)
            putInt(KEY_ACTIVITY_FOOTER_HEIGHT, footerHeight)
        }
    }

    fun applyGuidelines(activity: Activity, width: Int, height: Int, footerHeight: Int) {
        // 200 dp in pixels. Below it serves as the lower bound on the width of a height-limited
        // image.
        val minimumImageHeight = dpToPixels(activity, 200)
        val footerPx = dpToPixels(activity, footerHeight).roundToInt()

        var imageWidth = width.toFloat()
        var imageHeight = height.toFloat()

        // Reset image ratio
        if (width < 1 || height < 1) {
            Logger.w(TAG, "imageInfo = (${imageWidth}, ${imageHeight}).\nResize image to 4:3.")
            imageWidth = 4f
            imageHeight = 3f
        }

        // Get screen/display size
        val displayMetrics = DisplayMetrics().apply {
            activity.windowManager.defaultDisplay.getMetrics(this)
        }
        val metricSize = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val displaySize = Point().apply {
            activity.windowManager.defaultDisplay.getSize(this)
        }

        // Maximum boundary size
        val boundaryMaxWidth = metricSize.x * 0.8f
        val boundaryMaxHeight = metricSize.y * 0.9f - footerPx

        // Separate between width-fixed and height-fixed
        val fixedImageHeight: Float
        val fixedImageWidth: Float

        // This cross-multiplied ratio test is true when the image is relatively wider than the
        // box, so the code fixes the height and derives the width. Example: a 1000x2000 px screen
        // with a 100 px footer gives an 800x1700 box. A 400x300 image compares 240000 with 680000,
        // so the else branch runs: width is fixed at 800 and height becomes 600.
        if (boundaryMaxWidth * imageHeight > boundaryMaxHeight * imageWidth) {
            // height-fixed image size
            fixedImageHeight = boundaryMaxHeight
            val heightFixedWidth = (fixedImageHeight * imageWidth) / imageHeight

            if (heightFixedWidth < minimumImageHeight) {
                // The minimum width is secured, so the result may differ from the original aspect ratio.
                Logger.w(TAG, "The calculated width($heightFixedWidth) is smaller than limit($minimumImageHeight).\nTo ensure a minimum area, the aspect ratio of the image will be different from what you want.")
                fixedImageWidth = minimumImageHeight
            } else {
                fixedImageWidth = heightFixedWidth
            }
        } else {
            // width-fixed image size
            fixedImageWidth = boundaryMaxWidth
            fixedImageHeight = (fixedImageWidth * imageHeight) / imageWidth
        }

        // Final image size
        val resultWidth = fixedImageWidth
        val resultHeight = fixedImageHeight + footerPx

        // Calculate ratio
        val topGuideValue = (1f - (resultHeight / displaySize.y)) / 2
        val bottomGuideValue = 1f - topGuideValue

        val leftGuideValue = (1f - (resultWidth / displaySize.x)) / 2
        val rightGuideValue = 1f - leftGuideValue

        // Apply layout guide
        activity.findViewById<Guideline>(R.id.guideline_top)?.setGuidelinePercent(topGuideValue)
        activity.findViewById<Guideline>(R.id.guideline_bottom)?.setGuidelinePercent(bottomGuideValue)
        activity.findViewById<Guideline>(R.id.guideline_left)?.setGuidelinePercent(leftGuideValue)
        activity.findViewById<Guideline>(R.id.guideline_right)?.setGuidelinePercent(rightGuideValue)
    }

    /**
     * Multiplies by screen density without rounding. For example, 50 dp at density 2.0 gives 100
     * px.
     */
    fun dpToPixels(activity: Activity, dp: Int): Float {
        val density = activity.applicationContext.resources.displayMetrics.density
        Logger.v(TAG, "density = $density")
        return dp * density
    }

    /**
     * Persists a page id as hidden through `addHideId`, passing only the id to HideIdInfo.
     */
    fun hideNoticeId(id: Long) {
        addHideId(id)
    }
}
