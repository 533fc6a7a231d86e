/*
 * Draws one holiday entry as a custom View. It shows two title rows, then for each tuple its
 * wrapped text, its state codes each followed by the category in parentheses, and a faint rounded
 * bar beside the block, with a separator line at the bottom. onMeasure has to run before onDraw:
 * it wraps the text, fills subItems from reused pool objects and computes each block's height, and
 * onDraw lays blocks out from those heights. data must be assigned before measuring. Colors are
 * fixed once during construction from the theme and preferences.
 */
package com.talmelio.v3.basecal.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.settings.AppPreferences
import app.settings.DensityUtil
import app.settings.ThemeColors
import com.talmelio.basecal.R
import com.talmelio.widgets.FontManager
import holiday.data.HolidayEntry
import holiday.data.StateCode

class HolidayItemView  constructor(context: Context, dataPool: Int) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val darkTheme: Boolean = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03")
    /**
     * initColors overwrites this at the end of construction with defaultColorDark.
     */
    var textColor: Int = if (darkTheme) Color.parseColor("#9E9E9E") else AppPreferences.getInstance().getTextColor(context)

    var cellBack: Int = 0xFFFAFAFA.toInt()
    var cellBackOdd: Int = 0xFFF5F5F5.toInt()
    var defaultColorDark: Int = 0xFF01579B.toInt()
    var defaultColorSemiDark: Int = 0xCF01579B.toInt()
    var subTextColor: Int = 0xFF424242.toInt()
    var subTextSecColor = 0xFF757575.toInt()
    var lineSepColor = 0xFFE0E0E0.toInt()
    val backColor: Int = if (darkTheme) ThemeColors.colorFor(ThemeColors.ColorRole.DARK_SUB_ACTION_BAR) else Color.WHITE
    /**
     * One object per possible tuple is allocated once and reused on every measure, indexed by
     * tuple position.
     */
    private var itemPool: MutableList<DisplayProcessedData> = ArrayList()
    val subItems: MutableList<DisplayProcessedData> = ArrayList()
    private val rowHeight = DensityUtil.dpToPx(resources, 36f)
    private val margin = DensityUtil.dpToPx(resources, 12f)
    private val lineSpacing = DensityUtil.dpToPx(resources, 4f)
    private val titleTextSize = DensityUtil.dpToPx(resources, 18f)
    private val itemTextSize= DensityUtil.dpToPx(resources, 21f)
    /**
     * Uses the screen width, not the parent's, both for the measured width and for the wrap limit.
     */
    private val viewWidth = context.resources.displayMetrics.widthPixels
    private var cardRect = RectF(0F, 0F, 0F, 0F)
    private val textBounds = Rect()
    private val dayArray = context.resources.getStringArray(R.array.day_name_short)
    var position = 0
    lateinit var data: HolidayEntry

    init {
        initColors()
        paint.apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            // The size and color set here are replaced in onDraw before anything is drawn.
            textSize = 0F
            color = Color.RED
            typeface = FontManager.getInstance().getBoldTypeface(context)
        }
        for (i in 0 until dataPool) {
            itemPool.add(DisplayProcessedData(ArrayList(), 0F, ArrayList()))
        }
    }

    /**
     * Order matters: the blue-text preference picks the accent pair first, the dark theme then
     * overrides every color, and textColor finally copies defaultColorDark.
     */
    private fun initColors() {
        if (AppPreferences.getInstance().isBlueText(context)) {
            defaultColorDark = 0xFF01579B.toInt()
            defaultColorSemiDark = 0xFF1565C0.toInt()
        } else {
            defaultColorDark = 0xFF212121.toInt()
            defaultColorSemiDark = 0xFF424242.toInt()
        }

        if (darkTheme) {
            cellBack = 0xFF212121.toInt()
            cellBackOdd = 0xFF242424.toInt()
            textColor = 0xFF424242.toInt()
            defaultColorDark = 0xFFE0E0E0.toInt()
            defaultColorSemiDark = 0xFFBDBDBD.toInt()
            lineSepColor = 0x75616161
            subTextColor = 0xFF9E9E9E.toInt()
            subTextSecColor = 0xFF757575.toInt()
        } else {cellBack = 0xFFFAFAFA.toInt()}
        textColor = defaultColorDark
    }

    // Splits the text at whitespace into lines that fit within maxWidth
    private fun wrapText(text: String, paint: Paint, maxWidth: Float): List<String> {
        var remainingText = text; val lines = ArrayList<String>()
        val textWidth = paint.measureText(remainingText)
        if (textWidth > maxWidth) {
            // Estimates characters per line from the average width. Example: a 30-character text
            // 300px wide gives 10px per character, so maxWidth 120 allows 12.
            val aveCharWidth = textWidth / remainingText.length
            val totalChars = (maxWidth / aveCharWidth).toInt()
            while (remainingText.length > totalChars) {
                // Scans back from the limit to whitespace. If there is none, the line breaks at
                // the limit, and at least 1 so the loop always shrinks the text.
                var index = totalChars; while (index > 0 && remainingText.substring(index, index + 1).isNotBlank()) index--
                if (index == 0) index = maxOf(totalChars, 1)
                lines.add(remainingText.substring(0, index).trim())
                remainingText = remainingText.substring(index, remainingText.length)
            }
            remainingText = remainingText.trim()
        }
        // Text that already fits comes back as one untrimmed line.
        lines.add(remainingText); return lines
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.apply {
            paint.color = defaultColorSemiDark
            paint.strokeWidth = 2F
            // Alternates backgrounds by adapter position parity.
            drawColor(if (position % 2 == 0) cellBack else cellBackOdd)
            paint.textAlign = Paint.Align.LEFT; paint.textSize = titleTextSize
            // A baseline at half a row plus a third of the text size roughly centers the title in
            // the first row.
            drawText(data.titles.topLeft, margin, rowHeight / 2 + paint.textSize / 3, paint)
            paint.textAlign = Paint.Align.RIGHT
            drawText(data.titles.topRight, viewWidth - margin, rowHeight / 2 + paint.textSize / 3, paint)
            // Dividing by 1.618 makes the secondary size: 18dp becomes about 11.1dp.
            paint.textSize = titleTextSize / 1.618F; paint.textAlign = Paint.Align.LEFT
            val y = rowHeight + paint.textSize / 2
            drawText(data.titles.bottomLeft, margin, y, paint)
            paint.textAlign = Paint.Align.RIGHT
            drawText(data.titles.bottomRight, this@HolidayItemView.width - margin, y, paint)
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = itemTextSize
            var y2 = y + 2 * lineSpacing
            // Same as spaceHeight in onMeasure, so each code row advances by exactly the height
            // that was measured for it.
            val extraHeight = titleTextSize / 1.618F + lineSpacing * 2
            val indent = margin * 2.25F
            paint.color = textColor
            subItems.forEach {
                var y3 = y2 + rowHeight/2
                paint.color = textColor
                it.lines.forEachIndexed { index, line ->
                    paint.textSize = itemTextSize
                    y3 = y2 + rowHeight/2
                    // The first line centers in its row, and later lines step down a full
                    // rowHeight each.
                    if (index > 0) y3 = y2 + index * rowHeight + paint.textSize / 2
                    drawText(line, indent, y3 + paint.textSize / 2, paint)
                    // Shrinking after each line leaves the small size set for the gap that
                    // follows.
                    paint.textSize = itemTextSize / 1.618F
                }
                y3 += paint.textSize + 3 * lineSpacing
                it.codes.forEach { code ->
                    paint.isFakeBoldText = true
                    // The bold state text's width places the category right after it.
                    paint.getTextBounds(code.state, 0, code.state.length, textBounds)
                    paint.color = textColor
                    drawText(code.state, indent, y3 + paint.textSize / 2, paint)
                    paint.isFakeBoldText = false
                    paint.color = defaultColorSemiDark
                    drawText(" (${code.category})", indent + textBounds.width(), y3 + paint.textSize / 2, paint)
                    y3 += extraHeight
                }
                // A narrow bar from margin to 1.25 × margin, spanning from just below the block's
                // first row to lineSpacing above its end; a radius of half the height rounds its
                // ends.
                cardRect.set(margin, y2 + rowHeight/2.5F, margin / 4F + margin, it.height + y2 -1 * lineSpacing)
                // Translucent, in whatever color the paint holds last: the category color after
                // any code, else textColor.
                paint.alpha = 100
                drawRoundRect(cardRect, cardRect.height()/2, cardRect.height()/2, paint)
                paint.alpha = 255
                // Moves to the next block using the height computed in onMeasure.
                y2 += it.height
            }
            paint.color = lineSepColor
            drawLine(0F, this@HolidayItemView.height.toFloat(), this@HolidayItemView.width.toFloat(), this@HolidayItemView.height.toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rowHeight = DensityUtil.dpToPx(resources, 36f)
        var totalHeight = 0F
        // Wrapping must measure at the same size the lines are drawn with.
        paint.textSize = itemTextSize
        val spaceHeight = titleTextSize / 1.618F + lineSpacing * 2
        subItems.clear()
        data.tuples.forEachIndexed { i, tuple ->
            val lines = wrapText(tuple.text, paint, viewWidth - 4 * margin)
            val numRows = lines.size
            val topHeight = numRows * rowHeight
            // Example: 2 lines, 3 codes and moon true give 2 × rowHeight + 4 × spaceHeight.
            val itemHeight = topHeight + (if (tuple.moon) tuple.codes.size + 1 else tuple.codes.size) * spaceHeight
            totalHeight += itemHeight
            val item = itemPool[i]
            item.lines = lines; item.height = itemHeight
            // A fresh list keeps the moon row from being added to the tuple's own codes.
            item.codes = ArrayList(); item.codes.addAll(tuple.codes)
            // The moon row is a code with an empty state and the resource string as its category.
            if (tuple.moon) item.codes.add(StateCode("", context.getString(R.string.moon_dependency)))
            subItems.add(item)
        }
        // Ignores the measure specs and adds two rows' height for the title area.
        setMeasuredDimension(viewWidth, (totalHeight + 2 * rowHeight).toInt())
    }
}
