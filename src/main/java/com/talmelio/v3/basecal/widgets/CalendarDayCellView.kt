/*
 * Draws one day row of a calendar list: a large date number in a square on the left, a secondary
 * month label under it, the weekday names across the top, wrapped text blocks with optional icons
 * from dataItem.specials, and coloured pills from dataItem.shuvoList. onMeasure does the layout
 * work. It builds cellContents and eventPills, sets satSuffix and ordinalPrefix, and computes the
 * height. onDraw only paints from that state, so dataItem must be assigned and a measure pass must
 * run before drawing. onTouchEvent consumes down and up events.
 */
package com.talmelio.v3.basecal.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import app.bitmap.BitmapCache
import app.settings.DensityUtil
import com.talmelio.basecal.R
import com.talmelio.v2.basecal.widget.ThemedCellView
import com.talmelio.v2.help.database.model.CellData
import com.talmelio.widgets.FontManager

/**
 * displayDensity multiplies the base sizes in init, before DensityUtil.scaled converts them, so
 * every derived height follows it.
 */
class CalendarDayCellView(ctx: Context, displayDensity: Float) : ThemedCellView(ctx) {

    /**
     * Assign this before the first measure; every getter below and both onMeasure and onDraw read
     * it.
     */
    lateinit var dataItem: ProcessedListItem
    /**
     * pickTextColor passes this to isBitSet together with day - 1.
     */
    var holiMarker: Long = 0
    /** The day's Hijri date, drawn before the English weekday; empty for none. */
    var hijriText: String = ""
    /**
     * Indexed by weekIndex, so weekIndex must be in 0..6; isSunday treats 0 as Sunday.
     */
    val engWeekDays: Array<String>
    /**
     * Set in onMeasure and appended to the full weekday name in onDraw.
     */
    private var satSuffix: String = ""
    /**
     * Set in onMeasure to "2ND ", "4TH " or empty, and drawn between hijriText and the English
     * weekday.
     */
    private var ordinalPrefix: String
    private var specialEventTypes: Array<String>
    private val fillPaint: Paint
    private var textPaint: Paint
    /**
     * Side of the date square on the left; the text column starts at cellHeight + 3 *
     * horizontalMargin.
     */
    val cellHeight: Float
    val textHeight: Float
    /**
     * Equal to textHeight * 1.618; used as the icon bitmap size and as the side of the icon
     * backdrop.
     */
    private var pillHeight: Float
    /**
     * Any value other than ALL or SPECIALS makes createPill colour matching pills one fixed colour
     * and all others another.
     */
    var activeFilter: DayFilter
    private var horizontalMargin: Float = 0f
    private var verticalMargin: Float = 0f
    /**
     * Shared scratch rectangle; onDraw, fillRoundRect and drawPill each overwrite it before
     * drawing.
     */
    var rf: RectF
    private var pillColors: IntArray
    private var shuvokormoNames: Array<String>
    /**
     * Rebuilt by onMeasure and only painted by onDraw.
     */
    private val eventPills: MutableList<PillBox>
    val weekTextHeight: Float
    /**
     * Floor for the row height, equal to cellHeight + weekTextHeight.
     */
    val minHeight: Float
    /**
     * Text blocks built by onMeasure through buildCell, in the order of dataItem.specials.
     */
    private val cellContents: ArrayList<InfoBit>
    private var fullDayNames: Array<String>
    val secMonths: Array<String>
    /**
     * Scratch bounds reused by every getTextBounds call.
     */
    private val tmpBounds: Rect

    val isSunday: Boolean
        get() = dataItem.weekIndex == 0

    val day: Int
        get() = dataItem.day

    val secondaryYear: String
        get() = dataItem.secYear

    val secondaryMonthText: String
        get() = dataItem.secMonText

