/*
 * Holds shared string constants for code kinds and stock movement kinds. It also holds a
 * function-typed property that picks a supported language, writes it into the context's resource
 * configuration and returns it, plus a helper that colors and styles substrings of a TextView. The
 * constants are instance properties, so callers need an instance of the class to read them.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * 유통 화면들이 같이 쓰는 값과 도구: 코드 종류, 입고/출고/불량 구분, 언어 설정, 글자 강조.
 */
class CommonDistribution {

    // 코드 종류 (code_type)
    val TYPE_BARCODE = "BARCODE"
    val TYPE_HT_QR = "HTQR"

    // 입고 / 출고 / 불량 (in_out_reject_type)
    val TYPE_INPUT = "INPUT"
    val TYPE_OUTPUT = "OUTPUT"
    val TYPE_REJECT = "REJECT"

    /**
     * 저장된 언어 설정(없으면 기기 언어)을 ko, ja, vi, en, zh, in 중 하나로 정해 context 의 리소스에
     * 적용하고 그 언어 코드를 돌려준다. "jp" 는 "ja", "cn" 은 "zh" 로 바꾸고 그 밖의 언어는 "en".
     */
    val setSystemLanguge: (String, Context) -> String = { language, context ->
        var lang = if (language.isEmpty()) context.resources.configuration.locale.language else language
        lang = when (lang) {
            "jp" -> "ja"
            "cn" -> "zh"
            else -> lang
        }
        if (lang !in arrayOf("ko", "ja", "vi", "en", "zh", "in")) {
            // Any code not in the list falls back to English. For example, an empty setting on a
            // French device gives "fr", which is not listed, so "en" is applied and returned. The
            // list keeps "in", the code Java's Locale reports for Indonesian.
            lang = "en"
        }
        val config = context.resources.configuration
        config.locale = Locale(lang)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        lang
    }

    /**
     * textView 의 글자 중 texts[i] 가 처음 나오는 곳에 colors[i] 색(색 리소스)과 styles[i] 글꼴 모양
     * (Typeface.BOLD 등)을 입힌다. 빈 글자나 없는 글자는 건너뛴다.
     */
    fun changeArrayTextStyle(
        textView: TextView?,
        context: Context,
        texts: ArrayList<String>,
        colors: ArrayList<Int>,
        styles: ArrayList<Int>
    ) {
        // A null view is skipped without error.
        if (textView == null) return
        // toString drops existing spans, so any earlier styling on the view is replaced.
        val fullText = textView.text.toString()
        val spannable = SpannableString(fullText)
        // Index i of texts pairs with index i of colors and styles, and a shorter colors or styles
        // list just skips the missing entries. For example, with "Total 5 items", texts ["5"], one
        // color resource and no styles, only the "5" from 6 to 7 is colored.
        texts.forEachIndexed { i, text ->
            val start = if (text.isEmpty()) -1 else fullText.indexOf(text)
            if (start >= 0) {
                val end = start + text.length
                if (i < colors.size) {
                    // getColor throws Resources.NotFoundException when the id is not a color
                    // resource.
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colors[i])), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (i < styles.size) {
                    spannable.setSpan(StyleSpan(styles[i]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        textView.text = spannable
    }
}
