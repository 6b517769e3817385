/*
 * Lets the user drag a subtitle indicator inside a preview frame whose aspect ratio comes from the
 * intent. It saves the resulting 0–100 position back to the draft store for the script. The stored
 * position is loaded first. After layout, the preview height is derived from the ratio and the
 * indicator is placed from the percentage. Dragging then converts the indicator's Y back into a
 * percentage, and confirming writes it to the store and closes the page.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.repository.AiComicSubtitleDraftStore
import kotlin.math.roundToInt

/**
 * 自由编辑字幕位置页。
 *
 * 用户在预览框中拖动指示条，底部百分比实时更新，确认后回填草稿里的字幕位置。
 */
class AiComicSubtitlePositionActivity : BaseActivity() {

    companion object {
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        /**
         * Accepts text such as "9:16" or "4/3"; a missing or blank value falls back to 9:16.
         */
        const val EXTRA_RATIO_TEXT = "extra_ratio_text"
    }

    private lateinit var rootView: View
    private lateinit var previewCard: FrameLayout
    private lateinit var previewView: FrameLayout
    private lateinit var indicatorView: TextView
    private lateinit var positionValueView: TextView
    private lateinit var confirmView: TextView

    /** 当前草稿脚本 id，用来回写字幕位置。 */
    private var scriptId: String = ""

    /** 画面比例文本，默认 9:16，用于计算预览框尺寸。 */
    private var ratioText: String = "9:16"

    /** 手柄在画面中的当前位置百分比，100 顶部，0 底部。 */
    private var currentPosition: Int = 25

    /** 手柄拖拽前的上一帧 Y 坐标，用来计算差值。 */
    private var lastRawY: Float = 0f

    /**
     * 初始化预览、默认位置和手柄拖拽监听。
     */
    override fun initView() {
        rootView = findViewById(R.id.rootView)
        previewCard = findViewById(R.id.fl_subtitle_position_preview_card)
        previewView = findViewById(R.id.fl_subtitle_position_preview)
        indicatorView = findViewById(R.id.tv_subtitle_position_indicator)
        positionValueView = findViewById(R.id.tv_subtitle_position_value)
        confirmView = findViewById(R.id.tv_subtitle_position_confirm)

        applyImmersionBar(rootView)
        setTitleWithView("字幕位置")

        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        ratioText = intent.getStringExtra(EXTRA_RATIO_TEXT).orEmpty().ifBlank { "9:16" }
        // The position is read before layout, but it can only be turned into a Y offset once view
        // sizes are known.
        currentPosition = AiComicSubtitleDraftStore.getFontPosition(scriptId)

        // Posting waits for the card to be measured, so the widths used for sizing are non-zero.
        previewCard.post {
            updatePreviewRatio()
            applyCurrentPosition()
        }

        indicatorView.setOnTouchListener { _, event -> handleIndicatorDrag(event) }
        confirmView.setOnClickListener { view ->
            AiComicSubtitleDraftStore.saveFontPosition(scriptId, currentPosition)
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_subtitle_position
    }

    /**
     * 拖动指示条调整字幕位置。
     *
     * @param event 触摸事件。
     * @return 是否消费事件。
     */
    private fun handleIndicatorDrag(event: MotionEvent): Boolean {
        val previewHeight = previewView.height
        // maxY is the indicator's travel range. It is zero before layout or when the indicator is
        // as tall as the preview; then touches are consumed but nothing moves.
        val maxY = (previewHeight - indicatorView.height).coerceAtLeast(0)
        if (maxY == 0) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // rawY is in screen coordinates, so the delta is unaffected by the indicator
                // moving under the finger.
                val deltaY = event.rawY - lastRawY
                // Clamped so the indicator stays inside the preview; e.g. y 390 plus delta 30 with
                // maxY 400 stops at 400.
                val nextY = (indicatorView.y + deltaY).coerceIn(0f, maxY.toFloat())
                indicatorView.y = nextY
                currentPosition = yToPosition(nextY, maxY)
                updatePositionValue()
                lastRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPosition = yToPosition(indicatorView.y, maxY)
                updatePositionValue()
                return true
            }
        }
        // Other actions, such as extra pointers, are not consumed.
        return false
    }

    /**
     * 根据当前比例更新预览框高度。
     */
    private fun updatePreviewRatio() {
        val (ratioWidth, ratioHeight) = parseRatio(ratioText)
        // If the preview is not yet measured, the card's inner width is used instead.
        val maxWidth = previewView.width.takeIf { it > 0 } ?: previewCard.width - previewCard.paddingStart - previewCard.paddingEnd
        if (maxWidth <= 0) return
        // For 9:16 and a width of 360, the height is 360 × 16 / 9 = 640.
        val height = (maxWidth * ratioHeight / ratioWidth).roundToInt()

        val params = previewView.layoutParams
        params.height = height.coerceAtLeast(180)
        previewView.layoutParams = params
        previewView.requestLayout()
        // The new height only applies after the next layout pass, so the indicator is repositioned
        // again afterwards.
        previewView.post {
            applyCurrentPosition()
        }
    }

    /**
     * 根据草稿中的百分比恢复手柄位置。
     */
    private fun applyCurrentPosition() {
        val maxY = (previewView.height - indicatorView.height).coerceAtLeast(0)
        if (maxY == 0) {
            indicatorView.y = 0f
        } else {
            // Top is 100% and bottom is 0%; e.g. maxY 400 and position 25 give y = 400 × 0.75 =
            // 300.
            indicatorView.y = maxY * (1f - currentPosition.coerceIn(0, 100) / 100f)
        }
        updatePositionValue()
    }

    /**
     * 将手柄 Y 坐标换算成百分比。
     *
     * @param y 手柄在预览框中的 Y 坐标，top 为最大位置。
     * @param maxY 手柄可移动的最大 Y 坐标。
     * @return 百分比位置。
     */
    private fun yToPosition(y: Float, maxY: Int): Int {
        if (maxY <= 0) return currentPosition
        // Inverse of the placement formula: y 300 with maxY 400 gives 100 − 75 = 25.
        return (100f - y / maxY * 100f).roundToInt().coerceIn(0, 100)
    }

    /**
     * 更新底部位置文案。
     */
    private fun updatePositionValue() {
        positionValueView.text = "当前位置 ${currentPosition.coerceIn(0, 100)}%"
    }

    /**
     * @param value 比例文本，如 9:16、4:3。
     * @return 宽高 Pair。
     */
    private fun parseRatio(value: String): Pair<Float, Float> {
        // Non-numeric or non-positive parts fall back to 9 and 16, which keeps the division in the
        // height calculation away from zero.
        val parts = value.replace(":", "/").split("/")
        val width = parts.getOrNull(0)?.toFloatOrNull() ?: 9f
        val height = parts.getOrNull(1)?.toFloatOrNull() ?: 16f
        return if (width <= 0f || height <= 0f) 9f to 16f else width to height
    }
}