    /**
     * Joins the entry's text with its event type name, loads an optional icon and packs the words
     * into lines. data.ct must index specialEventTypes. If data.i is null or names no drawable,
     * resId is 0 and the block has no icon.
     */
    private fun buildCell(data: CellData, availableWidth: Float): InfoBit {
        val eventDesc = specialEventTypes[data.ct]
        val fullText = data.t + " " + eventDesc
        val fnIcon = data.i

        val resId = fnIcon?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
        var icon: Bitmap? = null
        if (resId != 0) {
            val tmpSize = pillHeight.toInt()
            icon = BitmapCache.getInstance().loadBitmap(context, resId, tmpSize, tmpSize, fnIcon, darkTheme)
        }

        // measureText below depends on this size; onDraw draws the lines at the same textHeight /
        // 1.75f, so the packed lines still fit.
        textPaint.textSize = textHeight / 1.75f
        val wordsSplit = fullText.split(" ")
        val lines = ArrayList<String>()
        val split = ArrayList<String>()
        val lineBuilder = StringBuilder()
        // A word wider than availableWidth comes back from wrapText as several pieces; other words
        // come back whole.
        for (word in wordsSplit) {
            split.addAll(wrapText(word, textPaint, availableWidth))
        }

        // fill each line with whole words until the available width is reached
        var sum = 0f
        var idx = 0
        // Example with availableWidth 100 and pieces "a", "b", "c" each 40 wide with their space:
        // sum reaches 40, then 80, then 120, which flushes "a b ". The sum resets and "c " starts
        // the next line, giving ["a b ", "c "].
        while (idx < split.size) {
            val `var` = split[idx] + " "
            val textWidth = textPaint.measureText(`var`)
            sum += textWidth
            // The measured width includes a trailing space. When a word would bring the running
            // width to availableWidth or beyond, the current line is flushed, sum resets and the
            // same word is tried again on a fresh line; a word that starts an empty line is always kept.
            if (sum < availableWidth || lineBuilder.isEmpty()) {
                lineBuilder.append(`var`)
                idx++
            } else {
                lines.add(lineBuilder.toString())
                lineBuilder.clear()
                sum = 0f
            }
        }

        // Flushes the last partial line; every line keeps the trailing space added during packing.
        lines.add(lineBuilder.toString())
        return InfoBit(icon, lines)
    }

    /**
     * Returns backgroundColor for Sunday or when isBitSet is true for index day - 1 (day 5 checks
     * index 4). Otherwise it returns secondaryFontColor.
     */
    private fun pickTextColor(): Int {
        return if (dataItem.weekIndex != 0 && !isBitSet(dataItem.day - 1, holiMarker))
            secondaryFontColor
        else
            backgroundColor
    }

    /**
     * Starts at r.height() * hMargin and lowers the size by 1 until the text bounds are no taller
     * than r.height() * hMargin and no wider than r.width() * vMargin. onDraw passes 0.75f and
     * 0.65f, so a 96 × 36 rect starts at 23.4 with a width limit of 72.
     */
    private fun fitTextSize(r: RectF, p: Paint, text: String, vMargin: Float, hMargin: Float) {
        var size = r.height() * hMargin
        p.textSize = size
        val maxHeight = r.height() * hMargin
        val maxWidth = r.width() * vMargin
        val numOfChars = text.length
        p.getTextBounds(text, 0, numOfChars, tmpBounds)

        while (tmpBounds.height() > maxHeight || tmpBounds.width() > maxWidth) {
            p.textSize = --size
            p.getTextBounds(text, 0, numOfChars, tmpBounds)
        }
    }

    /**
     * Estimates one character's width as the text's measured width divided by its length, then
     * takes len, the number of characters that fit maxWidth. Text that fits is returned whole.
     * Example: 25 chars measuring 250 with maxWidth 100 gives len 10, producing two 10-char pieces
     * and then the trimmed 5-char rest.
     */
    private fun wrapText(text: String, paint: Paint, maxWidth: Float): List<String> {
        var text = text
        var size = text.length
        var pos: Int
        val len: Int
        val size1 = paint.measureText(text)
        val charSize = size1 / size // the estimated width of a character
        len = (maxWidth / charSize).toInt()
        size = len
        val wList = mutableListOf<String>() // will hold all the strings, using wrapped text

        if (size1 > maxWidth) {
            while (text.length > len) {
                // In buildCell each call gets a single space-split word, so the blank search
                // usually reaches 0 and the cut falls at len.
                pos = len
                // Steps back from len to the nearest blank so a break falls between words; with no
                // blank the text is cut at len.
                while (pos > 0 && text.substring(pos, pos + 1).isNotBlank()) {
                    pos--
                }
                if (pos == 0) pos = len

                size = pos
                val spli = text.substring(0, pos).trim()

                wList.add(spli)

                pos = text.length
                // The rest starts at the cut, including any blank found there; the next piece is
                // trimmed before it is added.
                text = text.substring(size, pos) // push the rest of the text into the new string.
                size = len
            }

            text = text.trim()
        }

        wList.add(text)

        return wList // return the new list of splits
    }

