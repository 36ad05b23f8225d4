/*
 * Draws red seal images onto transparent ARGB_8888 bitmaps. The round generateSeal strokes a ring,
 * spreads the name over the top arc, has drawSealCodeBottomArc set a non-empty code along the
 * bottom and drawFiveStar fill a central star. The square generateSeal sends names holding an
 * ASCII letter or middle dot to a vertical word stack, and pads other names with formatChineseName
 * before a right-to-left column grid. Round-seal paints read the static sealTypeface, set only by
 * initTypeface, while square seals load their font from assets on every call.
 */
package cn.valvofen.android.seal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * 电子签章生成工具类
 */
public class SealGenerator {

    /**
     * Read by both round-seal paints and assigned only in initTypeface, so call that first for the
     * asset font to reach round seals.
     */
    private static Typeface sealTypeface;

    /**
     * 在签章底部弧面上绘制信用代码
     *
     * @param canvas       画布
     * @param cjxydm       要显示的代码
     * @param centerX      圆心X坐标
     * @param centerY      圆心Y坐标
     * @param outerRadius  外圆半径
     * @param strokeWidth  描边宽度
     * @param textSizeRatio 字号比例（相对外圆半径）
     * @param anglespace   文字间距（角度），未使用
     * @param arcLength    底部弧面弧长比例
     * @param verticalRatio 垂直位置系数
     */
    private static void drawSealCodeBottomArc(Canvas canvas, String cjxydm, int centerX, int centerY, float outerRadius, float strokeWidth,
                                              float textSizeRatio, float anglespace, float arcLength, float verticalRatio) {
        // generateSeal already skips empty codes; a null code would throw here.
        int length = cjxydm.length();
        if (length <= 0) return;

        Paint codePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        codePaint.setColor(Color.RED);
        codePaint.setFakeBoldText(true);
        codePaint.setTypeface(sealTypeface);
        codePaint.setTextAlign(Paint.Align.CENTER);
        // generateSeal passes contentRadius and 0.12, so a 600 px seal (contentRadius 286) gets
        // about 34.3 px glyphs.
        float maxFontSize = outerRadius * textSizeRatio;
        codePaint.setTextSize(maxFontSize);

        Paint.FontMetrics codeFm = codePaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the glyph's vertical middle,
        // not its baseline, on the anchor point.
        float codeBaselineOffset = -(codeFm.ascent + codeFm.descent) / 2f;

        // 计算底部弧面圆圈半径
        float codeRadius = outerRadius - strokeWidth - maxFontSize * verticalRatio;
        int count = length;

        // The span is 6.1 degrees per character scaled by arcLength (floored at 0.1): 18
        // characters at 0.8 cover 87.84 degrees; one character gets none.
        double anglePerChar = 6.1f;
        double totalAngle = Math.toRadians(length * anglePerChar);
        if (count <= 1) {
            totalAngle = 0;
        } else {
            totalAngle *= Math.max(0.1, arcLength);
        }
        // 以底部正中略偏左为中心，从右向左排列
        double startAngle = totalAngle / 2 + Math.PI / 2 + Math.toRadians(-2.5f);
        double effectiveStep;
        if (count <= 1) {
            effectiveStep = 0;
        } else {
            effectiveStep = -totalAngle / (count - 1);
        }

        for (int i = 0; i < count; i++) {
            double angle;
            // A lone character sits exactly at the bottom, without the 2.5 degree shift.
            if (count == 1) {
                angle = Math.PI / 2;
            } else {
                angle = startAngle + i * effectiveStep;
            }
            double rad = angle;
            float x = (float) (centerX + codeRadius * Math.cos(rad));
            float y = (float) (centerY + codeRadius * Math.sin(rad));
            // Rotating by angle − 90 keeps the bottom glyph upright and turns every glyph's top
            // toward the centre.
            float degrees = (float) Math.toDegrees(rad - Math.PI / 2);
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(degrees);
            canvas.drawText(String.valueOf(cjxydm.charAt(i)), 0, codeBaselineOffset, codePaint);
            canvas.restore();
        }
    }