    /**
     * Chooses the name and colour by event index, then positions the pill. Its width is the text
     * bounds plus 2 * hMargin. If it would pass maxX, it starts a new row at startX. The top is y
     * + charHeight * row, plus verticalMargin on every row after the first.
     */
    fun createPill(row: Int, p: Paint, event: Int, hMargin: Float, startX: Float, x: Float, y: Float, charHeight: Float, maxX: Float): PillBox {
        val HALF: Float = 2f
        p.textSize = charHeight / HALF
        val pillText = shuvokormoNames[event]
        var pillColor = pillColors[event]
        if (this.activeFilter != DayFilter.ALL && this.activeFilter != DayFilter.SPECIALS) {
            // BIBAHO and EXTRABIBAHO filters both highlight pills of either code.
            if (this.activeFilter == DayFilter.EXTRABIBAHO || this.activeFilter == DayFilter.BIBAHO) {
                if (DayFilter.EXTRABIBAHO.code == event || DayFilter.BIBAHO.code == event) {
                    pillColor = -13730510
                } else
                    pillColor = -9079435
            } else if (this.activeFilter.code == event) {
                pillColor = -13730510
            } else
                pillColor = -9079435
        }
        p.getTextBounds(pillText, 0, pillText.length, this.tmpBounds)
        val rawTextWidth = tmpBounds.width() + hMargin * HALF
        val pos: Float
        val lineCounter: Int
        var actualWidth = rawTextWidth
        val left: Float
        if (x + actualWidth > maxX) {
            pos = startX
            lineCounter = row + 1
            val extraHeight = if (lineCounter == 0) 0f else verticalMargin
            left = y + extraHeight + charHeight * lineCounter
        } else {
            pos = x
            lineCounter = row
            val extraHeight = if (row == 0) 0f else verticalMargin
            left = y + extraHeight + charHeight * row
        }
        // PillBox receives the box edges inset by 2 vertically, then the centre y, centre x, row,
        // text and colour. Example: y 200, charHeight 60, verticalMargin 8, row 1 gives an edge of
        // 268, a box from 270 to 326 and a centre y of 298.
        return PillBox(pos, left + HALF, pos + actualWidth, (left + charHeight - HALF), left + charHeight / HALF, actualWidth / HALF + pos, lineCounter, pillText, pillColor)
    }

    /**
     * The corner radius is a sixth of rect's height, but rf is what gets filled; onDraw passes rf
     * itself, having set it just before.
     */
    fun fillRoundRect(c: Canvas, rect: RectF, color: Int) {
        val h = rect.height()
        fillPaint.color = color
        c.drawRoundRect(rf, h / 6f, h / 6f, fillPaint)
    }

    /**
     * Fills the pill's rounded box in its colour, then draws its name centred. The text size is
     * half the box height, and the baseline sits a quarter of that size below the middle.
     */
    private fun drawPill(c: Canvas, pb: PillBox) {
        this.rf.set(pb.left, pb.top, pb.right, pb.bottom)
        val h = rf.height()
        this.fillPaint.color = pb.color
        this.fillPaint.textSize = h / 2f
        c.drawRoundRect(rf, h / 6f, h / 6f, this.fillPaint)
        // -1 is opaque white.
        this.fillPaint.color = if (this.darkTheme) 4292927712L.toInt() else -1
        this.fillPaint.textAlign = Paint.Align.CENTER
        c.drawText(pb.text, pb.centerX, this.rf.top + this.rf.height() / 2f + this.fillPaint.textSize / 4f, this.fillPaint)
    }