    /**
     * 绘制五角星
     */
    private static void drawFiveStar(Canvas canvas, float cx, float cy, float outerR, float innerR) {
        Path path = new Path();
        // Ten vertices every 36 degrees from straight up, tips on even indices and notches on odd
        // ones; closing the path yields the filled star.
        for (int i = 0; i < 10; i++) {
            double angle = -Math.PI / 2f + i * Math.PI / 5f;
            float r = (i % 2 == 0) ? outerR : innerR;
            float x = (float) (cx + Math.cos(angle) * r);
            float y = (float) (cy + Math.sin(angle) * r);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPaint.setStyle(Paint.Style.FILL);
        starPaint.setColor(Color.RED);
        canvas.drawPath(path, starPaint);
    }




    /**
     * 格式化中文名称（2字自动加'之印'，3字加'印'）
     */
    private static String formatChineseName(String name) {
        int len = name.length();
        // Two- and three-character names both become four characters, which the automatic square
        // layout fits as a 2 × 2 grid.
        if (len == 2) {
            return name + "之印";
        } else if (len == 3) {
            return name + "印";
        } else {
            return name;
        }
    }

    /**
     * 生成电子签章
     *
     * @param companyName      公司名称
     * @param cjxydm           社会统一信用代码
     * @param size             生成图片尺寸（像素）
     * @param marginRatio      文字与外圈的间距比例
     * @param textSizeRatio    公司名称字号比例
     * @param textSpacingRatio 公司名称弧面所占角度比例（相对π）
     * @param starRatio        签章五角星大小比例
     * @return 签章Bitmap对象
     */
    public static Bitmap generateSeal(String companyName, String cjxydm, int size, float marginRatio,
                                      float textSizeRatio, float textSpacingRatio, float starRatio) {
        int sealSize = size;
        Bitmap bitmap = Bitmap.createBitmap(sealSize, sealSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // CLEAR zeroes every pixel, leaving everything outside the drawn marks transparent.
        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

        int cx = sealSize / 2;
        int cy = sealSize / 2;
        float outerRadius = sealSize / 2f;
        // 6 px up to a 360 px seal, size/60 beyond, e.g. 10 px at 600 px.
        float strokeWidth = Math.max(6f, sealSize / 60f); // 标准签章线宽
        float gap = 4f;
        // The stroke is centred on contentRadius, so its outer edge stays inside the bitmap: at
        // 600 px the ring radius is 286 and the edge 291.
        float contentRadius = outerRadius - strokeWidth - gap;

        // 外环
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, contentRadius, circlePaint);

        // 顶部弧面文字（公司名称，顺时针排列）
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(sealTypeface);
        float maxFontSize = sealSize / 12f;
        maxFontSize *= textSizeRatio;
        textPaint.setTextSize(maxFontSize);
        // A 600 px seal starts from 50 px text before textSizeRatio; the text circle sits a stroke
        // plus marginRatio × font size inside the ring.
        float fixedTextRadius = contentRadius - strokeWidth - maxFontSize * marginRatio;

        int count = companyName.length();
        double largestAngle = Math.PI * textSpacingRatio; // 最大总角度
        // An empty name skips the top arc; a null companyName has already thrown at length().
        if (count > 0) {
            double totalAngle = largestAngle;
            double startAngle = 0;
            double baseStartAngle = Math.PI * 3 / 2; // 顶部正中
            if (count == 1) {
                startAngle = baseStartAngle;
            } else {
                // Centres the span on 3π/2, the top: textSpacingRatio 0.8 spans 144 degrees, from
                // 198 to 342, reading left to right.
                startAngle = (Math.PI - totalAngle) / 2 + Math.PI;
            }
            double effectiveStep;
            if (count <= 1) {
                effectiveStep = 0;
            } else {
                effectiveStep = totalAngle / (count - 1);
            }

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textOffset = -(fm.ascent + fm.descent) / 2f;
            for (int i = 0; i < count; i++) {
                char c = companyName.charAt(i);
                double angle;
                if (count == 1) {
                    angle = startAngle;
                } else {
                    angle = startAngle + i * effectiveStep;
                }
                double rad = angle;
                float x = (float) (cx + fixedTextRadius * Math.cos(rad));
                float y = (float) (cy + fixedTextRadius * Math.sin(rad));
                // Adding 90 degrees makes the top glyph upright and turns glyph tops away from the
                // centre, opposite to the bottom code.
                float degrees = (float) Math.toDegrees(rad + Math.PI / 2);
                float charWidth = textPaint.measureText(String.valueOf(c));
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(degrees);
                // This paint keeps left alignment, so shifting by half the measured width centres
                // the glyph.
                canvas.drawText(String.valueOf(c), -charWidth / 2, textOffset, textPaint);
                canvas.restore();
            }
        }

        if (cjxydm != null && !cjxydm.isEmpty()) {
            // marginRatio is reused here as the code's vertical inset factor, measured from
            // contentRadius.
            drawSealCodeBottomArc(canvas, cjxydm, cx, cy, contentRadius, strokeWidth, 0.12f, 80f, 0.8f, marginRatio);
        }

        // 五角星
        float starOuterRadius = contentRadius * starRatio;
        float starInnerRadius = starOuterRadius * 0.45f;
        drawFiveStar(canvas, cx, cy, starOuterRadius, starInnerRadius);
        return bitmap;
    }


    /**
     * 生成方形电子签章（中文，从右到左，从上到下排列）
     * 列数和行数根据汉字数量自适应
     *
     * @param context   上下文
     * @param name      要显示的文本
     * @param sealSize  方形签章的尺寸
     * @param ratio     文字大小缩放比例，越大文字越大
     * @param n         列数，若不大于0则自适应
     * @param innerLen     文字大小占格子尺寸的比例
     * @param marginRatio  签章的外边距比例
     * @param lineScale    边框线宽比例，1.0为标准
     * @return 生成的签章Bitmap
     */
    public static Bitmap generateSquareSealRTL(Context context, String name, int sealSize, int n, float ratio, float innerLen, float marginRatio, float lineScale) {
        // A null or empty name yields a blank bitmap with no border.
        if (name == null) name = "";
        String originalUtf8NoEtcEtc = name;
        int numOfChars = originalUtf8NoEtcEtc.length();
        if (numOfChars == 0) {
            return Bitmap.createBitmap(sealSize, sealSize, Bitmap.Config.ARGB_8888);
        }
        // SERIF remains when context is null or the asset load throws.
        Typeface typeface = Typeface.SERIF;
        try {
            if (context != null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/simsun.ttf");
            }
        } catch (Exception e) {
            // fallback to default
        }
        int squareSealSize = sealSize;
        Bitmap bmp = Bitmap.createBitmap(squareSealSize, squareSealSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        float strokeWidth = Math.max(6f, squareSealSize / 60f) * lineScale;
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(strokeWidth);
        // The stroke straddles the rectangle edge, so a half-width inset keeps the whole border
        // inside the bitmap.
        float borderInset = strokeWidth / 2f;
        RectF borderRect = new RectF(borderInset, borderInset, squareSealSize - borderInset, squareSealSize - borderInset);
        canvas.drawRect(borderRect, borderPaint);
        // At 300 px, lineScale 1 and marginRatio 1: 6 px stroke, padding 3 + 7.2 = 10.2, innerSize
        // 279.6.
        float innerPadding = borderInset + 1.2f * strokeWidth * marginRatio;
        float innerSize = squareSealSize - innerPadding - innerPadding;
        // 计算列数和行数
        int numOfCols = n;
        if (numOfCols <= 0) {
            // Smallest near-square grid: 4 characters give 2 × 2, 5 give 3 columns and 2 rows.
            numOfCols = (int) Math.ceil(Math.sqrt(numOfChars));
        }
        if (numOfCols < 1) {
            numOfCols = 1;
        }
        // rows × cols always covers every character; an explicit n can leave left columns empty,
        // e.g. 5 characters with n = 4 give 2 rows filling 3 columns.
        int numOfRows = (int) Math.ceil((double) numOfChars / numOfCols);
        float cellWidth = innerSize / numOfCols;
        float cellHeight = innerSize / numOfRows;
        Paint piaofuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piaofuPaint.setColor(Color.RED);
        piaofuPaint.setStyle(Paint.Style.FILL);
        piaofuPaint.setTextAlign(Paint.Align.CENTER);
        piaofuPaint.setTypeface(typeface);
        piaofuPaint.setTextSize(Math.min(cellWidth * innerLen, cellHeight * innerLen) * 0.7f * ratio);
        piaofuPaint.setFakeBoldText(true);
        Paint.FontMetrics fmPiaofu = piaofuPaint.getFontMetrics();
        float piaofuTextOffset = -(fmPiaofu.ascent + fmPiaofu.descent) / 2;
        for (int i = 0; i < numOfChars; i++) {
            // Column-major fill, each column top to bottom: with 3 × 2, the first two characters
            // take the rightmost column and the fifth sits alone at top left.
            int col = i / numOfRows;
            int row = i % numOfRows;
            // Mirroring the column index puts column 0 on the right; + 0.5 centres the
            // centre-aligned text in its cell.
            float tx = innerPadding + (numOfCols - 1 - col + 0.5f) * cellWidth;
            float ty = innerPadding + (row + 0.5f) * cellHeight + piaofuTextOffset;
            String ch = String.valueOf(originalUtf8NoEtcEtc.charAt(i));
            canvas.drawText(ch, tx, ty, piaofuPaint);
        }
        return bmp;
    }

    /**
     * 生成方形电子签章（英文，按分隔符拆分单词后竖排）
     */
    private static Bitmap generateSquareSealEnglishVertical(Context context, String name, int size, float t, float innerLen, float offset, float outerLen) {
        Typeface typeface = Typeface.SERIF;
        try {
            if (context != null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/simsun.ttf");
            }
        } catch (Exception e) {
            // fallback
        }
        int squareSealSize = size;
        Bitmap bmp = Bitmap.createBitmap(squareSealSize, squareSealSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        float strokeWidth = Math.max(6f, squareSealSize / 60f) * outerLen;
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(strokeWidth);
        float borderInset = strokeWidth / 2f;
        canvas.drawRect(new RectF(borderInset, borderInset, squareSealSize - borderInset, squareSealSize - borderInset), borderPaint);
        // Unlike the Chinese grid, the margin is a fraction of the bitmap size, not of the stroke.
        float margin = squareSealSize * offset;
        float innerPadding = borderInset + margin;
        // At 300 px, offset 0.1 and outerLen 1: padding 33, innerSize 234.
        float innerSize = squareSealSize - borderInset - margin - innerPadding;
        // Trailing empty pieces are dropped, so a separator-only name like "·" gives no words and
        // a border-only bitmap; a leading separator leaves an empty first row.
        String[] words = name.split("[\\s·\\-']+");
        int n = words.length;
        if (n == 0) return bmp;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        // Font size depends on word count only, not word length: two words with innerLen 0.8 give
        // 93.6 px rows and 56.16 × t px text.
        float cell = innerSize / (float) n * innerLen;
        float fontSize = cell * 0.6f * t;
        textPaint.setTextSize(fontSize);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2f;

        // Centres the rows vertically: (234 − 187.2)/2 = 23.4, placing row centres at 103.2 and
        // 196.8 around 150.
        float baseLeft = (innerSize - cell * n) / 2;

        for (int i = 0; i < n; i++) {
            // 不翻转，文字直立
            float tx = innerPadding + innerSize / 2f;
            float ty = innerPadding + baseLeft + (i + 0.5f) * cell + textOffset;
            canvas.drawText(words[i], tx, ty, textPaint);
        }
        return bmp;
    }
    public static void initTypeface(Context context) {
        try {
            // Any exception, including a null context failing at getAssets, leaves SERIF.
            sealTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/simsun.ttf");
        } catch (Exception e) {
            sealTypeface = Typeface.SERIF;
        }
    }
    /**
     * 生成方形电子签章，自动选择中文或英文模式。
     *
     * @param context  上下文
     * @param name     签章文本
     * @param size     图片尺寸（正方形）
     * @param n        列数（仅中文方形有效，不大于0则自适应）
     * @param t        文字大小比例
     * @param innerLen 文字大小缩放比例
     * @param marginRatio 文字与边框留空比例
     * @param outerLen    线宽比例
     * @return 生成的签章Bitmap
     */
    public static Bitmap generateSeal(Context context, String name, int size, int n, float t, float innerLen, float marginRatio, float outerLen) {
        // Unlike generateSquareSealRTL, null gives null rather than a blank bitmap.
        if (name == null) return null;
        // One ASCII letter or middle dot sends the whole name, Chinese characters included, to the
        // word-split path.
        boolean isEnglish = name.matches(".*[a-zA-Z]+.*") || name.contains("·");
        if (isEnglish) {
            return generateSquareSealEnglishVertical(context, name, size, t, innerLen, marginRatio, outerLen);
        } else {
            String formattedName = formatChineseName(name);
            // t becomes ratio and outerLen becomes lineScale; n matters only on this path.
            return generateSquareSealRTL(context, formattedName, size, n, t, innerLen, marginRatio, outerLen);
        }
    }
}