    /**
     * Paints in this order: panel, today's highlight, right edge bar, bottom divider, date number,
     * month label, weekday texts, content blocks, pills and finally the animation overlay. Later
     * layers cover earlier ones.
     */
    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        if (c == null)
            return
        val screenWidth = width.toFloat()
        val DOUBLE = 2f
        var dayStr = ""
        isBitSet(dataItem.day, holiMarker)
        c.drawColor(this.panelColor)
        if (dataItem.today) {
            // Today's highlight is the date square inset by half the vertical margin, with a
            // corner radius of half its height so it is fully rounded.
            rf.set(this.horizontalMargin + this.verticalMargin / 2f, this.verticalMargin + this.verticalMargin / DOUBLE, (this.horizontalMargin + this.cellHeight - this.verticalMargin / 2f), (this.verticalMargin + this.cellHeight - this.verticalMargin / 2f))
            textPaint.color = if (isSunday) backgroundColor else this.highlightColor
            c.drawRoundRect(rf, rf.height() / 2, rf.height() / 2, textPaint)
        }
        textPaint.color = if (isSunday) this.backgroundColor else this.borderColor
        // A rounded bar half a horizontal margin wide runs down the right edge; it takes
        // backgroundColor on Sundays and borderColor otherwise.
        rf.set((width.toFloat() - this.horizontalMargin / DOUBLE), this.verticalMargin / DOUBLE,
                width.toFloat(), (height.toFloat() - this.verticalMargin / DOUBLE))
        c.drawRoundRect(rf, rf.height() / 2, rf.height() / 2, textPaint)
        // draw the bottom line...
        val color = this.pickTextColor()
        textPaint.color = this.borderColor
        textPaint.setStrokeWidth(2.0f)
        textPaint.textAlign = Paint.Align.CENTER
        // The divider runs along the bottom edge from the text column's start to 2 *
        // horizontalMargin from the right.
        c.drawLine(3.0f * this.horizontalMargin + this.cellHeight, height.toFloat(), screenWidth - DOUBLE * this.horizontalMargin, height.toFloat(), textPaint)

        // On a Sunday that is today, the date sits on a backgroundColor circle, so it switches to
        // black or white.
        textPaint.color = if (dataItem.today && isSunday)
            if (darkTheme) Color.BLACK else Color.WHITE
        else
            color

        textPaint.textSize = this.cellHeight / 1.618f
        this.textPaint.isFakeBoldText = true
        dayStr = dataItem.dayStr
        // Adding a third of the text size to the square's centre drops the baseline so the digits
        // sit roughly centred.
        c.drawText(dayStr, this.horizontalMargin + this.cellHeight / 2f, this.verticalMargin + this.cellHeight / 2f + this.textPaint.textSize / 3f, this.textPaint)
        this.textPaint.isFakeBoldText = false

        val ROW_HEIGHT = weekTextHeight / DOUBLE
        textPaint.textSize = ROW_HEIGHT
        textPaint.color = color

        dayStr = dataItem.secMon
        var top = this.cellHeight + this.verticalMargin + weekTextHeight / DOUBLE
        var rH = this.textPaint.textSize / 2f * 1.5f
        // The label box spans the date square's width and 1.5 × half the text size above and below
        // the label's centre; fitTextSize then shrinks the paint to fit it.
        this.rf.set(this.horizontalMargin, top - rH, this.horizontalMargin + this.cellHeight, top + rH)
        this.fitTextSize(this.rf, this.textPaint, dayStr, 0.75f, 0.65f)

        // Sunday labels get a backgroundColor box with black or white text, today's label gets a
        // highlightColor box, and other days have no box.
        if (isSunday) {
            textPaint.color = if (this.darkTheme) Color.BLACK else Color.WHITE
            fillRoundRect(c, this.rf, backgroundColor)
        } else {
            if (dataItem.today) { // is today
                fillRoundRect(c, this.rf, this.highlightColor)
            }
        }
        c.drawText(dayStr, this.horizontalMargin + this.cellHeight / DOUBLE, top + this.textPaint.textSize / 3f, this.textPaint)

        textPaint.textSize = this.textHeight / 1.75f
        textPaint.textAlign = Paint.Align.LEFT


        val iconTop = this.verticalMargin
        val left = this.horizontalMargin * 3f
        textPaint.color = color

        this.textPaint.isFakeBoldText = this.dataItem.today
        dayStr = fullDayNames[this.dataItem.weekIndex] + this.satSuffix
        top = this.textHeight / DOUBLE + iconTop
        c.drawText(dayStr, left + this.cellHeight, top + this.textPaint.textSize / 4f, this.textPaint)

        this.textPaint.textAlign = Paint.Align.RIGHT
        // Today's right-aligned text is larger, textHeight / 2.25 instead of / 2.5.
        val TEXT_HEIGHT = this.textHeight / (if (this.dataItem.today) 2.25f else 2.5f)

        this.textPaint.textSize = TEXT_HEIGHT

        this.textPaint.color = if (this.dataItem.today) if (this.darkTheme) Color.WHITE else Color.BLACK else this.shadowColor
        dayStr = hijriText + ordinalPrefix + engWeekDays[this.dataItem.weekIndex]
        c.drawText(dayStr, width.toFloat() - this.horizontalMargin * 2.0f, textHeight / 2.0f + iconTop + this.textPaint.textSize / 4.0f, textPaint)

        textPaint.isFakeBoldText = false
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = this.textHeight / 1.75f
        textPaint.color = fontColor

        // top1 is the running y cursor. An icon advances it by pillHeight + 2 * verticalMargin,
        // and each line by textHeight. In a multi-line block each line advances only three
        // quarters of that, with one quarter added back after the block. Three lines at 40
        // therefore take 100, against the 120 reserved by onMeasure.
        var top1 = iconTop + this.textHeight
        var bmp: Bitmap
        for (bit in cellContents) {
            if (bit.icon != null) {
                // A rounded square of side pillHeight in a fixed colour is painted behind each
                // icon.
                textPaint.color = 304161057
                rf.set(left + this.cellHeight, top1 + verticalMargin, (left + this.cellHeight + pillHeight), (top1 + verticalMargin + pillHeight))
                c.drawRoundRect(rf, pillHeight / 6f, pillHeight / 6f, this.textPaint)
                this.textPaint.color = Color.BLACK
                bmp = bit.icon
                c.drawBitmap(bmp, left + this.cellHeight, top1 + this.verticalMargin, this.textPaint)
                top1 += this.pillHeight + this.verticalMargin * 2f
            }
            textPaint.color = color
            for (line in bit.lines) {
                c.drawText(line, left + this.cellHeight, top1 + this.textHeight / 2f + this.textPaint.textSize / 4f, this.textPaint)
                top1 += this.textHeight
                if (bit.lines.size > 1)
                    top1 -= this.textHeight / 4f
            }
            if (bit.lines.size > 1)
                top1 += this.textHeight / 4f
        }

        // Pill positions come from onMeasure; nothing is recomputed here.
        for (pb in this.eventPills) {
            drawPill(c, pb)
        }

        if (this.animating) {
            textPaint.color = this.withAlpha(this.alpha)
            c.drawRect(0.0f, 0.0f, width.toFloat(), height.toFloat(), textPaint)
        }
    }

    /**
     * The measure specs do not affect the result: width is the display width, and height is
     * max(content, minHeight) + verticalMargin + the pill rows.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val metrics = context.getResources().displayMetrics
        var h = 0f
        val screenWidth = metrics.widthPixels.toFloat()
        val DOUBLE: Float = 2f

        val startX = this.cellHeight + 3f * this.horizontalMargin
        // Holds the width available for text at first. With a display width of 1080,
        // horizontalMargin 16 and cellHeight 96, startX is 144 and the width is 904. After
        // buildCell it is reused for the height.
        var textBlockHeight = screenWidth - DOUBLE * this.horizontalMargin - startX
        cellContents.clear()

        if (dataItem.specials != null) {
            for (data in dataItem.specials!!) {
                val bit = buildCell(data, textBlockHeight)

                if (bit.icon != null) {
                    h += pillHeight + verticalMargin * DOUBLE
                }

                // Each line is counted at a full textHeight, which is at least what onDraw uses.
                h += this.textHeight * bit.lines!!.size
                cellContents.add(bit)
            }
        }

        // One extra textHeight covers the weekday header line drawn above the blocks.
        val contentHeight = h + this.textHeight
        textBlockHeight = Math.max(contentHeight, this.minHeight)

        var hOffset = 0f
        eventPills.clear()
        if (dataItem.shuvoList != null) {
            // lay out the event pills below the text, wrapping into new rows when a row is full
            val PILL_WIDTH_MARGIN = DensityUtil.scaled(context.getResources(), 2f)
            val PILL_PADDING = PILL_WIDTH_MARGIN * 2

            // Pills start a verticalMargin below short content, or directly at contentHeight when
            // the content already exceeds minHeight.
            val startY = if (contentHeight < this.minHeight) contentHeight + this.verticalMargin else textBlockHeight
            var row = 0
            var x = startX
            for (event in dataItem.shuvoList!!) {
                // The hMargin argument is 4 × PILL_WIDTH_MARGIN, so each pill's width is its text
                // bounds plus 8 × PILL_WIDTH_MARGIN.
                val pillCreated = createPill(row, textPaint, event,
                        (PILL_PADDING * 2).toFloat(), startX, x, startY, this.weekTextHeight, (screenWidth - DOUBLE * this.horizontalMargin))
                // Each next pill starts 2 × PILL_WIDTH_MARGIN after the previous one's right edge;
                // createPill wraps it when needed.
                x = pillCreated.right.toFloat() + PILL_WIDTH_MARGIN * DOUBLE
                row = pillCreated.row
                eventPills.add(pillCreated)
            }

            // Each pill row adds weekTextHeight + verticalMargin, so row 1 with 48 and 8 adds 112.
            // The extra is dropped if content plus pills still fit under minHeight, or if the list
            // is empty.
            hOffset = ((row + 1).toFloat() * this.weekTextHeight + verticalMargin * (row + 1).toFloat())
            if (contentHeight + hOffset < minHeight) {
                hOffset = 0f
            }

            if (dataItem.shuvoList!!.isEmpty()) {
                hOffset = 0f
            }
        }

        // secSat takes precedence over forSat, both here and for ordinalPrefix.
        var satTag = when {
            dataItem.secSat -> context.getString(R.string.sat_second)
            dataItem.forSat -> context.getString(R.string.sat_forth)
            else -> ""
        }

        satTag = if (satTag.isNotBlank()) " ($satTag)" else ""
        satSuffix = satTag

        ordinalPrefix = when {
            dataItem.secSat -> "2ND "
            dataItem.forSat -> "4TH "
            else -> ""
        }

        setMeasuredDimension(metrics.widthPixels, (textBlockHeight + this.verticalMargin + hOffset).toInt())

    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Down and up are consumed. On up, performClick is called here only when isClickable is false.
     * All other actions return false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                if (!isClickable) performClick()
                return true
            }
        }
        return false
    }

    /**
     * Sizes come from base values times displayDensity, truncated to Int before scaling. For
     * example, density 1.5 turns 48 into 72 for cellHeight.
     */
    init {
        fullDayNames = ctx.resources.getStringArray(R.array.day_name_full)
        secMonths = ctx.resources.getStringArray(R.array.months_eng_assamese)
        engWeekDays = arrayOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")

        cellHeight = DensityUtil.scaled(ctx.resources, (48 * displayDensity).toInt().toFloat())
        weekTextHeight = DensityUtil.scaled(ctx.resources, (24 * displayDensity).toInt().toFloat())
        minHeight = cellHeight + weekTextHeight
        textHeight = DensityUtil.scaled(ctx.resources, (36 * displayDensity).toInt().toFloat())
        pillHeight = textHeight * 1.618f

        specialEventTypes = ctx.resources.getStringArray(R.array.special_event_type)
        shuvokormoNames = ctx.resources.getStringArray(R.array.shuvokormo_list)
        pillColors = ctx.resources.getIntArray(R.array.pill_colors)
        // Starts as a pillHeight square; every use overwrites it first.
        rf = RectF(0f, 0f, pillHeight, pillHeight)

        horizontalMargin = DensityUtil.scaled(ctx.resources, 8f)
        verticalMargin = DensityUtil.scaled(ctx.resources, 4f)

        // Both paints start at size 55 and red; each draw sets its own size, colour and alignment
        // before use.
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = 55f
        textPaint.color = Color.RED
        textPaint.typeface = FontManager.getInstance().getDefaultTypeface(ctx)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.textAlign = Paint.Align.CENTER
        fillPaint.textSize = 55f
        fillPaint.color = Color.RED
        fillPaint.typeface = FontManager.getInstance().getDefaultTypeface(ctx)
        activeFilter = DayFilter.ALL
        ordinalPrefix = ""
        eventPills = mutableListOf()
        cellContents = arrayListOf()
        tmpBounds = Rect()
    }
}
